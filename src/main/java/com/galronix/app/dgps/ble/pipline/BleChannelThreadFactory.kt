/*
 * Names threads bleChannelThread_ plus a rising counter; BlePipline checks this prefix to run work
 * inline.
 */
package com.galronix.app.dgps.ble.pipline

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 所有的同步ble操作都在同一个线程执行
 */
class BleChannelThreadFactory: ThreadFactory {
    val threadCount = AtomicInteger(0)
    override fun newThread(r: Runnable?): Thread {
        return Thread(r, "bleChannelThread_${threadCount.getAndIncrement()}")
    }
}
