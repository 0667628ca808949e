/*
 * Integer reason codes for why a DGPS link ended, covering idle, timeout, failure, manual, range,
 * reconnect, Bluetooth-off, QX and account cases, plus a lookup that turns a code into a log
 * label.
 */
package com.galronix.app.dgps

object DisconnectState {
    //空闲断开    
    const val IDLE_DISCONNECT = 0
    //读超时断开    
    const val READ_TIMEOUT_DISCONNECT = 1
    //连接失败    
    const val FAILED_DISCONNECT = 2
    //手动断开    
    const val MANUAL_DISCONNECT = 3
    //超出范围断开连接    
    const val OUT_OF_RANGE_DISCONNECT = 4
    //重连失败    
    const val RECONNECT_FAIL_DISCONNECT = 5
    //蓝牙关闭后，中断动作    
    const val BLE_DISABLE_DISCONNECT = 6

    //QX断开
    const val QX_DISCONNECT = 7

    //DOCOMO账号错误
    const val DOCOMO_ACCOUNT_ERROR = 8

    //DOCOMO多重连接
    const val DOCOMO_MULTIPLE_CONNECTION = 9

    /**
     * Codes 7, 8 and 9, and any other value outside 0 to 6, all return "unknown".
     */
    fun getDisconnectStateStr(disconnectState: Int): String {
        return when (disconnectState) {
            IDLE_DISCONNECT -> "idle disconnect"
            READ_TIMEOUT_DISCONNECT -> "read timeout"
            FAILED_DISCONNECT -> "fail disconnect"
            MANUAL_DISCONNECT -> "manual disconnect"
            OUT_OF_RANGE_DISCONNECT -> "out of range"
            RECONNECT_FAIL_DISCONNECT -> "reconnect fail"
            BLE_DISABLE_DISCONNECT -> "ble disable"
            else -> "unknown"
        }
    }
}
