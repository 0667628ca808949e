/*
 * Builds a wire frame from a packet as the inverse of FrameDecoder: two fixed header bytes, the
 * packet's encoded head and body, then a CRC16 over all preceding bytes, stored in the byte order
 * chosen by SurveyProtocol.ENDIAN_TYPE.
 */
package com.android.lib.ble.handle

import com.android.lib.ble.util.CRC16Utils
import com.galronix.survey.lib.protocol.SurveyProtocol
import com.galronix.survey.lib.protocol.base.BasePacket
import io.netty.buffer.ByteBufAllocator

object FrameEncoder {


    fun generateData(packet: BasePacket): ByteArray {
        // total len
        val allLen = packet.headLen() + 2 + packet.bodyLen() + 2
        // Set before packet.encoder runs, so encoding sees the full frame length, header and CRC
        // included.
        packet.messageLength = allLen

        val result = ByteArray(allLen)
        result[0] = 0xAA.toByte()
        result[1] = 0xDD.toByte()

        /**
         * 编码
         * */
        val buf = ByteBufAllocator.DEFAULT.buffer(packet.headLen() + packet.bodyLen())
        packet.encoder(buf)
        buf.readBytes(result, 2, buf.readableBytes())
        buf.release()

        val crc = CRC16Utils.calculateCRC16(result, 0, allLen - 2)
        /**
         * 大端 high bit -> low bit
         * | crc high | crc low |
         *
         * 小端 low bit -> high bit
         * | crc low | crc high |
         */
        when (SurveyProtocol.ENDIAN_TYPE) {
            // 大端
            0 -> {
                // With crc 0x1234, big endian writes 0x12 then 0x34; the little-endian branch
                // below writes 0x34 then 0x12.
                result[allLen - 2] = (crc and 0xFF00 shr 8).toByte()
                result[allLen - 1] = (crc and 0xFF).toByte()
            }
            // 小端
            1 -> {
                result[allLen - 1] = (crc and 0xFF00 shr 8).toByte()
                result[allLen - 2] = (crc and 0xFF).toByte()
            }
        }
        return result
    }
}
