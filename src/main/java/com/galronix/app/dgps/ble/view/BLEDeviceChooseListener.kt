/*
 * Callback that receives the device a user picks from the scan list.
 */
package com.galronix.app.dgps.ble.view

import com.clj.fastble.data.BleDevice

interface BLEDeviceChooseListener {
    fun onDeviceChoose(bleDevice: BleDevice)
}
