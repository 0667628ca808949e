/*
 * Wraps a WzRtcmManager from the qx.wz SDK as the source of RTCM corrections for DGPS.
 * registerRtcm creates the manager and subscribes this object, and the SDK then calls
 * onRtcmDatachanged and onStatusChanaged, which pass data and status on to the one RtcmListener.
 * Position data goes the other way through sendGPGGA, which hands a GGA sentence to the manager on
 * an RxJava io thread. The registerRtcm flag gates every use of mRtcmManager, so sendGPGGA does
 * nothing until registration succeeds and nothing again after unregisterRtcm closes the manager.
 * Received RTCM 3 frames are also decoded for logging.
 */
package com.galronix.library.qx.sdk

import android.content.Context

import com.clj.fastble.utils.HexUtil
import com.galronix.app.dgps.RtcmMessageHelper
import com.galronix.app.dgps.utils.LogUtil
import com.galronix.app.util.extensions.toUnSiginInt
import com.cyrenex.android.net.WzSdkSwitcher
import com.qx.wz.sdk.rtcm.RtcmSnippet
import com.qx.wz.sdk.rtcm.WzRtcmFactory
import com.qx.wz.sdk.rtcm.WzRtcmListener
import com.qx.wz.sdk.rtcm.WzRtcmManager
import com.tencent.mars.xlog.Log

import io.reactivex.schedulers.Schedulers

open class RtcmDGPSService : WzRtcmListener {
    val TAG = "RtcmDGPSService"
    private lateinit var mRtcmManager: WzRtcmManager
    /**
     * Volatile so that a change made on one thread is seen by threads that call sendGPGGA,
     * unregisterRtcm or registerRtcm.
     */
    @Volatile
    protected var registerRtcm: Boolean = false
    private var listener: RtcmListener? = null
    fun setListener(listener: RtcmListener?) { this.listener = listener }
    /**
     * Incremented once for each non-empty snippet passed to the listener and shown as Cnt in the
     * RTCM Rx log line.
     */
    var crcSuccess = 0;
    var crcFail = 0;

    @Throws(Exception::class)
    open fun registerRtcm(context: Context, latitude: Double, longitude: Double, appkey: String, appSecurity: String,
                     deviceId: String, deviceType: String): Boolean {
        // A second call while registered returns false without building another manager.
        if (!registerRtcm) {
            Log.e("Rtcm", "register rtcm appKey:" + appkey + ",app,appSecurity:***" + ",deviceId:" + deviceId + ",deviceType:" + deviceType)
            WzSdkSwitcher.getInstance().developConfigType = 1
            mRtcmManager = WzRtcmFactory.getWzRtcmManager(context, appkey, appSecurity, deviceId, deviceType, null)
            mRtcmManager.requestRtcmUpdate(this, latitude, longitude, null)
            // Set only after requestRtcmUpdate returns, so if the factory or the request throws,
            // the flag stays false and a later call can retry.
            registerRtcm = true
            Log.e("Rtcm", "register rtcm account:" + mRtcmManager.rtcmAccount.toString())
            return true
        }
        return false
    }

    open fun unregisterRtcm(): Boolean {
        if (registerRtcm) {
            Log.e("Rtcm", "unregister rtcm")
            // Cleared before the manager is closed, so sendGPGGA calls made from here on schedule
            // no new sends.
            registerRtcm = false
            mRtcmManager.removeUpdate(this)
            mRtcmManager.close()
            listener?.onStatusChanaged(QXStateHelper.rtcmManagerAlreadyClose, "Rtcm Manager already closed")
            return true
        }
        return false
    }

    override fun onRtcmDatachanged(rtcmSnippet: RtcmSnippet?) {
        rtcmSnippet?.let {
            if (LogUtil.current_mode == LogUtil.DGPS_MORE_LOG) {
                Log.e("QX RTCM",HexUtil.encodeHexStr(rtcmSnippet.buffer))
            }
            // The whole buffer goes to the listener before any parsing, so a frame that fails to
            // parse is still delivered.
            if(rtcmSnippet.buffer.isNotEmpty()) {
                listener?.onDGPSReceiver(rtcmSnippet.buffer)
                crcSuccess++
                if (rtcmSnippet.buffer.size >= 5 && rtcmSnippet.buffer[0] == 0xD3.toByte()) {
                    if (LogUtil.current_mode == LogUtil.DGPS_MORE_LOG) {
                        // A parse error is caught here and only logged, so it cannot stop later
                        // snippets from being handled.
                        try {
                            RtcmMessageHelper.parseMessage(rtcmSnippet.buffer)
                        } catch (e: Exception) {
                            Log.e(TAG, "QX RtcmMessageHelper log error")
                            e.printStackTrace()
                        }
                    }
                    logDGPSMessageNumber(rtcmSnippet.buffer)
                }
            }
        }
    }

    override fun onStatusChanaged(status: Int, extras: String?) {
        Log.e("Rtcm", "on status changed:status:" + status + " extras:" + extras)
        // With no listener set, the status is only logged.
        listener?.onStatusChanaged(status, extras)
    }

    /**
     * 向企信推送GPGGA数据
     */
    fun sendGPGGA(gpgga: String) {
        // When not registered, the GGA sentence is dropped silently; otherwise sendGGA runs off
        // the caller's thread and its exceptions are only logged.
        if (registerRtcm) {
            Schedulers.io().scheduleDirect {

                try {
                    if (LogUtil.current_mode == LogUtil.DGPS_MORE_LOG) {
                        Log.e("QX", "send GNGGA")
                    }
                    mRtcmManager.sendGGA(gpgga)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("Rtcm", "sendGGA error:" + e.message)
                }
            }
        }
    }

    private fun logDGPSMessageNumber(data: ByteArray) {
        if (data.size >= 5) {
            // Joins the 12 bits after the 3-byte RTCM header: byte 3 gives the high 8 bits and the
            // top nibble of byte 4 gives the low 4 bits, e.g. bytes 0x3E and 0x40 give 992 or 4 =
            // 996.
            val messageNumber = (data[3].toUnSiginInt() shl 4) or (data[4].toUnSiginInt() shr 4)
            Log.e(TAG, "dgps messageNumber:" + messageNumber)
            // The epoch is logged only when at least 10 bytes are present, because parseEpoch
            // reads up to index 9.
            if (data.size >= 10)
                Log.e("RTCM Rx","{Epoch: ${parseEpoch(data)}, Type: $messageNumber, Cnt: $crcSuccess, CRC fail: $crcFail, Msg Size: ${data.size}}")
        }
    }

    /**
     * Returns 0 for null or frames under 10 bytes.
     */
    private fun parseEpoch(b: ByteArray?): Int {
        if (b == null || b.size < 10)
            return 0

        val bb = ByteArray(4)
        System.arraycopy(b, 6, bb, 0, 4)

        // Takes the top 30 bits of bytes 6 to 9, each passed through toUnSiginInt, e.g. bytes
        // 0x00, 0x00, 0x01, 0x04 give (1 shl 6) or (4 shr 2) = 64 or 1 = 65.
        return (bb[0].toUnSiginInt() shl 22
                or (bb[1].toUnSiginInt() shl 14)
                or (bb[2].toUnSiginInt() shl 6)
                or (bb[3].toUnSiginInt() shr 2))
    }

}
