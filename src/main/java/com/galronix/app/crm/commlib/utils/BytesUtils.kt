/*
 * Formats a kilobyte count as megabytes with two decimals, e.g. 1536.0 gives "1.50 MB".
 */
package com.galronix.app.crm.commlib.utils

import java.text.DecimalFormat

object BytesUtils {

    fun kbToMb(size: Double): String {
        val decimalFormat = DecimalFormat("0.00")
        return "${decimalFormat.format(size / 1024)} MB"
    }
}
