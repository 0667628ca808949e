/*
 * Classifies each inbound buffer by its first byte. A buffer starting with 0xd3 is copied whole
 * into a byte array and sent downstream as raw data. One starting with 0xaa is parsed by
 * DGPSProtocols.unpackPacket, logged and sent downstream. Any other first byte leads to no
 * forwarding. The finally block skips all remaining readable bytes, so each buffer is consumed
 * whatever the branch or error.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.SpecialLog
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.protocol.DGPSProtocols
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.toUnSiginInt
import com.tencent.mars.xlog.Log
import io.netty.buffer.ByteBuf

class BLEMessageDecoder(pipline: BlePipline): BleChannelHandler(pipline), ReaderHandler<ByteBuf> {

    val DATA_HEAD = 0xd3
    val PACKET_HEAD = 0xaa
    val TAG = "BLEMessageDecoder"

    override fun read(bleGatt: BLEGatt, data: ByteBuf) {
        try {
            try {
                // getUnsignedByte peeks without moving readerIndex, so unpackPacket still sees the
                // 0xaa byte.
                val head = data.getUnsignedByte(data.readerIndex()).toInt()
                if(head == DATA_HEAD){
                    // Reading every readable byte moves readerIndex to the end, so the finally
                    // block has nothing to skip on this path.
                    val byteArray = ByteArray(data.readableBytes())
                    data.readBytes(byteArray)


                    var handler = next
                    while (handler != null && handler !is ReaderHandler<*>){
                        handler = handler.next
                    }

                    try {
                        if(handler != null && handler is ReaderHandler<*>){
                            (handler as ReaderHandler<Any>).read(bleGatt, byteArray)
                        }
                    } catch (e: Exception) {
                        Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
                    }

                    // Logged only after the later handlers have processed the array.
                    logDGPSMessageNumber(byteArray)
                } else if(head == PACKET_HEAD){
                    val packet = DGPSProtocols.unpackPacket(data)
                    // A null result forwards nothing, and any bytes the parser left behind are
                    // dropped in finally.
                    if(packet != null){
                        Log.e(TAG, SpecialLog.simpleStr(packet))
                        var handler = next
                        while (handler != null && handler !is ReaderHandler<*>){
                            handler = handler.next
                        }

                        try {
                            if(handler != null && handler is ReaderHandler<*>){
                                (handler as ReaderHandler<Any>).read(bleGatt, packet)
                            }
                        } catch (e: Exception) {
                            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, ExceptionUtil.getTrace(e))
            }
        }finally {
            // Runs even after an exception or an unknown first byte; in the latter case the whole
            // buffer is logged as skipped.
            if(data.readableBytes() > 0){
                Log.e(TAG, "skip bytes :${data.readableBytes()}")
                data.skipBytes(data.readableBytes())
            }
        }

    }

    private fun logDGPSMessageNumber(data: ByteArray){
        // Needs at least five bytes, since it reads indices 3 and 4.
        if(data.size >= 5){
            val byte4 = data[3].toUnSiginInt()
            val byte5 = data[4].toUnSiginInt()
            // Forms a 12-bit number: byte 4 gives the high eight bits and the top nibble of byte 5
            // the low four. For 0x3E and 0xD0: (0x3E shl 4) or (0xD0 ushr 4) = 0x3E0 or 0xD =
            // 0x3ED = 1005.
            val messageNumber = ((byte5 ushr 4) or (byte4 shl 4))
            Log.e(TAG, "dgps messageNumber:$messageNumber")
        }
    }
}
