/*
 * Passes data through unchanged in both directions while recording each chunk's size, and turns
 * received volume into a signal level from 0 to 4. Read sizes are summed over 5-second windows,
 * the sum is mapped to a level, and the listener is told only when the level changes. Reads go to
 * the nearest ReaderHandler along next, and writes go to the nearest WriterHandler along parent.
 * destroy stops both streams.
 */
package com.galronix.app.dgps.ble.handler

import com.galronix.app.dgps.DGPSListener
import com.galronix.app.dgps.DGPSSign
import com.galronix.app.dgps.ble.BLEGatt
import com.galronix.app.dgps.ble.pipline.BleChannelHandler
import com.galronix.app.dgps.ble.pipline.BlePipline
import com.galronix.app.dgps.ble.pipline.ReaderHandler
import com.galronix.app.dgps.ble.pipline.WriterHandler
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * 信号强度计算
 *
 */
class BleSignalHandler(pipline: BlePipline, val dgpsListener: DGPSListener) : BleChannelHandler(pipline),
    ReaderHandler<ByteArray>,
    WriterHandler<ByteArray> {
    /**
     * This starts at 0, so a quiet first window sends nothing. For example, windows giving levels
     * 2, 2, 3 produce two callbacks.
     */
    var signalStrength = 0
        set(value) {
            if (field != value) {
                field = value
                dgpsListener.onBaseStationInfoRecive(DGPSSign(value))
            }
        }

    var readPublisher: PublishSubject<Int>? = null
    var writePublisher: PublishSubject<Int>? = null
    var disposables: CompositeDisposable? = null

    init {
        disposables?.dispose()
        readPublisher = PublishSubject.create<Int>()
        writePublisher = PublishSubject.create<Int>()
        disposables = CompositeDisposable()

        // The timed buffer emits every 5 seconds even with no reads, and the empty list sums to 0,
        // which sets level 0. It runs on RxJava's computation scheduler, so the listener is called
        // from that thread.
        val readSubs = readPublisher!!.buffer(5000,
            TimeUnit.MILLISECONDS)
            .map {
                it.sum()
            }
            .subscribe({
                // Caught here so that a throwing listener does not end the subscription and stop
                // later windows.
                try {
                    // Example: reads of 300, 400 and 500 bytes in one window sum to 1200, which is
                    // level 3. A sum of 499 gives 1, 500 gives 2, and 1500 or more gives 4.
                    when (it) {
                        0 -> {
                            signalStrength = 0
                        }
                        in 1 until 500 -> {
                            signalStrength = 1
                        }
                        in 500 until 1000 -> {
                            signalStrength = 2
                        }
                        in 1000 until 1500 -> {
                            signalStrength = 3
                        }
                        in 1500..Int.MAX_VALUE -> {
                            signalStrength = 4
                        }
                    }
                } catch (e: Throwable) {
                    Log.e("BleSignalHandler", ExceptionUtil.getTrace(e))
                }
            }, {
                Log.e("BleSignalHandler", ExceptionUtil.getTrace(it))
            })

        val writeSubs = writePublisher!!.buffer(5000, TimeUnit.MILLISECONDS).subscribe({

        }, {

        })
        // Kept together so that destroy disposes both subscriptions.
        disposables!!.add(readSubs)
        disposables!!.add(writeSubs)
    }

    override fun read(bleGatt: BLEGatt, data: ByteArray) {
        readPublisher?.onNext(data.size)
        var readerHandler = next
        while (readerHandler != null) {
            if (readerHandler is ReaderHandler<*>) {
                break
            }
            readerHandler = readerHandler.next
        }
        try {
            if (readerHandler != null && readerHandler is ReaderHandler<*>) {
                (readerHandler as ReaderHandler<ByteArray>).read(bleGatt, data)
            }
        } catch (e: Exception) {
            Log.e("BleChannelHanfer", ExceptionUtil.getTrace(e))
        }
    }

    override fun writer(bleGatt: BLEGatt, data: ByteArray) {
        writePublisher?.onNext(data.size)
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
    }

    override fun destroy() {
        super.destroy()
        // Disposed before the subjects complete, so the last partial window never reaches the
        // listener.
        this.disposables?.dispose()
        readPublisher?.onComplete()
        writePublisher?.onComplete()
    }
}
