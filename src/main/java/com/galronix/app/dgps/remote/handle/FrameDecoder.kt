/*
 * Rebuilds DGPS frames from inbound ByteBufs. Each chunk is appended to a buffer that carries
 * bytes over between reads. DGPSPicker is then asked again and again to cut packets from that
 * buffer, and any partial frame waits for the next read. Each cut packet is CRC-checked and either
 * fired downstream or counted as a failure and released. The incoming chunk itself is released
 * here and never passed on.
 */
package com.galronix.app.dgps.remote.handle

import com.galronix.app.dgps.protocol.DGPSPicker
import com.galronix.app.dgps.protocol.util.CRC32Util
import com.galronix.app.dgps.remote.utils.CrcCounter
import com.tencent.mars.xlog.Log

import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

class FrameDecoder : ChannelInboundHandlerAdapter() {

    val TAG = "DGPSFrameDecoder"

    /**
     * Holds the unread bytes of a partial frame between reads; if any step throws, it is released
     * and set to null.
     */
    private var halfByteBuf: ByteBuf? = null

    /**
     * 接收到消息的数量
     */
    private var msgNumber = 0

    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        if (msg is ByteBuf) {
            msgNumber++
            /**
             * 处理半包问题
             */
            try {
                if (null == halfByteBuf) {
                    halfByteBuf = ctx.alloc().buffer(msg.readableBytes())
                }
                halfByteBuf?.let { half ->
                    if (half.writableBytes() >= msg.readableBytes()) {
                        half.writeBytes(msg)
                    } else {
                        // Only the unread part of the old buffer is copied, so bytes already
                        // consumed are dropped. For example, 20 leftover bytes plus a 30-byte
                        // chunk give a new 50-byte buffer.
                        val base = ctx.alloc().buffer(half.readableBytes() + msg.readableBytes())
                        base.writeBytes(half)
                        base.writeBytes(msg)
                        half.release()
                        halfByteBuf = base
                    }
                }


                val picker: DGPSPicker = DGPSPicker
                /**
                 *  一次性如果dgps数据次设置多次会在一次channelread里面被接收到
                 */
                var pickNextPacket: ByteBuf? = picker.pickNextPacket(ctx.alloc(), halfByteBuf!!)
                // The loop ends only when the picker returns null; any bytes left over stay in the
                // buffer for the next read.
                while (null != pickNextPacket) {
                    Log.e(TAG, "picker ${toHexString(pickNextPacket)}")
                    // Packets that fail the CRC check are counted and released. Passing ones are
                    // fired downstream, whose decoder releases them.
                    if (checkCRC(pickNextPacket)) {
                        CrcCounter.success++
                        ctx.fireChannelRead(pickNextPacket)
                    } else {
                        CrcCounter.fail++
                        Log.e(TAG, "check crc error")
                        pickNextPacket.release()
                    }
                    pickNextPacket = picker.pickNextPacket(ctx.alloc(), halfByteBuf!!)
                }

            } catch (e: Exception) {
                // On any failure the carried-over bytes are thrown away, so decoding starts afresh
                // with the next chunk.
                e.printStackTrace()
                halfByteBuf?.release()
                halfByteBuf = null
            } finally {
                // The chunk is released in every case, because its bytes have been copied and it
                // is not forwarded.
                msg.release()
            }
        }
    }

    private fun checkCRC(packetBuf: ByteBuf): Boolean {
        // Packets starting with 0xD3 carry no trailing CRC32
        if (packetBuf.getByte(packetBuf.readerIndex()) == 0xD3.toByte()) {
            return true
        }
        // The last four bytes hold the CRC32, read little-endian, of every byte before them. For
        // example, a 20-byte packet is checked over bytes 0 to 15 against bytes 16 to 19. Absolute
        // reads leave the reader index unchanged for the downstream handler.
        val index = packetBuf.readerIndex()
        val length = packetBuf.readableBytes() - 4
        val crc32 = CRC32Util.calculateBlockCRC32(packetBuf, index, length)
        val frameCrc32 = packetBuf.getIntLE(index + length)
        return crc32 == frameCrc32
    }

    /**
     * Shows each readable byte as two lowercase hex digits separated by spaces, so 0x0A and 0xFF
     * give "0a ff", without moving the reader index.
     */
    fun toHexString(bytes: ByteBuf): String {
        val members = mutableListOf<String>()
        for (i in 0..(bytes.readableBytes() - 1)) {
            var hex = Integer.toHexString(bytes.getByte(bytes.readerIndex() + i).toInt() and 0xFF)
            if (hex.length == 1) {
                hex = "0" + hex
            }
            members.add(hex)
        }
        return members.joinToString(" ")
    }
}
