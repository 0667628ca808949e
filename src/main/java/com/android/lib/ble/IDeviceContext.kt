/*
 * Gives callers access to the Dev object that holds a device's current state.
 */
package com.android.lib.ble

import com.android.lib.ble.api.Dev

/** 设备上下文,用于访问设备的当前信息
 *  通过此类传递设备基本的信息
 */
interface IDeviceContext {
    fun device(): Dev
}
