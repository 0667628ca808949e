/*
 * Turns the Wi-Fi radio and the Wi-Fi hotspot on and off, using public WifiManager calls for the
 * radio and hidden platform methods reached by reflection for the hotspot. openWifiAp(context,
 * ssid, passwd) stores the credentials in fields, and the internal overload reads them back to
 * build a WPA configuration. Below O that configuration goes to setWifiApEnabled, while on O and
 * above ConnectivityManager.startTethering is called instead and the system's own hotspot settings
 * apply. Closing follows the same split, using setWifiApEnabled(false) or stopTethering. The
 * context kept by the constructor is needed on the O paths to reach ConnectivityManager.
 */
package com.galronix.app.survey.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import com.android.dx.stock.ProxyBuilder
import com.tencent.mars.xlog.Log
import java.lang.reflect.Method

/**
 * 管理wifi及wifi热点的开关
 */

class WifiApAdmin {
    private var mWifiManager: WifiManager
    /**
     * Set only by the constructor, so the !! reads on the O paths do not fail; it keeps the
     * caller's context, not the application context.
     */
    private var mContext: Context? = null

    /**
     * Last credentials handed to the public openWifiAp; the internal openWifiAp builds its
     * configuration from these two fields.
     */
    private var mSSID: String = ""
    private var mPasswd: String = ""

    companion object {
        val TAG = "WifiApAdmin"
    }

    constructor(context: Context) {
        //如果无法获取到wifimanager，直接抛出异常
        mWifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        mContext = context
    }

    @Throws(Exception::class)
    private fun isWifiApEnabled(): Boolean {
        // getMethod finds only public methods; a missing method, a refused call or a non-Boolean
        // result surfaces as an exception to the caller.
        val method = mWifiManager.javaClass.getMethod("isWifiApEnabled")
        method.isAccessible = true
        return method.invoke(mWifiManager) as Boolean
    }

    private fun getApSSID(): String? {
        var ssid: String? = null
        try {
            // Every reflection failure below is caught and yields null, as do a null configuration
            // and a null nested SSID.
            val method = mWifiManager.javaClass.getDeclaredMethod("getWifiApConfiguration") ?: return null
            val config = method.invoke(mWifiManager) as WifiConfiguration? ?: return null

            if (config.SSID != null)
                return config.SSID

            // When SSID is null, the name is looked up in a nested mWifiApProfile object, for
            // builds whose WifiConfiguration declares that field; access is enabled only around
            // each read.
            val field = WifiConfiguration::class.java.getDeclaredField("mWifiApProfile")
            field?.isAccessible = true
            val obj = field.get(config)
            field.isAccessible = false
            if (obj == null) return null

            val f2 = obj.javaClass.getDeclaredField("SSID")
            f2.isAccessible = true

            val value = f2.get(obj) ?: return null
            f2.isAccessible = false

            // A non-String value throws here and is swallowed by the catch, giving null.
            ssid = value as String
        } catch (e: Exception) {
        }
        return ssid
    }

    private fun getApPasswd(): String? {
        return try {
            // Reads preSharedKey from the same hidden configuration; any failure gives null, which
            // the caller replaces with the requested password.
            val method = mWifiManager.javaClass.getDeclaredMethod("getWifiApConfiguration")
            (method.invoke(mWifiManager) as WifiConfiguration?)?.preSharedKey
        } catch (e: Exception) {
            null
        }
    }

    @Throws(Exception::class)
    suspend fun closeWifiAp(context: Context) {
        closeWifiAp(mWifiManager)
    }

    @Throws(Exception::class)
    fun closeWifi(): Boolean {
        // Wi-Fi that is already off counts as success without a platform call; otherwise the
        // result of setWifiEnabled(false) is returned as is.
        if (mWifiManager.isWifiEnabled) {
            val result = mWifiManager.setWifiEnabled(false)
            Log.e(TAG, "colse wifi result:$result")
            return result;
        }
        return true
    }

    @Throws(Exception::class)
    fun openWifi(): Boolean {
        // Mirrors closeWifi: Wi-Fi that is already on returns true, otherwise setWifiEnabled(true)
        // decides the result.
        if (!mWifiManager.isWifiEnabled) {
            val result = mWifiManager.setWifiEnabled(true)
            Log.e(TAG, "open wifi result:$result")
            return result;
        }
        return true
    }

