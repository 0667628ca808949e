/*
 * Callback that receives raw GGA NMEA sentences and location fixes from LocationService.
 */
package com.galronix.library.qx.sdk

import android.location.Location

interface LocationGPGGAListener {
    fun onGGAReceiver(gpgga: String)

    fun onLocationChanged(loc: Location)
}
