/*
 * Marks a handler that consumes data passed forward along the chain.
 */
package com.galronix.app.dgps.ble.pipline

import com.galronix.app.dgps.ble.BLEGatt

/**
 * 数据消费实现该接口
 */
interface ReaderHandler<T> {

    fun read(bleGatt: BLEGatt, data: T)
}
