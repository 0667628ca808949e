/*
 * Receives RTCM correction bytes and status changes from RtcmDGPSService.
 */
package com.galronix.library.qx.sdk

interface RtcmListener {
    fun onDGPSReceiver(datas: ByteArray)
    fun onStatusChanaged(status: Int, extras: String?)
}
