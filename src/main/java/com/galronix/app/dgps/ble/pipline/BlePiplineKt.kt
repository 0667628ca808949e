/*
 * One thread with an unbounded queue runs channel tasks from every pipeline one at a time in
 * order.
 */
@file:JvmName("BlePiplineKt")

package com.galronix.app.dgps.ble.pipline

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal val bleChannelThread = ThreadPoolExecutor(1, 1,
    1000L, TimeUnit.MILLISECONDS,
    LinkedBlockingQueue(), BleChannelThreadFactory())
