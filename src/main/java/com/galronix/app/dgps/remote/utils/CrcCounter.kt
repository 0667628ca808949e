/*
 * Process-wide CRC success and failure totals, printed by MessageDecoder.
 */
package com.galronix.app.dgps.remote.utils

object CrcCounter {
    var success: Int = 0
    var fail: Int = 0
}
