package com.galronix.app.crm.commlib.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.galronix.app.crm.commlib.bean.NetStatus
import org.greenrobot.eventbus.EventBus

/**
 * Posts a NetStatus event on EventBus whenever the network connection comes up or goes down.
 */
class NetReceiver : BroadcastReceiver() {

    /**
     * The state last posted; null until the first broadcast, which registering delivers at once.
     */
    private var connected: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) {
            return
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnect = connectivityManager.activeNetworkInfo?.isConnected == true
        // The broadcast also comes when one network hands over to another; only a change of
        // state is posted.
        if (isConnect != connected) {
            connected = isConnect
            EventBus.getDefault().post(NetStatus(isConnect))
        }
    }
}
