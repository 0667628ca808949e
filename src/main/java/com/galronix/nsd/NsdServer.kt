package com.galronix.nsd

/**
 * Type that peers must browse for; both ends must use exactly this string.
 */
const val SERVICE_TYPE: String = "_unicom._tcp"
const val SERVICE_NAME: String = "unicom"
