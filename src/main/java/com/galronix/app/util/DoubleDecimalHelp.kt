/*
 * Rounds a double to keepSize decimals by formatting with a US-locale dot and parsing it back.
 */
package com.galronix.app.util

import java.util.Locale

object DoubleDecimalHelp {
    fun keepDecimal(data: Double, keepSize: Int): Double {
        return String.format(Locale.US, "%.${keepSize}f", data).toDouble()
    }
}
