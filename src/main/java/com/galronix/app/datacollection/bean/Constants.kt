/*
 * Holds shared client labels, limits and timing values as read-only properties of a singleton.
 */
package com.galronix.app.datacollection.bean

import java.util.concurrent.TimeUnit

object Constants {
    val CRM = "Crm"
    val SURVEY = "Survey"
    val GS = "Gs"
    val UNKNOWN = "Unkonwn"
    val ANDROID = "Android"
    val MAX_UPLOAD = 20
    /**
     * Read together with TIME_UNIT, so the pair means five minutes.
     */
    val INTERVAL = 5L
    val TIME_UNIT = TimeUnit.MINUTES

    val SUCCESS = "000000"
}
