/*
 * Callback that receives one scanned BleDevice per call.
 */
package com.galronix.app.dgps.ble

import com.clj.fastble.data.BleDevice

interface BLEScanResultListener {
    fun onScanResult(list: BleDevice)
}