    //打开wifi热点
    @Throws(Exception::class)
    suspend fun openWifiAp(context: Context, ssid: String, passwd: String): Pair<String, String> {
        mSSID = ssid
        mPasswd = passwd
        val result = openWifiAp()
        Log.e(TAG, "openWifiAp $result")
        // The boolean result is only logged: where the platform refuses to start the hotspot the
        // user may turn it on by hand. On O and above the hotspot uses the system configuration,
        // so its credentials are read back where the platform exposes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: if the system reports SSID "A" but no key, the pair is ("A", passwd), with
            // the caller's password filling the gap.
            return (getApSSID() ?: ssid) to (getApPasswd() ?: passwd)
        }
        return ssid to passwd
    }

    @Throws(Exception::class)
    internal suspend fun openWifiAp(): Boolean {
        //配置
        val config = WifiConfiguration()
        // Filled from mSSID and mPasswd, so the public overload must have set them first.
        config.SSID = mSSID
        config.preSharedKey = mPasswd
        config.status = WifiConfiguration.Status.ENABLED
        //密钥管理
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)

        val isAboveO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        if (isAboveO) {
            try {
                val manager =
                        mContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val methods = manager.javaClass.declaredMethods
                //获取打开WIFI热点的方法对象
                val list3 = ArrayList<Method>()
                // Only startTethering overloads with three parameters qualify; if none exists,
                // list3[0] throws and the catch below returns false.
                for (method in methods) {
                    if (method.name == "startTethering") {
                        if (method.parameterTypes.size == 3) {
                            list3.add(method)
                        }
                    }
                }
                val startTethering = list3[0]
                //这个方法的第一个参数parame1是不用关注的，我们可以不用管，
                val params = startTethering.parameterTypes
                val list = ArrayList<Class<*>>()
                for (clazz in params) {
                    // The callback parameter is found by its binary name through reflection rather
                    // than referenced as a type.
                    if (clazz.name == "android.net.ConnectivityManager\$OnStartTetheringCallback") {
                        list.add(clazz)
                    }
                }

                // ProxyBuilder generates a subclass at runtime, so a class callback can be
                // implemented where java.lang.reflect.Proxy would need an interface; the handler
                // returns Unit for every call, so no tethering result, onTetheringStarted
                // included, is acted on.
                val proxyInstance = ProxyBuilder.forClass(list[0])
                        .handler { proxy, method, args ->
                            val methodName = method.name
                            if (methodName == "onTetheringStarted") {
                            }
                            Unit
                        }.build()
                startTethering.invoke(manager, 0x0, true, proxyInstance)
            } catch (e: Exception) {
                Log.e(TAG, "打开热点失败:$e")
                e.printStackTrace()
                return false
            }

            // true only means startTethering was invoked without an exception, not that the
            // hotspot came up.
            return true
        } else {
            val method =
                    mWifiManager.javaClass.getMethod("setWifiApEnabled", WifiConfiguration::class.java, Boolean::class.java)
            // Exceptions on this path are not caught and propagate to the caller; otherwise the
            // platform's Boolean is returned.
            return method.invoke(mWifiManager, config, true) as Boolean
        }
    }

    @Throws(Exception::class)
    internal suspend fun closeWifiAp(wifiManager: WifiManager) {
        val isAboveO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        if (isAboveO) {
            val manager =
                    mContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val methods = manager.javaClass.declaredMethods
            //获取关闭WIFI热点的方法对象
            val list2 = ArrayList<Method>()
            for (method in methods) {
                if (method.name == "stopTethering") {
                    list2.add(method)
                }
            }
            // Calls the first method named stopTethering with a single argument; if none exists,
            // or that overload takes a different number of parameters, the call throws and the
            // exception propagates.
            list2[0].invoke(manager, 0x0)
        } else {
            var method2: Method
            method2 = wifiManager.javaClass.getMethod("getWifiApConfiguration")
            method2.isAccessible = true
            // The current hotspot configuration is read and passed back with false; a null
            // configuration makes the cast throw.
            val config = method2.invoke(wifiManager) as WifiConfiguration
            method2 = wifiManager.javaClass.getMethod("setWifiApEnabled", WifiConfiguration::class.java, Boolean::class.java)
            method2.invoke(wifiManager, config, false)
        }
    }
}
