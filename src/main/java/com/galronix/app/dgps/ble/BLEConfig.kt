/*
 * Shared BLE constants: service, notify and write UUIDs, a write split count, a mutable MTU (103)
 * and an operation timeout.
 */
package com.galronix.app.dgps.ble

object BLEConfig {
    /**
     * 大站的service, notify, write的UUID.
     **/
    val UUID_SERVICE = "0003cdd0-0000-1000-8000-00805f9b0131"
    val UUID_NOTIFY = "0003cdd1-0000-1000-8000-00805f9b0131"
    val UUID_WRITE = "0003cdd2-0000-1000-8000-00805f9b0131"

    val splitWriteNum = 100
    var MTU = 20 + 83

    val OPERATION_TIMEOIT = 3000

}
