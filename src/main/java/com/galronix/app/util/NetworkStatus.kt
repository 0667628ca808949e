/*
 * Holds a process-wide snapshot of network connectivity; apply(context) refreshes both fields from
 * NetworkUtil and then calls notifyDataChanged so listeners see the new values.
 */
package com.galronix.app.util

import android.content.Context
import android.util.Log
import com.galronix.app.util.extensions.notifyDataChanged

object  NetworkStatus{

    var isConnect: Boolean = false
    var netStateType: Int = 0

    fun apply(context: Context) {
        val networkConnected = NetworkUtil.isNetworkConnected(context)
        val connectedType = NetworkUtil.getConnectedType(context)
        isConnect = networkConnected
        netStateType = connectedType
        Log.e("NetworkStatus","apply network isconnected:"+networkConnected)
        notifyDataChanged()
    }


}
