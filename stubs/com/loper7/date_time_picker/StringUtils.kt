// Stand-in for the loper7 date_time_picker library (not served by any registry): only the members this app calls.
package com.loper7.date_time_picker

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StringUtils {
    /** Formats epoch milliseconds with the given SimpleDateFormat pattern. */
    fun conversionTime(time: Long, format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(time))
}
