/*
 * Rescans for the given device's MAC and reconnects, reusing the activity's current notify and
 * GATT callbacks; a null MAC or GATT callback throws.
 */
package com.galronix.app.survey.file

import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager

//此为重新扫描设备 并且重连
suspend fun DeviceUpgradeActivity.scanAndConnectRestartedDevice(device: Dev): Dev? {
    val mac = device.devClint.bleDevice.bleDevice!!.mac
    val notifyCallback = bleDevice?.devClint?.bleDevice?.bleNotifyCallback
    val callback = bleDevice?.devClint?.bleDevice?.bleGattCallback
    return DevManager.scanAndConnectBLE(mac, notifyCallback, callback!!)
}
