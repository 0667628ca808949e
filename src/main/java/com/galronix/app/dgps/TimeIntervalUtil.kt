/*
 * Rate limiter: accept returns true at most once per period milliseconds, and the first call
 * passes because lastTime starts at 0.
 */
package com.galronix.app.dgps

class TimeIntervalUtil(val period: Long) {

    var lastTime: Long = 0

    fun accept(): Boolean {
        val current = System.currentTimeMillis()
        if (current - lastTime >= period) {
            lastTime = current
            return true
        }
        return false
    }
}
