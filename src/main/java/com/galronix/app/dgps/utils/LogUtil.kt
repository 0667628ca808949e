/*
 * Global mutable log mode, "1" or "0", starting at "1".
 */
package com.galronix.app.dgps.utils

object LogUtil {
    val DGPS_MORE_LOG: String = "1"
    val DGPS_LESS_LOG: String = "0"
    var current_mode: String = DGPS_MORE_LOG
}
