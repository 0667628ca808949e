/*
 * Forwards raw bytes unchanged up the pipeline to the nearest ancestor that is a WriterHandler,
 * found by walking parent, and then logs them as hex. If no writer exists the data is only logged,
 * and a failure in the writer is logged rather than thrown.
 */
package com.galronix.app.dgps.ble.handler

import com.clj.fastble.utils.HexUtil
import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.util.ExceptionUtil
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

class BleFrameEncoder(pipline: BlePipline) : BleChannelHandler(pipline), WriterHandler<ByteArray> {


    private val gson = Gson()

    override fun writer(bleGatt: BLEGatt, data: ByteArray) {
        var writerHandler = parent
        while (writerHandler != null) {
            if (writerHandler is WriterHandler<*>) {
                break
            }
            writerHandler = writerHandler.parent
        }
        try {
            if (writerHandler != null && writerHandler is WriterHandler<*>) {
                (writerHandler as WriterHandler<ByteArray>).writer(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
        // Logged after forwarding, whether or not forwarding succeeded.
        val hex = HexUtil.encodeHexStr(data)
        Log.e("BLEFrameEncoder",hex)
    }
}
