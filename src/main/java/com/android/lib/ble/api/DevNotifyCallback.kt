/*
 * Forwards each notified BLE characteristic value to the attached Dev. Data is dropped while dev
 * is null.
 */
package com.android.lib.ble.api

import com.clj.fastble.exception.BleException

/** 飞行器通讯的BleNotifyCallback
 * 收到数据后交给[dev]处理 */
class DevNotifyCallback() : com.clj.fastble.callback.BleNotifyCallback() {
    //远程无人机
    var dev: Dev? = null


    override fun onNotifySuccess() {
    }

    override fun onNotifyFailure(exception: BleException?) {
    }

    override fun onCharacteristicChanged(data: ByteArray) {
        dev?.onMessageArrived(data)
    }
}
