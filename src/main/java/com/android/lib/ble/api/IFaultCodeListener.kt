/*
 * Callback told which device changed and its new fault whenever a fault code changes.
 */
package com.android.lib.ble.api

/**
 * 故障码监听事件
 */
interface IFaultCodeListener {
    fun onFaultCodeChanged(dev: Dev, devFault: DevFault)
}
