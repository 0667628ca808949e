package com.galronix.app.survey.main.ble

import android.content.Context
import com.clj.fastble.data.BleDevice

/**
 * The survey devices found by a BLE scan, shown as the base-station list shows its devices. A device
 * is listed once however often the scan reports it.
 */
class BLEDeviceAdapter(context: Context) : com.galronix.app.dgps.ble.view.BLEDeviceAdapter(context, ArrayList()) {

    /**
     * Adds the device unless one with the same MAC address is listed, and redraws the list.
     */
    fun addDevice(bleDevice: BleDevice) {
        if (mList.any { it.mac == bleDevice.mac }) {
            return
        }
        mList.add(bleDevice)
        notifyDataSetChanged()
    }
}
