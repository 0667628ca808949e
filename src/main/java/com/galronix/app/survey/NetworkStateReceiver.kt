/*
 * Logs the device's connectivity on each broadcast it receives. When the active network is
 * available, a connected WiFi network and a connected mobile network are each logged, so one
 * broadcast can log twice. Otherwise a disconnected state is logged. The mode field carries the
 * connection type into logNetworkState.
 */
package com.galronix.app.survey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import com.tencent.mars.xlog.Log

/**
 * Description: <监听网络变化的广播>
 */

class NetworkStateReceiver : BroadcastReceiver() {
    /**
     * 2 for WiFi, 1 for mobile, 0 until a connection is seen; it is not reset when the network
     * drops.
     */
    private var mode = 0

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetInfo = connectivityManager.activeNetworkInfo
        val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (activeNetInfo != null && activeNetInfo.isAvailable) {
            if (wifiInfo != null && wifiInfo.isConnected) {
                mode = 2// WiFi链接
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                //获取wifi连接信息
                val wifiInfo2 = wifiManager.connectionInfo
                // Maps the RSSI onto 100 levels, giving a value from 0 to 99.
                val signalLevel = WifiManager
                        .calculateSignalLevel(wifiInfo2.rssi, 100)
                logNetworkState(true, signalLevel)
            }
            if (mobileInfo != null && mobileInfo.isConnected) {
                mode = 1// 手机流量上网
                // No level is passed here, so the default 0 is logged as rssi.
                logNetworkState(true)
            }
        } else {
            logNetworkState(false)
        }
    }


    private fun logNetworkState(isConected: Boolean, rssi: Int? = 0) {
        if (isConected) {
            Log.e("Network Status", "{connect: 1, mode: " + mode + ", rssi: " + rssi + "}")
        } else {
            Log.e("Network Status", "{connect: 0, mode: 0, rssi: 0}")
        }
    }

}
