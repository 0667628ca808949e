/*
 * Handles the upgrade tap by choosing how the phone links to the device. Without a connected BLE
 * device, it speaks and shows a prompt that opens Bluetooth settings. With Wi-Fi connected, it
 * opens the activity's Wi-Fi chooser. Otherwise, on API 26 and later it starts tethering through a
 * hidden ConnectivityManager method, and below 26 it calls deviceUpgrade with nulls.
 */
package com.galronix.app.survey.file

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.view.View
import com.android.dx.stock.ProxyBuilder
import com.galronix.app.crm.commlib.utils.NetworkUtil
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.moudle.tts.TTSSpeech
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mars.xlog.Log
import java.lang.reflect.Method

private const val TAG = "DeviceUpgradeActivity"

internal class UpgradeClickListener(private val activity: DeviceUpgradeActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // The !! is reached only when the null check on the left is false, because ||
        // short-circuits.
        if (activity.bleDevice == null || !activity.bleDevice!!.devClint.bleDevice.isConnected()) {
            Log.e(TAG, "current device is null")
            TTSSpeech.speak(R.string.please_connect_ble_first)

            QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(R.string.please_connect_ble_first)
                .setTitle(R.string.ble_notconnect)
                .addAction(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    val it = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(it)
                }
                .show()

            return
        }

        val connected = NetworkUtil.isWifiConnected(activity)
        if (connected) {
            activity.showChooseWifiDialog(activity.WIFI)
        } else if (!connected) {
            val sdkInt = Build.VERSION.SDK_INT
            val byAP = sdkInt >= 26

            if (byAP) {
                // If checkPermission fails, the handler requests permission and returns, so
                // nothing else runs until the next tap.
                if (!activity.checkPermission()) {
                    activity.requestWriteSettingPermission()
                    Log.e(TAG, "not have permission")
                    ToastUtils.showShort(R.string.please_open_permission)
                    return
                }

                // 26以上的系统
                val context = activity
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // startTethering is not public API, so it is found among the declared methods by
                // name and by having three parameters; the callback type is then picked from those
                // parameters by its binary name.
                val methods: Array<Method> = connectivityManager.javaClass.declaredMethods
                val filterMethod = methods.filter {
                    it.name == "startTethering" && it.parameterTypes.size == 3
                }
                val method =
                    filterMethod[0]
                val parameterTypes: Array<Class<*>> = method.parameterTypes
                val findType =
                    parameterTypes.filter { it.name == "android.net.ConnectivityManager\$OnStartTetheringCallback" }[0]

                // 开启热点
                val dexOutputDir = context.cacheDir
                // Dexmaker writes the generated proxy class into this cache directory, so the
                // property must be set before build runs.
                System.setProperty("dexmaker.dexcache", dexOutputDir.path)
                val proxy = ProxyBuilder.forClass(findType)
                    .handler(WifiProxyHandler(activity))
                    .build()
                // The proxy passed as the third argument forwards every callback invocation to
                // WifiProxyHandler.
                method.invoke(connectivityManager, 0, true, proxy)
            } else if (!byAP) {
                activity.deviceUpgrade(null, null)
            }

            return
        }
    }
}
