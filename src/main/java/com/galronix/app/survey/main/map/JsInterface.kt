/*
 * Bridges a map page running in a WebView to native code. Each annotated method can be called from
 * JavaScript, and it either answers a query at once or takes a string result from the page. Most
 * results are parsed and posted on the default EventBus. Others are passed raw to the
 * JsInvokeAnListener given at construction. The top-level maxZoom_ and getMapHost_ read the
 * current map selection and back the bridge methods of the same name.
 */
package com.galronix.app.survey.main.map

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.amap.api.location.CoordinateConverter
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.survey.App
import com.galronix.app.survey.bean.ABPoint
import com.galronix.app.survey.bean.Area
import com.galronix.app.survey.bean.FieldIndex
import com.galronix.app.survey.bean.MapCenter
import com.galronix.app.survey.bean.SN
import com.galronix.app.survey.main.bean.Distance
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.survey.util.getMapSelection
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * WebView calls these methods on its JavaScript bridge thread, so listener calls and EventBus
 * posts are made from that thread.
 */
class JsInterface(val listener: JsInvokeAnListener) {
    @JavascriptInterface
    fun responseAllPointInfo(allPointJson: String) {
        FieldDebug.e("MapViewModel", "responseAllPointInfo->$allPointJson")
        listener.invokeAllPointJson(allPointJson)
    }

    @JavascriptInterface
    fun isInChina(lat: String, lng: String): Boolean {
        // Both strings are parsed as doubles, so non-numeric text throws NumberFormatException.
        // The result is the AMap converter's verdict on whether it has data for this coordinate.
        return CoordinateConverter.isAMapDataAvailable(lat.toDouble(), lng.toDouble())
    }

    @JavascriptInterface
    fun maxZoom(): Int {
        return maxZoom_()
    }

    @JavascriptInterface
    fun getMapHost(): String {
        return getMapHost_()
    }

    @JavascriptInterface
    fun responseDistanceInfo(info: String) {
        FieldDebug.e("MapViewModel", "responseDistanceInfo->$info")
        val distance = Distance(info)
        EventBus.getDefault().post(distance)
    }


    @JavascriptInterface
    @Throws(JSONException::class)
    fun responseSlopCalculationAllInAreaPoints(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseSlopCalculationAllInAreaPoints->$jsonStr")
        listener.invokeSlopeCalAllInAreaPoints(jsonStr)
    }


    @JavascriptInterface
    fun responseCalculateAreaWithBorderPoints(area: String) {
        FieldDebug.e("MapViewModel", "responseCalculateAreaWithBorderPoints->$area")
        EventBus.getDefault().post(Area(area))
    }


    @JavascriptInterface
    fun responseChooseFieldIndex(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseChooseFieldIndex->$jsonStr")
        // Parses a JSON integer array such as "[2,5]" into Array<Int?>, keeping any JSON nulls as
        // null elements. The "click" tag separates this event from the long-click one.
        val integers = Gson().fromJson(
            jsonStr,
            Array<Int?>::class.java
        )
        EventBus.getDefault().post(FieldIndex(integers, "click"))
    }

    @JavascriptInterface
    fun responseLongClickChooseFieldIndex(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseLongClickChooseFieldIndex->$jsonStr")
        val integers = Gson().fromJson(
            jsonStr,
            Array<Int?>::class.java
        )
        EventBus.getDefault().post(FieldIndex(integers, "longClick"))
    }


    @JavascriptInterface
    fun responseMapCenter(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseMapCenter->$jsonStr")
        // Expects a nested array such as "[[116.4,39.9]]". Gson reads the inner array as an
        // ArrayList of numbers, and its first two entries become the MapCenter values. An empty
        // outer array or any other shape throws.
        val o =
            Gson().fromJson(jsonStr, Array<Any>::class.java)[0] as ArrayList<*>
        EventBus.getDefault().post(MapCenter((o[0] as Number).toDouble(), (o[1] as Number).toDouble()))
    }


    @JavascriptInterface
    fun responseABPointDetails(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseABPointDetails->$jsonStr")
        // Gson fills ABPoint's fields from the matching JSON keys.
        val abPoint = Gson().fromJson(jsonStr, ABPoint::class.java)
        EventBus.getDefault().post(abPoint)
    }

    @JavascriptInterface
    fun responseABArea(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseABArea->$jsonStr")
        // AB, custom and border-area results all go out as the same Area type, so subscribers
        // cannot tell the sources apart by event type.
        EventBus.getDefault().post(Area(jsonStr))
    }

    @JavascriptInterface
    fun responseCustomAPArea(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseCustomAPArea->$jsonStr")
        EventBus.getDefault().post(Area(jsonStr))
    }

    @JavascriptInterface
    fun responseCustomAirPlanDetails(jsonStr: String) {
        FieldDebug.e("MapViewModel", "responseCustomAirPlanDetails->$jsonStr")
        if (!TextUtils.isEmpty(jsonStr)) {
            // Expects "a,b": for example, "30.5,120.1" posts LandPoint(30.5, 120.1). Fewer than
            // two parts or non-numeric text throws.
            val strings = jsonStr.split(",")
            val point = LandPoint(strings[0].toDouble(), strings[1].toDouble())
            EventBus.getDefault().post(point)
        }
    }

    @JavascriptInterface
    fun responseSelectedSn(str: String) {
        FieldDebug.e("MapViewModel", "responseSelectedSn->$str")
        if (!TextUtils.isEmpty(str)) {
            try {
                // Trailing empty pieces are dropped and only the first field is read, so "12,34"
                // posts SN(12). A parse failure is caught and only printed, and nothing is posted.
                val split = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var sn = Integer.valueOf(split[0])
                EventBus.getDefault().post(SN(sn))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun responseBarrierErrorDetail(param: String) {
        FieldDebug.e("MapViewModel", "responseBarrierErrorDetail->$param")
        listener.invokeBarrierError(param)
    }

    @JavascriptInterface
    fun responseCropPointCalibration(param: String) {
        FieldDebug.e("MapViewModel", "responseCropPointCalibration->${param}")
        listener.invokeCalibrationPoint(param)
    }

}

/**
 * The selection is read on every call, so switching the map source changes the zoom limit on the
 * next query.
 */
fun maxZoom_(): Int {
    return when (getMapSelection(App.instance)) {

        Const.TIAN_DI_TU -> 18

        Const.GOOGLE -> 19

        else -> 20
    }
}


/**
 * Returns a tile URL template whose {x}, {y} and {z} placeholders are filled in per tile by the
 * map page. It branches on the same selection as maxZoom_, so the tile source and its zoom limit
 * stay paired.
 */
fun getMapHost_(): String {
    return when (getMapSelection(App.instance)) {

        Const.TIAN_DI_TU ->
            "https://t0.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX={z}&TILEROW={y}&TILECOL={x}&tk=YOUR_TIANDITU_KEY"

        Const.GOOGLE ->
            "http://mt1.google.com/vt/lyrs=y@177000000&x={x}&y={y}&z={z}&s=Galil"

        else ->
            "https://api.mapbox.com/styles/v1/mapbox/satellite-v9/tiles/512/{z}/{x}/{y}?access_token=YOUR_MAPBOX_ACCESS_TOKEN"
    }
}
