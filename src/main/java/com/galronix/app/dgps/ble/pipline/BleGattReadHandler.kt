/*
 * First handler of every chain BlePipline builds; it takes raw bytes and hands them to the first
 * ReaderHandler after it, logging any exception instead of rethrowing it.
 */
package com.galronix.app.dgps.ble.pipline

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

/**
 * 数据读，调用下一个 handler
 */
class BleGattReadHandler(pipline: BlePipline): BleChannelHandler(pipline), ReaderHandler<ByteArray> {

    override fun read(bleGatt: BLEGatt, data: ByteArray) {
        var tHandler = this.next
        // A handler that is not a reader, such as the write handler behind this one, is passed
        // over.
        while (tHandler != null && tHandler !is ReaderHandler<*>) {
            tHandler = tHandler!!.next
        }
        try {
            if (tHandler != null && tHandler is ReaderHandler<*>) {
                (tHandler as ReaderHandler<ByteArray>).read(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }



}
