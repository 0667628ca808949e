/*
 * Mutable holder whose one field, sprayStatus, stays null until assigned.
 */
package com.galronix.app.datacollection.bean

class SprayData {
    var sprayStatus: String? = null
}
