/*
 * Marks a handler that takes outbound data passed backward along the chain.
 */
package com.galronix.app.dgps.ble.pipline

import com.galronix.app.dgps.ble.BLEGatt

/**
 * 数据写实现该接口
 */
interface WriterHandler<T> {

    fun writer(bleGatt: BLEGatt, data: T)
}
