/*
 * Adapts a DGPSListener to a BroadcastReceiver listening for connectivity changes and the four
 * DGPS actions. registerDGPS builds and registers the receiver and returns it; the caller must
 * keep that instance and hand it to unregisterDGPS, since Android throws IllegalArgumentException
 * when unregistering a receiver that is not registered.
 */
package com.galronix.app.dgps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class DGPSReceiver(val listener: DGPSListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            DGPS_DATA_ACTION -> intent.getByteArrayExtra(DGPS_DATA)
        }
    }

    companion object {

        fun registerDGPS(context: Context, listener: DGPSListener): BroadcastReceiver {
            val br = DGPSReceiver(listener)
            // Starting from CONNECTIVITY_ACTION also delivers network change broadcasts, which
            // match no branch in onReceive and have no effect.
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            filter.addAction(DGPS_DATA_ACTION)
            filter.addAction(DGPS_STATE_ACTION)
            filter.addAction(DGPS_INFO_ACTION)
            filter.addAction(DGPS_SIGNAL_ACTION)
            context.registerReceiver(br, filter)
            return br
        }

        fun unregisterDGPS(context: Context, br: BroadcastReceiver) {
            context.unregisterReceiver(br)
        }

        fun notifyConnecting(context: Context) {

        }

        fun notifyConnected(context: Context) {

        }

        fun notifyDataReceiver(context: Context, data: ByteArray) {

        }

        fun notifyBaseStationInfo(context: Context, info: Any) {

        }
    }

}
