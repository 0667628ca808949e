/*
 * Turns one received frame into a packet. It skips the two leading header bytes and the two
 * trailing CRC bytes, parses the body with PacketMatchs under protocol 2, then compares CRC16 over
 * all but the last two bytes against the stored value, read in the byte order set by
 * SurveyProtocol.ENDIAN_TYPE. Any exception or CRC mismatch gives null.
 */
package com.android.lib.ble.handle

import com.android.lib.ble.util.CRC16Utils
import com.galronix.survey.lib.protocol.SurveyProtocol
import com.galronix.survey.lib.protocol.base.BasePacket
import com.galronix.survey.lib.protocol.parse.PacketMatchs
import com.tencent.mars.xlog.Log
import io.netty.buffer.ByteBufAllocator

/**
 * 数据解码器
 *
 */

object FrameDecoder {

    private const val protocolNum = 2

    fun decode(data: ByteArray): BasePacket? {
        val packet: BasePacket?

        /**
         * 开始解码
         */
        val headBuf = ByteBufAllocator.DEFAULT.buffer(data.size)
        headBuf.writeBytes(data)
        headBuf.readByte()
        headBuf.readByte()
        try {

            // 解码 ，去除 包头 crc
            val bodyBuf = ByteBufAllocator.DEFAULT.buffer(data.size - 4)
            // A 10-byte frame yields bytes 2 through 7, six body bytes.
            bodyBuf.writeBytes(data, 2, data.size - 4)
            packet = try {
                PacketMatchs.parsePacket(bodyBuf, protocolNum)
            } finally {
                // Released in finally so the pooled buffer is freed even when parsing throws.
                bodyBuf.release()
            }

            /**
             * 校验
             */
            val crcBytes = CRC16Utils.calculateCRC16(data, 0, data.size - 2)

            val crcBuffer = ByteBufAllocator.DEFAULT.buffer(2)
            crcBuffer.writeBytes(data, data.size - 2, 2)
            val readCrc = when (SurveyProtocol.ENDIAN_TYPE) {
                // 大端
                0 -> crcBuffer.readUnsignedShort()
                // 小端
                1 -> crcBuffer.readUnsignedShortLE()
                else -> 0
            }
            crcBuffer.release()
            // The packet has already been parsed but is discarded when the CRC disagrees.
            if (crcBytes != readCrc) {
                Log.e("FrameDecoder", "bad crc")
                return null
            }
        } catch (e: Exception) {
            Log.e("FrameDecoder", "decode error", e)
            return null
        } finally {
            headBuf.release()
        }

        return packet
    }
}
