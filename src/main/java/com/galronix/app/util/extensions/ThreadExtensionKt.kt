/*
 * Runs blocks on the main thread, on an io thread, after a delay, or on a shared pool.
 */
package com.galronix.app.util.extensions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * With an unbounded queue the pool grows past its 3 core threads only when the queue is full, so
 * extra tasks wait behind those 3.
 */
private val PUBLISH_THREAD =
    ThreadPoolExecutor(3, 10, 30000, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())

inline fun mainThread(crossinline block: () -> Unit) {
    // On the main thread the block runs synchronously; otherwise it is posted, and this returns
    // before it runs.
    if (Thread.currentThread().name == "main") {
        block.invoke()
    } else {
        AndroidSchedulers.mainThread().scheduleDirect { block.invoke() }
    }
}

inline fun ioThread(crossinline block: () -> Unit) {
    Schedulers.io()
        .scheduleDirect { block() }
}

inline fun delay(time: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS, crossinline block: () -> Unit) {
    Schedulers.io().scheduleDirect({ block() }, time, timeUnit)
}

fun flowThread(runnable: () -> Unit) =
    PUBLISH_THREAD.execute { runnable() }
