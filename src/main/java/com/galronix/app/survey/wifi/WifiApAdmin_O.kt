/*
 * Starts an Android local-only hotspot from a suspending call and returns its SSID and pre-shared
 * key as a pair. The hotspot callback resumes the coroutine: a start stores the reservation and
 * resumes with the credentials, while a stop or failure raises an exception if the caller is still
 * waiting. The stored reservation is shared state that closeWifiAp later closes and clears, so
 * closing has an effect only after a successful open.
 */
package com.galronix.app.survey.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.net.wifi.WifiManager.LocalOnlyHotspotCallback
import android.net.wifi.WifiManager.LocalOnlyHotspotReservation
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

@SuppressLint("NewApi", "MissingPermission")
object WifiApAdmin_O {
    private val TAG =
        WifiApAdmin_O::class
            .java
            .simpleName!!

    //当前热点实例
    private var mReservation: LocalOnlyHotspotReservation? = null

    suspend fun openWifiAp(context: Context, ssid: String?, pswd: String?): Pair<String, String> {
        //开启wifi热点
        val manager: WifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The caller stays suspended until one of the callbacks below resumes this continuation.
        return suspendCancellableCoroutine { continuation ->
            manager.startLocalOnlyHotspot(object : LocalOnlyHotspotCallback() {

                //开启成功
                override fun onStarted(reservation: LocalOnlyHotspotReservation) {
                    super.onStarted(reservation)
                    //记录连接实例，以便关闭热点操作调用
                    mReservation = reservation

                    //获取热点名称，以及密码
                    val ssid = reservation.wifiConfiguration!!.SSID
                    val preSharedKey = reservation.wifiConfiguration!!.preSharedKey
                    Log.e(TAG, "ssid:" + ssid)
                    // If the caller was cancelled before this resume, the value is dropped and the
                    // lambda prints the cancellation, but mReservation stays set.
                    continuation.resume(Pair(ssid, preSharedKey)) { it.printStackTrace() }
                }

                //开启停止
                override fun onStopped() {
                    super.onStopped()
                    Log.e(TAG, "onStopped")
                    // A stop after a successful start finds the continuation no longer active, so
                    // nothing is resumed.
                    if (continuation.isActive) continuation.resumeWithException(IllegalArgumentException("onStopped"))
                }

                //开启失败
                override fun onFailed(reason: Int) {
                    super.onFailed(reason)
                    Log.e(TAG, "reason:$reason")
                    // The failure reason code is only carried in the exception message.
                    if (continuation.isActive) continuation.resumeWithException(IllegalArgumentException("reason:$reason"))
                }
            }, null)
        }
    }

    suspend fun closeWifiAp(context: Context) {
        //关闭热点
        mReservation?.close()
        // Clearing the field makes a second close call do nothing.
        mReservation = null
    }
}
