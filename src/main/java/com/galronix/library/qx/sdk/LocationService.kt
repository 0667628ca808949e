/*
 * Registers one NMEA listener on the system LocationManager and forwards each GGA sentence to the
 * shared locationGPGGAListener. It also holds a LocationListener that forwards fixes to that same
 * listener. startTrancecLocation must succeed, which needs fine-location permission, before any
 * sentence is delivered. Once it succeeds, the locationRegistered flag makes later calls return
 * true without registering again. constructGGA, which is separate from registration, builds a
 * checksummed GNGGA sentence from decimal coordinates and the current UTC time.
 */
package com.galronix.library.qx.sdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.location.OnNmeaMessageListener
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.tencent.mars.xlog.Log

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

object LocationService{
    /**
     * Set true by the first NMEA callback of any kind, even one with a null sentence, and never
     * reset here.
     */
    var isGetNmeaAvail = false//是否有收到数据

    var locationRegistered = false//是否注册完成

    var locationGPGGAListener: LocationGPGGAListener? = null

    /**
     * Assigned before the permission check, so it can be non-null even when registration returns
     * false.
     */
    @Volatile
    var locationManager: LocationManager? = null

    internal var locationListener: LocationListener = object : LocationListener {

        override fun onLocationChanged(loc: Location) {

            Log.e("Location", "" + loc)
            locationGPGGAListener?.onLocationChanged(loc)
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        // Only logs the status; nothing is forwarded to locationGPGGAListener.
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            Log.d("GPS-NMEA", "" + provider)
            when (status) {
                LocationProvider.OUT_OF_SERVICE -> Log.d("GPS-NMEA", "OUT_OF_SERVICE")
                LocationProvider.TEMPORARILY_UNAVAILABLE -> Log.d("GPS-NMEA", "TEMPORARILY_UNAVAILABLE")
                LocationProvider.AVAILABLE -> Log.d("GPS-NMEA", "" + provider)
            }
        }
    }

    fun startTrancecLocation(context: Context): Boolean {
        if (locationRegistered) {
            return true
        }
        context.applicationContext

        if (!locationRegistered) {
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager;
            Log.e("LocationService", "sdk_int:" + Build.VERSION.SDK_INT)
            // Returns false without setting locationRegistered, so calling again after the
            // permission is granted retries the registration.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                return false//权限没有通过
            }
            Log.e("LocationService", "permission ACCESS_FINE_LOCATION granted")

            Log.e("LocationService", "model:" + android.os.Build.MODEL + " brand:" + android.os.Build.BRAND)

            try {
                // API 24 added OnNmeaMessageListener, and older releases use the
                // GpsStatus.NmeaListener form; both branches filter sentences the same way.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    locationManager!!.addNmeaListener(OnNmeaMessageListener { nmea, timestamp ->
                        isGetNmeaAvail = true
                        if (nmea != null) {
                            Log.e("LocationService", "nmea:" + nmea)
                            // Only GGA sentences from the GP or GN talker reach the listener;
                            // every other sentence is only logged.
                            if (nmea.startsWith("\$GNGGA") || nmea.startsWith("\$GPGGA")) {
                                LocationService.locationGPGGAListener?.onGGAReceiver(nmea)
                            }
                        }
                    })
                } else {
                    locationManager!!.addNmeaListener(object : GpsStatus.NmeaListener {
                        override fun onNmeaReceived(timestamp: Long, nmea: String?) {
                            isGetNmeaAvail = true
                            if (nmea != null) {
                                Log.e("LocationService", "nmea:" + nmea)

                                if (nmea.startsWith("\$GNGGA") || nmea.startsWith("\$GPGGA")) {
                                    LocationService.locationGPGGAListener?.onGGAReceiver(nmea)
                                }
                            }
                        }
                    });
                }
                // Reached only if addNmeaListener did not throw, so a failed registration leaves
                // the flag false and lets a later call retry.
                locationRegistered = true
            } catch (e: Exception) {
                Log.e("LocationService", "e:" + e)
                e.printStackTrace()
                return false
            }
        }

        return true
    }

    /**
     * Builds a GNGGA sentence for the given coordinates using the current UTC time.
     */
    fun constructGGA(latitude: Double, longitude: Double): String {
        var ggaContent = ""
        var calendar = Calendar.getInstance()
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"))
        // Both the calendar and the formatter use UTC, so 08:30:15.250 UTC formats as 083015.250.
        val sdf = SimpleDateFormat("HHmmss.SSS")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val switchTimes = sdf.format(calendar.getTime())

        // toInt truncates, leaving the whole degrees; the fractional part becomes minutes below.
        var intLat = latitude.toInt()
        var intLong = longitude.toInt()

        // Minutes are rounded to four decimals and left-padded to seven characters. For example,
        // 31.05 gives 31 and about 3.0 minutes, which becomes "3.0000", then "03.0000", so the
        // field reads 3103.0000.
        val toStrLat = BigDecimal((latitude - intLat.toDouble()) * 60.0).setScale(4, BigDecimal.ROUND_HALF_UP).toString().padStart(7, '0')
        val toStrLong = BigDecimal((longitude - intLong.toDouble()) * 60.0).setScale(4, BigDecimal.ROUND_HALF_UP).toString().padStart(7, '0')
        // The hemisphere letters are fixed to N and E, and every field after longitude is a
        // constant.
        val ggaBody = "GNGGA,${switchTimes},${intLat}${toStrLat},N,${intLong}${toStrLong},E,1,04,24.4,12.2,M,19.7,M,"
        ggaContent = "\$${ggaBody}*${nmeaChecksum(ggaBody)}"

        return ggaContent
    }

    /**
     * XORs every byte of the text between $ and *, which is why the caller passes the body without
     * the leading $.
     */
    private fun nmeaChecksum(body: String): String {
        var cs = 0
        for (b in body.toByteArray()) cs = cs xor b.toInt()
        // Masking with 0xFF keeps the value between 0 and 255, so the result is always two
        // uppercase hex digits.
        return String.format("%02X", cs and 0xFF)
    }
}
