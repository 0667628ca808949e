package com.galronix.app.survey.file

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WifiProxyHandler(val mactivity: DeviceUpgradeActivity) : InvocationHandler {
        /**
         * Every method called on the proxy other than onTetheringFailed, whatever its arguments,
         * opens the hotspot Wi-Fi dialog on the main thread.
         */
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
            if (method?.name == "onTetheringFailed") return null
            return mactivity.launch(Dispatchers.Main) {
                mactivity.showChooseWifiDialog(mactivity.HOTSPOT)
            }
        }
    }
