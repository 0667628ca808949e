/*
 * Turns BSPacket objects into bytes ending in a CRC32 and passes byte arrays toward the parent
 * writer. For a packet, it allocates a buffer of packetLength bytes and lets the packet write
 * itself. It then overwrites the last four bytes with the little-endian CRC32 of all bytes before
 * them, copies the result into an array and forwards it. Byte arrays pass through unchanged; other
 * types are dropped.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.SpecialLog
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.dgps.protocol.util.CRC32Util
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufAllocator
import io.netty.util.ReferenceCountUtil

class BLEMessageEncoder(pipline: BlePipline): BleChannelHandler(pipline), WriterHandler<Any> {
    override fun writer(bleGatt: BLEGatt, packet: Any) {
        if(packet is BSPacket){
            Log.e("BLEMessageEncoder", SpecialLog.simpleStr(packet))
            val length = packet.packetLength()
            val byteArray = ByteArray(length)
            // The array has the same size as the buffer, and readBytes needs that many readable
            // bytes, so packetLength must match what write produces.
            val byteBuf = ByteBufAllocator.DEFAULT.buffer(length)
            try {

                // write must leave four trailing bytes for the CRC, because calculateCRC
                // overwrites them rather than appending.
                packet.write(byteBuf)

                calculateCRC(byteBuf)
                byteBuf.readBytes(byteArray)
                var handler = parent
                while (handler != null && handler !is WriterHandler<*>){
                    handler=handler.parent
                }

                try {
                    if(handler != null && handler is WriterHandler<*>){
                        (handler as WriterHandler<Any>).writer(bleGatt, byteArray)
                    }
                } catch (e: Exception) {
                    Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
                }
            }finally {
                // Releases the allocated buffer even when write or the CRC throws; those
                // exceptions still propagate.
                ReferenceCountUtil.release(byteBuf)
            }
        } else if(packet is ByteArray){
            var handler = parent
            while (handler != null && handler !is WriterHandler<*>){
                handler=handler.parent
            }

            try {
                if(handler != null && handler is WriterHandler<*>){
                    (handler as WriterHandler<Any>).writer(bleGatt, packet)
                }
            } catch (e: Exception) {
                Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
            }
        }
    }

    private fun calculateCRC(byteBuf: ByteBuf){
        val readerIndex = byteBuf.readerIndex()
        // The CRC covers everything but the last four bytes. With 20 readable bytes, bytes 0..15
        // are checksummed and the result is stored at offsets 16..19. setIntLE moves no index.
        val crc32Length = byteBuf.readableBytes()-4
        val crc32 = CRC32Util.calculateBlockCRC32(byteBuf, readerIndex, crc32Length)
        byteBuf.setIntLE(readerIndex+crc32Length, crc32)
    }
}
