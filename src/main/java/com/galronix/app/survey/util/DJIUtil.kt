/*
 * Helpers that reach DJI SDK parts through the SDK manager's current product, plus a TextureView
 * extension that letterboxes video into the view. The two product getters return null when no
 * product is connected.
 */
package com.galronix.app.survey.util

import android.graphics.Matrix
import android.view.TextureView
import dji.sdk.flightcontroller.FlightController
import dji.sdk.gimbal.Gimbal
import dji.sdk.products.Aircraft
import dji.sdk.realname.AppActivationManager
import dji.sdk.sdkmanager.DJISDKManager

fun getFlightController(): FlightController? {
    val product = DJISDKManager.getInstance().product ?: return null
    // Assumes the connected product is an Aircraft; the `as` cast throws ClassCastException for
    // any other product type.
    return (product as Aircraft).flightController
}

fun getGimbal(): Gimbal? {
    val product = DJISDKManager.getInstance().product ?: return null
    // Takes the first gimbal, or null when the aircraft reports no gimbal list or an empty one.
    return (product as Aircraft).gimbals?.firstOrNull()
}

//获取DJI激活管理器
fun getAppActivityManager(): AppActivationManager? {
    return DJISDKManager.getInstance().appActivationManager
}

fun TextureView.adjustAspectRatio(videoWidth: Int, videoHeight: Int) {
    val viewWidth = this.width
    val viewHeight = this.height
    val aspectRatio = videoHeight.toDouble() / videoWidth.toDouble()
    var newWidth: Int
    var newHeight: Int
    var offX: Int
    var offY: Int
    // Fit by width if the scaled height fits, else fit by height. For example, a 1000x1000 view
    // with 1920x1080 video gives ratio 0.5625, height 562 and offY 219.
    if (viewHeight > (viewWidth * aspectRatio).toInt()) {
        newWidth = viewWidth
        newHeight = (viewWidth * aspectRatio).toInt()
        offX = 0
        offY = (viewHeight - newHeight) / 2
    } else {
        newWidth = (viewHeight / aspectRatio).toInt()
        newHeight = viewHeight
        offX = (viewWidth - newWidth) / 2
        offY = 0
    }
    var txform = Matrix()
    this.getTransform(txform)
    // The scale is relative to the view size, because the texture is drawn stretched to the full
    // view before the transform.
    txform.setScale(newWidth.toFloat() / viewWidth, newHeight.toFloat() / viewHeight)
    txform.postTranslate(offX.toFloat(), offY.toFloat())
    this.setTransform(txform)
}
