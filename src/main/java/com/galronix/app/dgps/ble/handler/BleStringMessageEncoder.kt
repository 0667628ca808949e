/*
 * Encodes outgoing command strings as GBK bytes and passes them to the nearest WriterHandler up
 * the parent chain, after reporting the string to BleCommandState. Write failures are logged, not
 * thrown.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.dgps.ble.state.BleCommandState
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

import java.nio.charset.Charset

class BleStringMessageEncoder(pipline: BlePipline) : BleChannelHandler(pipline), WriterHandler<String> {

    override fun writer(bleGatt: BLEGatt, data: String) {
        Log.e("BLEStringMessageEncoder", "write :$data")
        // Reported before encoding and forwarding, so BleCommandState sees the command even when
        // no writer exists or the write fails.
        BleCommandState.notifyWrite(data)
        val byteArray = data.toByteArray(Charset.forName("GBK"))
        var writerHandler = parent
        while (writerHandler != null) {
            if (writerHandler is WriterHandler<*>) {
                break
            }
            writerHandler = writerHandler.parent
        }
        try {
            if (writerHandler != null && writerHandler is WriterHandler<*>) {
                (writerHandler as WriterHandler<ByteArray>).writer(bleGatt, byteArray)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }
}
