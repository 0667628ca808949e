/*
 * Second handler of every chain and the end point for writes, sending bytes straight to the GATT
 * connection.
 */
package com.galronix.app.dgps.ble.pipline

import com.galronix.app.dgps.ble.BLEGatt

/**
 * 数据写，在ble通道内
 */
internal class BleGattWriteHandler(pipline: BlePipline): BleChannelHandler(pipline), WriterHandler<ByteArray> {

    override fun writer(bleGatt: BLEGatt, data: ByteArray) {
        bleGatt.writeData(data)
    }
}
