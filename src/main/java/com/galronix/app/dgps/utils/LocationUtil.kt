/*
 * Checks that location can be used: the GPS provider must be on and, on API 23 and later, both
 * fine and coarse location permissions must be granted. When a check fails and the context is an
 * Activity, the user is prompted, either with a non-cancelable dialog leading to location settings
 * or with a runtime permission request. The method returns false at once without awaiting the
 * user, so callers must check again later.
 */
package com.galronix.app.dgps.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.galronix.app.dgps.R

object LocationUtil {
    fun checkLocation(context: Context): Boolean {
        val isOpen: Boolean
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Only the GPS provider counts, so network location being on does not make this true.
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isOpen) {
            //去开启
            if (context is Activity)
                // The dialog appears only for an Activity; with any other context the method just
                // returns false.
                AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.tips)
                    .setMessage(context.getString(R.string.gps_not_enable))
                    .setPositiveButton(
                        R.string.open
                    ) { dialog, which ->
                        context.startActivity(
                            Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            )
                        )
                    }
                    .setNegativeButton(
                        R.string.cancel
                    ) { dialog, which -> }
                    .show()
            // Returns while the dialog is still open, so permissions are not checked in this call.
            return false
        }
        // Runtime permissions exist only from API 23; below that, install-time grants are enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val packageManager = context.packageManager
            // 检查是否授予this应用定位权限
            val permission = packageManager.checkPermission(
                "android.permission.ACCESS_FINE_LOCATION",
                context.packageName
            )
            val permission2 = packageManager.checkPermission(
                "android.permission.ACCESS_COARSE_LOCATION",
                context.packageName
            )
            // Both permissions are required, and missing either one requests both.
            if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                val requestPermission = arrayOf<String>(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                if (context is Activity)
                    // The answer arrives in the Activity's onRequestPermissionsResult with request
                    // code 1.
                    ActivityCompat.requestPermissions(context, requestPermission, 1)
                return false

            }
        }
        return true
    }
}
