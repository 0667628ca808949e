/*
 * Watches the read side of a BLE channel for silence: once the chain goes active it groups read
 * ticks into fixed time windows and calls onReadTimeout for each window that saw no reads. As both
 * reader and writer it passes reads forward to the next reader and writes back to the previous
 * writer unchanged. Destroy completes the tick stream and drops the subscription.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * 蓝牙通信超时处理，读超时和写超时
 */
class BleTimeoutHandler(pipline: BlePipline, val timeout: Long, val timeUnit: TimeUnit):BleChannelHandler(pipline) ,WriterHandler<Any>,ReaderHandler<Any> {

    val readPublish = PublishSubject.create<Int>()

    var disposable: Disposable? = null

    override fun fireChannelActive(bleGatt: BLEGatt) {
        super.fireChannelActive(bleGatt)
        // Buffer emits every tick gathered in each timeout-long window, e.g. three reads in one
        // window give [1,1,1] with sum 3, while a quiet window gives an empty list with sum 0.
        disposable = readPublish.buffer(timeout, timeUnit).subscribe({
            if (it.sum() == 0) {
                onReadTimeout()
            }
        }, {
            Log.e("BleTimeoutHandler",ExceptionUtil.getTrace(it))
        })
    }

    override fun read(bleGatt: BLEGatt, data: Any) {
        // One tick per read, so the window sum counts reads. The data then goes on to the next
        // reader.
        readPublish.onNext(1)
        fireChannelRead(bleGatt, data)
    }

    override fun writer(bleGatt: BLEGatt, data: Any) {
        fireChannelWrite(bleGatt, data)
    }


    override fun destroy() {
        super.destroy()
        // The subscription exists only after activation, so it may still be null here.
        readPublish.onComplete()
        disposable?.dispose()
    }

    fun onWriteTimeout() {

    }

    fun onReadTimeout() {

    }

}
