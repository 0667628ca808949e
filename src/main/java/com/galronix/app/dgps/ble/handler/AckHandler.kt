/*
 * Acknowledges inbound base-station messages and otherwise passes traffic through unchanged. On
 * read, a BSPacket whose message type is in 0x40..0x80 gets an AckPacket built from it and written
 * back through the pipeline. The original data then goes to the next reader handler. Writes pass
 * unchanged toward the parent.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.dgps.protocol.AckPacket
import com.galronix.app.dgps.protocol.BSPacket
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

class AckHandler(pipline: BlePipline) : BleChannelHandler(pipline), ReaderHandler<Any>, WriterHandler<Any> {
    override fun read(bleGatt: BLEGatt, data: Any) {

        // Matching AckPacket first keeps an incoming ack out of the BSPacket branch, so acks are
        // not acknowledged.
        when(data){
            is AckPacket -> {
            }
            is BSPacket -> if(data.messageType in 0x40..0x80){
                // The range is inclusive, so 0x40 and 0x80 are acked but 0x3F and 0x81 are not.
                // The ack is written before the packet moves on, so the reply goes out before
                // later handlers see it.
                val ack = AckPacket.fromPacket(data)
                pipline.fireChannelWrite(bleGatt, ack)
            }
            is ByteArray -> {
            }
        }

        // Skips handlers that are not readers; if none is found, the data is dropped without
        // notice.
        var handler = next
        while (handler != null && handler !is ReaderHandler<*>){
            handler = handler.next
        }

        // Exceptions from later handlers are logged and swallowed, so read never throws back to
        // its caller.
        try {
            if(handler != null && handler is ReaderHandler<*>){
                (handler as ReaderHandler<Any>).read(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }

    override fun writer(bleGatt: BLEGatt, data: Any) {
        // Writes travel the other way, toward parent, to the nearest WriterHandler.
        var handler = parent
        while (handler != null && handler !is WriterHandler<*>){
            handler=handler.parent
        }

        try {
            if(handler != null && handler is WriterHandler<*>){
                (handler as WriterHandler<Any>).writer(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }
}
