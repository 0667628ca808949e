/*
 * Handles the com.galronix.app.QxStopAction broadcast. It disconnects DGPS only when the
 * appProcessName extra is non-empty and differs from this app's own process name, so a stop
 * request sent from this process is ignored.
 */
package com.galronix.app.survey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.dgps.DGPSManager

class QxReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && TextUtils.equals(intent.getAction(), "com.galronix.app.QxStopAction")) {
            val appProcessName = AndroidUtils.getAppProcessName(context)
            val extras = intent.getExtras()
            val opName = extras?.getString("appProcessName")
            // Another process asked to stop: release the DGPS connection here
            if (!TextUtils.isEmpty(opName) && !TextUtils.equals(opName, appProcessName)) {
                DGPSManager.disconnectDGPS()
            }
        }
    }
}
