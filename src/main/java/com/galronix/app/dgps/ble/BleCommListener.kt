/*
 * Connection lifecycle and received-data callbacks; BLEDPGSService forwards them to its DGPS
 * listener.
 */
package com.galronix.app.dgps.ble

interface BleCommListener {
    fun onStartConnect()
    fun onReConnecting()
    fun onConnectSuccess()
    fun onDisconnect(disconnectState: Int)
    fun onConnectFail(e: Throwable)
    fun onCharacteristicChanged(data: ByteArray)
    fun onWarnCheckBleDevice()
}
