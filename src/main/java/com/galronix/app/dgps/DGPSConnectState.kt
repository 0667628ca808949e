/*
 * Integer codes for the DGPS link states idle, connecting, connected, disconnected and
 * reconnecting, compared as plain Ints rather than an enum.
 */
package com.galronix.app.dgps

object DGPSConnectState {

    //idle
    const val DGPS_STATE_IDLE = 0

    //connecting
    const val DGPS_STATE_CONNECTING = 1

    //connected
    const val DGPS_STATE_CONNECTED = 2

    //disconnect
    const val DGPS_STATE_DISCONNECT = 3

    //reconnect state
    const val DGPS_STATE_RECONNECTING = 4
}
