/*
 * Netty inbound decoder that routes each buffer by its first byte. A 0xD3 lead passes every
 * readable byte on as one ByteArray. A 0xAA lead is handed to DGPSProtocols.unpackPacket, and the
 * result is forwarded only when it is non-null. Any exception is logged instead of propagating,
 * and the buffer is always emptied afterwards, so one call consumes everything currently readable.
 * Private helpers pull numeric fields out of a raw frame for a log line that also reports
 * CrcCounter totals.
 */
package com.galronix.app.dgps.remote.handle

import com.galronix.app.dgps.protocol.DGPSProtocols
import com.galronix.app.dgps.remote.utils.CrcCounter
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.toUnSiginInt
import com.tencent.mars.xlog.Log

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.ByteToMessageDecoder

class MessageDecoder : ByteToMessageDecoder() {

    val TAG = "DGPSMessageDecoder"

    val DATA_HEAD = 0xD3

    val PACKET_HEAD = 0xAA

    override fun decode(ctx: ChannelHandlerContext, read: ByteBuf, out: MutableList<Any>) {
        try {
            // Reads the byte at readerIndex without advancing it, so the copied or unpacked data
            // still includes this lead byte.
            val sign = read.getUnsignedByte(read.readerIndex())
            if (sign.toInt() == DATA_HEAD) {
                val data = ByteArray(read.readableBytes())
                read.readBytes(data)
                out.add(data)
            } else if (sign.toInt() == PACKET_HEAD) {
                val packet = DGPSProtocols.unpackPacket(read)
                if (packet != null) {
                    out.add(packet)
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, ExceptionUtil.getTrace(e))
        } finally {
            // Drop whatever is left so the next frame starts clean
            if (read.readableBytes() > 0) {
                // Unread bytes are discarded here rather than kept for the next call: an unknown
                // lead byte, a null unpack, an exception, or data left after a packet.
                read.skipBytes(read.readableBytes())
            }
        }
    }

    fun toHexString(bytes: ByteBuf): String {
        val list = ArrayList<String>()
        for (i in 0 until bytes.readableBytes()) {
            // Absolute getByte leaves readerIndex alone; masking with 0xff turns byte -1 into
            // "ff", and 0x0A gives "a", which is padded to "0a".
            var s = Integer.toHexString(bytes.getByte(bytes.readerIndex() + i).toInt() and 0xff)
            if (s.length == 1) {
                s = "0$s"
            }
            list.add(s)
        }
        return list.joinToString(" ")
    }

    private fun logDGPSMessageNumber(data: ByteArray) {
        if (data.size >= 5) {
            // Takes 12 bits: all of byte 3 and the high nibble of byte 4, e.g. 0x12, 0x34 gives
            // 0x123 = 291.
            val messageNumber = (data[3].toUnSiginInt() shl 4) or (data[4].toUnSiginInt() shr 4)
            Log.e(TAG, "dgps messageNumber:$messageNumber")
            if (data.size < 10) return
            Log.e("RTCM Rx", "{Epoch: " + parseEpoch(data) +
                    ", Type: " + messageNumber + ", Cnt: " + CrcCounter.success +
                    ", CRC fail: " + CrcCounter.fail + ", Msg Size: " + data.size + "}")
        }
    }

    private fun parseEpoch(b: ByteArray?): Int {
        if (b == null || b.size < 10) {
            return 0
        }

        val i = ByteArray(4)
        System.arraycopy(b, 6, i, 0, 4)
        // Reads bytes 6 to 9 as one big-endian run and drops the lowest 2 bits, e.g. 00 00 01 04
        // gives (1 shl 6) or (4 shr 2) = 65.
        return i[0].toUnSiginInt().shl(22) or i[1].toUnSiginInt().shl(14) or i[2].toUnSiginInt().shl(6) or i[3].toUnSiginInt().shr(2)
    }

}
