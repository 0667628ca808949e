/*
 * Connects the survey screen to a web-based map. It turns native actions into `javascript:` calls
 * sent through the main view, and turns map callbacks back into persisted state, EventBus posts,
 * toasts and speech. A field and its production order have to be loaded through `showField`,
 * `showField2` or `verifyField` before any callback, point check or report reads them. Adding a
 * point takes one of three routes: a point from the UAV position, a point measured by a survey
 * device after `checkBeforeCal` checks the GNSS fix, or a point the web map picks itself. Location
 * fixes, base-station changes and border or barrier selections arrive as EventBus events and are
 * passed on to the map.
 */
package com.galronix.app.survey.main.map

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Pair
import android.view.View

import androidx.lifecycle.Observer

import base.BaseDialog

import com.android.lib.ble.StaticObj
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.api.DevPosition
import com.android.lib.ble.bean.GeoPoint
import com.android.lib.ble.bean.ItemInfo
import com.android.lib.ble.bean.PositionPackage
import com.android.lib.ble.extensions.startSurvey
import com.android.lib.ble.extensions.stopSurvey as stopSurveyPoint
import com.android.lib.ble.handle.DGpsDataHandler
import com.android.lib.ble.packet.MAX_HOR_STD
import com.android.lib.ble.packet.MAX_VER_STD
import com.clj.fastble.BleManager
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.FileUtil
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABPoint
import com.galronix.app.survey.bean.BaseStation
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapFieldInfo
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.bean.PoltDetailBarrierBack
import com.galronix.app.survey.bean.UploadVerify
import com.galronix.app.survey.dgps.BaseStationInfoActivity
import com.galronix.app.survey.dgps.DGPSInfo
import com.galronix.app.survey.field.gcjListToWgs84
import com.galronix.app.survey.jsapi.JSCallTag
import com.galronix.app.survey.jsapi.NavigateJsApi
import com.galronix.app.survey.jsapi.SurveyJsApi
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.adapter.MapMenuAdapter
import com.galronix.app.survey.main.bean.Barrier
import com.galronix.app.survey.main.bean.Border
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.home.BaseImp
import com.galronix.app.survey.main.home.MainPresenter
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.require.jsonbean.ObjectFormatManager
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.DotExtra
import com.galronix.app.survey.util.DotReport
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.survey.util.Util
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

import dialog.CommonDialog
import dialog.ConfirmDialog
import dialog.LoadingProgressDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import rallatia.Tip

/**
 * Shares the activity, its disposable bag and coroutine scope with `BaseImp`. Every map command
 * goes through the private `loadJsUrl`, so the main view decides how the script actually runs.
 */
class MapModelImp(val mainPresenter: MainPresenter, val mMapMenuAdapter: MapMenuAdapter) :
    BaseImp(mainPresenter), JsInvokeAnListener {
    /**
     * Read by `report()` to fill the request id. It must be assigned through `showField` or
     * `showField2` before any report is sent, otherwise Kotlin throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var mRequire: Require
    /**
     * Holds the field currently shown. Map callbacks, the accuracy thresholds in `checkBeforeCal`
     * and the verify flow all read it, so those calls must come after one of the methods that
     * assign it.
     */
    lateinit var mField2: Field2
    /**
     * Bound to the activity's main looper so that `invokeBarrierError` can post its toast onto the
     * UI thread.
     */
    private var handler: Handler = Handler(mActivity.mainLooper)
    /**
     * Marks when a point measurement started. `report()` subtracts it from the current time to get
     * the step duration.
     */
    var startDotTimeMills = 0L
    /**
     * The last UAV position received by `uavMoved`. In UAV mode, `addBorderPoint` uses it instead
     * of measuring a new point.
     */
    var uavLatLng: GeoPoint = GeoPoint()
    var mContext: Context = mActivity
    /**
     * Set once by `onPageFinished`. Centring the map and drawing the base station wait on it,
     * because scripts sent before the page loads have nowhere to run.
     */
    var isPageLoadFinish = false
    /**
     * Becomes true after the first centring that pans the map. Later location updates then refresh
     * the marker without moving the view.
     */
    var isLocationComplete = false

    interface OnPointResult {
        fun onResult(success:Boolean)
    }
    init {
        EventBus.getDefault().register(this)
    }

    companion object {
        /**
         * A single location kept in the companion object, so every instance shares it.
         * `onLatLngEvent` updates it in place with `copy`, so the reference returned by
         * `getLatLng` always shows the latest fix.
         */
        val mLatLng = LatLng()
    }

    fun getLatLng(): LatLng {
        return mLatLng
    }

    /**
     * Runs only once per instance. If a location fix arrived before the page finished loading, the
     * map is centred and panned here, and `isLocationComplete` stops `onLatLngEvent` from panning
     * again. The base-station marker is drawn in either case.
     */
    fun onPageFinished() {
        if (!isPageLoadFinish) {
            isPageLoadFinish = true
            if (mLatLng.isInData) {
                locationCenter(true)
                isLocationComplete = true
            }
            loadBaseStationOnMap()
        }
    }

    /**
     * Callback from the map with the full point JSON. The parsing runs on the calling thread,
     * because no `subscribeOn` is set. The resulting `MapInfo` is posted on the main thread, and
     * any exception along the way, including a null `landform` hitting `!!`, ends in the error
     * consumer that prints the stack trace.
     */
    override fun invokeAllPointJson(allPointJson: String) {
        Log.e("MapModeImp","allPointJson:"+allPointJson)
        mActivity.mDisposable.add(Observable.just(allPointJson).map(Function<String, String> { it }).map(object :
            Function<String, MapInfo> {
            override fun apply(t: String): MapInfo {
                val gson = Gson()
                val mapPoint = gson.fromJson(t, MapPoint::class.java)
                val mapInfo = ObjectFormatManager.mapPoint2Info(mapPoint)
                // Keeps the raw JSON alongside the parsed info so that subscribers can store or
                // resend it unchanged.
                mapInfo.json = t
                // The stored field's areas replace the computed ones only when all of these hold:
                // the dots match the stored field, `slope` is 0, `landform_id` is 2, and
                // `Const.hdField` has type "2". If any check fails, the values from
                // `mapPoint2Info` stay.
                if (mField2.isDotEqual(t) && mField2.slope == 0 && mField2.landform!!.landform_id.toInt() == 2 && Const.hdField != null && Const.hdField!!.type == "2") {
                    mapInfo.borderArea = mField2.field_area ?: "0.0"
                    var barrier = 0.0
                    // Adds up the stored barrier areas, which are kept as strings. For example,
                    // ["1.5", "2.0"] gives 3.5, stored as "3.5". A string that is not a number
                    // throws and goes to the error consumer.
                    mField2.mapPoint.barrierArea.forEach {
                        barrier += it.toDouble()
                    }
                    mapInfo.barrierArea = barrier.toString()
                    mapInfo.barier = ObjectFormatManager.mapPoint2Info(mField2.mapPoint).barier
                }
                return mapInfo
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<MapInfo> { mapInfo ->
            EventBus.getDefault().post(mapInfo)
        }, Consumer<Throwable> { it.printStackTrace() }))
    }

    /**
     * Callback with the barrier or border error text from the map. The pending JS tag for
     * `responseBarrierErrorDetail` decides which message is built and which follow-up event, if
     * any, is posted.
     */
    override fun invokeBarrierError(param: String) {
        mActivity.mDisposable.add(Observable.just(param).map(object : Function<String, String> {
            @Throws(Exception::class)
            override fun apply(t: String): String? {
                // When `t` is empty, the map step returns null. RxJava 2 turns that into a
                // `NullPointerException` for the error consumer, and `doFinally` still dismisses
                // the loading tip.
                var result: String? = null
                if (!TextUtils.isEmpty(t)) {
                    // The database is written only when the error text has changed. A repeated
                    // identical callback therefore costs no write.
                    if (t != mField2.barrierError) {
                        mField2.barrierError = t
                        MixFieldDataSourse.getInstance().updateBarrierError(mField2.requireId, mField2.localIndex, mField2.id, t)
                    }

                    // For the plot-detail and upload-verify tags, the message comes from the whole
                    // stored field through `Const.getFieldError`. Otherwise only the received
                    // error string is classified.
                    result = if (TextUtils.equals(JSCallTag.getIntance().getJSTag(JSCallTag.JSBackMethod.responseBarrierErrorDetail), JSCallTag.TAG.POLTDETAIL_BACK)||TextUtils.equals(JSCallTag.getIntance().getJSTag(JSCallTag.JSBackMethod.responseBarrierErrorDetail), JSCallTag.TAG.UPLOAD_VERIFY)) {
                        Const.getFieldError(mField2, End { })
                    } else {
                        Const.barrierErrorType(t, End { })
                    }
                }
                return result
            }
        }).compose(RxUtils.setNetUIThread()).doFinally(object : Action {
            @Throws(Exception::class)
            override fun run() {
                Tip.dismiss()
                // Only the two tagged flows post an event and release the tag. An untagged call
                // just dismisses the tip.
                if (TextUtils.equals(JSCallTag.getIntance().getJSTag(JSCallTag.JSBackMethod.responseBarrierErrorDetail), JSCallTag.TAG.POLTDETAIL_BACK)) {
                    EventBus.getDefault().post(PoltDetailBarrierBack())
                    JSCallTag.getIntance().endJS(JSCallTag.JSBackMethod.responseBarrierErrorDetail)
                }else if (TextUtils.equals(JSCallTag.getIntance().getJSTag(JSCallTag.JSBackMethod.responseBarrierErrorDetail), JSCallTag.TAG.UPLOAD_VERIFY)) {
                    EventBus.getDefault().post(UploadVerify(mField2))
                    JSCallTag.getIntance().endJS(JSCallTag.JSBackMethod.responseBarrierErrorDetail)
                }
            }
        }).subscribe(object : Consumer<String> {
            @Throws(Exception::class)
            override fun accept(t: String) {
                if (!TextUtils.isEmpty(t)) {
                    // During upload verification the message is neither spoken nor shown, because
                    // the `UploadVerify` event posted in `doFinally` carries the result instead.
                    if (!TextUtils.equals(JSCallTag.getIntance().getJSTag(JSCallTag.JSBackMethod.responseBarrierErrorDetail),JSCallTag.TAG.UPLOAD_VERIFY)){
                        TTSSpeech.speak(t)
                        handler.post(Runnable { ToastUtils.showShort(t) })
                    }
                }
            }
        }, Consumer<Throwable> { it.printStackTrace() }))
    }

    /**
     * Posts the slope-calculation points as a raw `JSONObject`. A malformed string makes the
     * `JSONObject` constructor throw a `JSONException` straight out of this callback.
     */
    override fun invokeSlopeCalAllInAreaPoints(jsonStr: String) {
        Log.e("MapModeImp","invokeSlopeCalAllInAreaPoints:"+jsonStr)
        EventBus.getDefault().post(JSONObject(jsonStr))
    }

    /**
     * Shows a dialog asking the user to confirm use of the calibration data. Returning true from
     * `onConfirm` just closes it.
     */
    override fun invokeCalibrationPoint(param: String) {
        CommonDialog.newBuilder(mActivity).setMessage(R.string.use_calibrate_data)
            .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                override fun onConfirm(view: View?): Boolean {
                    return true
                }
            }).build().show()
    }

    /**
     * Inserts the JSON into a single-quoted JS string argument through `String.format`.
     */
    fun customAPShow(jsonStr: String) {
        loadJsUrl(String.format("javascript:customAPShow('%s')", jsonStr))
    }

    //撤销最后一个点
    fun customAPRepealLastPoint() {
        loadJsUrl("javascript:customAPRepealLastPoint()")
    }

    //数据清除
    fun customAPClean() {
        loadJsUrl("javascript:customAPClean()")
    }

    //根据传进来的坐标点生成航线
    fun customAirPlanShowPoint(jsonStr: String) {
        loadJsUrl(String.format("javascript:customAirPlanShowPoint('%s')", jsonStr))
    }

    /**
     * Sends a JSON point list to the map's AB-line display function.
     */
    fun ABModelShowPoint(jsonStr: String) {
        loadJsUrl(String.format("javascript:ABModelShowPoint('%s')", jsonStr))
    }

    /**
     * 手绘航线，追加航线点
     * @param sprayMode 喷洒模式
     * @param path 航线点 json
     */
    fun addHandPaintRoute(sprayMode: Int, path: String) {
        // Both values are passed as quoted JS strings, so the spray mode reaches the script as
        // text, not as a number.
        loadJsUrl("javascript:addHandPaintRoute('$sprayMode','$path')")
    }

    /**
     * 展示手绘航线
     */
    fun showHandPaintRoute() {
        loadJsUrl(String.format("javascript:showHandPaintRoute()"))
    }

    /**
     * 隐藏手绘航线
     */
    fun hideHandPaintRoute() {
        loadJsUrl(String.format("javascript:hideHandPaintRoute()"))
    }

    /**
     * The script template comes from `SurveyJsApi.LOCATION_BASE_STATION`, and the coordinates are
     * filled in as JSON.
     */
    fun locationBaseStation(latLng: LatLng) {
        val address = String.format(SurveyJsApi.LOCATION_BASE_STATION, latLng.toJson())
        loadJsUrl(address)
    }

    /**
     * Places the survey-device marker at the given position; `clearSurveyTool` removes it.
     */
    fun showSurveyToolLocation(latLng: LatLng){
        loadJsUrl("javascript:locationSurveyDevice('${latLng.toJson()}')")
    }

    fun clearSurveyTool(){
        loadJsUrl("javascript:clearSurveyDevice()")
    }

    /**
     * Always sends the shared `mLatLng`. `isPanToCenter` is encoded in the JSON and tells the map
     * whether to move the view or only the marker.
     */
    fun locationCenter(isPanToCenter: Boolean) {
        val url = String.format(NavigateJsApi.LOCATION_CENTER, mLatLng.toJson(isPanToCenter))
        loadJsUrl(url)
    }

    /**
     * Stores the position before drawing it, so a later UAV-mode `addBorderPoint` uses exactly the
     * point last shown on the map.
     */
    fun uavMoved(latLng: GeoPoint, headDirection: Int, isPanToCenter: Boolean) {
        uavLatLng = latLng
        loadJsUrl("javascript:uavMoved('${latLng.toJson(headDirection, isPanToCenter)}')")
    }

    /**
     * The JSON carries a `pointA` and a `pointB` key, and the empty one marks which end is being
     * set.
     */
    fun ABModelAddPoint(jsonData: String) {
        var url = String.format(SurveyJsApi.AB_ADD_POINT, jsonData)
        loadJsUrl(url)
    }


    /**
     * 设置当前生产单和地块
     *
     * @param field2 地块对象
     * @param require 生产单对象
     */
    fun showField(require: Require, field2: Field2) {
        // Only assigns state. Nothing is drawn here. For that, see `showField2`.
        mRequire = require
        mField2 = field2
        // `isHighAcc` is true only for `ch_type` 1. `StaticObj.chType` is the value that the GEN3
        // accuracy check in `checkBeforeCal` reads.
        StaticObj.isHighAcc = mField2.ch_type == 1
        StaticObj.chType = mField2.ch_type
    }

    /**
     * Changes `ch_type` 1 or 5 to 0 and leaves other values as they are. `StaticObj.isHighAcc` and
     * `StaticObj.chType` keep whatever `showField` last set.
     */
    fun changeChType(){
        if (mField2.ch_type == 1 || mField2.ch_type == 5) mField2.ch_type = 0
    }
    /**
     * 需要加载地块，运维等信息的地图加载地块
     *
     * @param field2 地块对象
     * @param require 生产单对象
     */
    fun showField2(require: Require, field2: Field2) {
        // Unlike `showField`, this method leaves `StaticObj.chType` unchanged.
        mRequire = require
        mField2 = field2
        StaticObj.isHighAcc = mField2.ch_type == 1
        // Mode 2, or mode 1 with a pending update, draws from the stored `allPointJson` string.
        // Plain mode 1 draws from the in-memory `mapPoint` instead. Any other mode draws nothing.
        if (mField2.mode == 2 || (mField2.mode == 1 && mField2.isNeedUpdate)) {
            locationCenter(false)

            var gson = Gson()
            var mapPoint = gson.fromJson(mField2.allPointJson,MapPoint::class.java)
            // The border and every barrier ring go through `gcjListToWgs84` before being sent.
            // Barriers are rebuilt into a new list, one converted ring per original ring.
            mapPoint.borderPoint  = mapPoint.borderPoint.gcjListToWgs84()
            var wgsBarrier = arrayListOf<List<List<String>>>()
            mapPoint.barrierPoint.forEach { b ->
                wgsBarrier.add(b.gcjListToWgs84())
            }
            mapPoint.barrierPoint = wgsBarrier

            val formatAllPoint = String.format(SurveyJsApi.SHOW_AREA, Gson().toJson(mapPoint));

            loadJsUrl(formatAllPoint);
        } else if (mField2.mode == 1) {
            var mapPoint = mField2.mapPoint
            val gson = Gson()
            // 深拷贝一份，避免修改地块原有坐标
            val newMapPoint = gson.fromJson(gson.toJson(mapPoint), MapPoint::class.java)
            newMapPoint.borderPoint = newMapPoint.borderPoint.gcjListToWgs84()
            var wgsBarrier = arrayListOf<List<List<String>>>()
            newMapPoint.barrierPoint.forEach { b ->
                wgsBarrier.add(b.gcjListToWgs84())
            }
            newMapPoint.barrierPoint = wgsBarrier

            locationCenter(false)
            loadJsUrl(
                String.format(SurveyJsApi.SHOW_AREA, Gson().toJson(newMapPoint))
            )

            // Speaks a warning when `mapPoint2Info` reports `isSort` for the stored, unconverted
            // points.
            if (ObjectFormatManager.mapPoint2Info(mapPoint).isSort) TTSSpeech.speak(R.string.tts_plot_cross)
        }

        mActivity.launch {
        }
    }

    /**
     * Always clears the existing outlines first, so an empty or null list just leaves the map
     * without any field outlines.
     */
    fun showAllField2Area(list: ArrayList<Field2>) {
        clearAllField2Area()
        if (Util.isEmpty(list)) return
        val boardPoints = arrayListOf<List<List<String>>>()
        list.forEach {
            // A field whose border conversion throws is skipped silently, and the remaining fields
            // are still drawn.
            try {
                boardPoints.add(it.usedBorderPoint.gcjListToWgs84())
            } catch (e: Exception) {
            }
        }
        val json = Gson().toJson(boardPoints)
        showAllField2Area(json)
    }

    fun clearAllField2Area() {
        var url = SurveyJsApi.HIDE_AREA_LIST
        loadJsUrl(url)
    }

    /**
     * Fills the JSON array of border rings into the `SHOW_AREA_LIST` template.
     */
    private fun showAllField2Area(json: String) {
        var url = String.format(SurveyJsApi.SHOW_AREA_LIST, json)
        loadJsUrl(url)
    }

    fun getSlopCalculationAllInAreaPoints() {
        loadJsUrl("javascript:getSlopCalculationAllInAreaPoints()")
    }

    /**
     * Builds one display entry per field: converted border, name, used flag, and area formatted by
     * `I18nUtil.conversionMuArea`. Like the other variant, it clears the map first and stops on an
     * empty list.
     */
    fun showAreaListNew(list: ArrayList<Field2>) {
        clearAllField2Area()
        if (Util.isEmpty(list)) return
        val fieidList = arrayListOf<MapFieldInfo>()
        list.forEach {
            val fieldInfo = MapFieldInfo()
            fieldInfo.boarderData = it.usedBorderPoint.gcjListToWgs84()
            fieldInfo.fieldName = it.name
            fieldInfo.is_used = it.isUsed
            // `field_area` is parsed with `toFloat()`, so a field area that is not a number throws
            // out of this method.
            fieldInfo.field_area = I18nUtil.conversionMuArea(it.field_area.toFloat(),false)
            fieidList.add(fieldInfo)
        }
        val json = Gson().toJson(fieidList)
        showAreaListNew(json)
    }

    fun showAreaListNew(json: String) {
        loadJsUrl("javascript:showAreaListNew('$json')")
    }

    fun BarrierErrorDetail() {
        loadJsUrl("javascript:BarrierErrorDetail()")
    }

    fun getBorderBarrierErrorDetail(jsonData: String) {
        loadJsUrl("javascript:getBorderBarrierErrorDetail('$jsonData')")
    }

    /**
     * Replaces `mField2` and asks the map to check the border and barriers. The result comes back
     * through `invokeBarrierError`, which under the `UPLOAD_VERIFY` tag stays silent and posts
     * `UploadVerify`.
     */
    fun verifyField(field2: Field2) {
        mField2 = field2
        if (mField2.mode == 2 || (mField2.mode == 1 && mField2.isNeedUpdate)) {
            // The tag is set before the script is sent, so the callback is already routed to the
            // verify path when it arrives.
            JSCallTag.getIntance().callJS(
                JSCallTag.JSBackMethod.responseBarrierErrorDetail,
                JSCallTag.TAG.UPLOAD_VERIFY
            )
            var gson = Gson()
            var mapPoint = gson.fromJson(mField2.allPointJson,MapPoint::class.java)
            mapPoint.borderPoint  = mapPoint.borderPoint.gcjListToWgs84()
            var wgsBarrier = arrayListOf<List<List<String>>>()
            mapPoint.barrierPoint.forEach { b ->
                wgsBarrier.add(b.gcjListToWgs84())
            }
            mapPoint.barrierPoint = wgsBarrier

            getBorderBarrierErrorDetail(Gson().toJson(mapPoint))
        } else if (mField2.mode == 1) {
            val mapPoint = mField2.mapPoint
            val gson = Gson()
            // The Gson round-trip produces an independent copy, so the barrier conversion below
            // does not touch `mField2.mapPoint`.
            val newMapPoint = gson.fromJson(gson.toJson(mapPoint, MapPoint::class.java), MapPoint::class.java)
            newMapPoint.borderPoint = mapPoint.borderPoint.gcjListToWgs84()
            var wgsBarrier = arrayListOf<List<List<String>>>()
            newMapPoint.barrierPoint.forEach { b ->
                wgsBarrier.add(b.gcjListToWgs84())
            }
            newMapPoint.barrierPoint = wgsBarrier

            val json = Gson().toJson(newMapPoint)
            JSCallTag.getIntance().callJS(
                JSCallTag.JSBackMethod.responseBarrierErrorDetail,
                JSCallTag.TAG.UPLOAD_VERIFY
            )
            getBorderBarrierErrorDetail(json)
        }
    }

    fun getBarrierEditErrorDetail() {
        loadJsUrl("javascript:getBarrierEditErrorDetail()")
    }

    fun getArea(points: String) {
        loadJsUrl("javascript:calculateAreaWithBorderPoints('$points')")
    }

    fun mapCenterMoveToLatLng(latLng: String) {
        loadJsUrl("javascript:mapCenterMoveToLatLng('$latLng')")
    }

    fun BorderErrorDetail() {
        loadJsUrl("javascript:BorderErrorDetail()")

    }

    fun highlightSelectArea(json: String) {
        loadJsUrl("javascript:hightShowSeletArea('$json')")
    }

    fun switchShowDistance(isShow: Boolean){
        loadJsUrl("javascript:switchShowDistance($isShow)")
    }

    fun switchHDMap(json: String) {
        Log.e(javaClass.simpleName, json)
        loadJsUrl("javascript:changeMapLayer('$json')")
    }

    fun surveyActive(isStart: Boolean) {
        loadJsUrl("javascript:surveyActive($isStart)")
    }

    fun selectBorderPoint(index: String) {
        loadJsUrl("javascript:selectBorderPoint($index)")
    }

    fun selectBorderPoint() {
        loadJsUrl("javascript:selectBorderPoint()")
    }

    fun selectBarrierField(index: String) {
        loadJsUrl("javascript:selectBarrierField($index)")
    }

    /**
     * Runs the checks in order and stops at the first failure: Bluetooth on, survey device
     * connected, base-station link for the current mode, then the fix quality for each device
     * generation. Most failures set `ItemInfo.currentItemInfo`, speak and toast a message, and
     * call `report()` before returning false.
     */
    fun checkBeforeCal(): Boolean {
        // Besides the warning, this offers a dialog that opens the system Bluetooth settings.
        if (!BleManager.getInstance().isBlueEnable) {
            ttsMessage(R.string.tts_no_bluetooth_enabled)
            ConfirmDialog.newBuilder(mActivity)
                .setMessage(R.string.tts_no_bluetooth_enabled)
                .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                    override fun onConfirm(view: View?): Boolean {
                        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                        mContext.startActivity(intent)
                        return true
                    }
                }).build().show()
            ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_BLE
            report()
            return false
        }
        // Starts the device-connection flow on the main view instead of only warning.
        if (!BlePrensenter.isConnSurveyDevice) {
            ttsMessage(R.string.tts_not_connected_mapping_device)
            ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_SURVEY
            mainPresenter.mainView.connetSurveyDevice(true)
            report()
            return false
        }
        // 按基站模式检查差分连接
        when (MainViewModel.mode) {
            0 -> {
                if (!DGPSManager.isDGPSConnected()) {
                    ttsMessage(R.string.base_not_connect)
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_BS_ONLINE
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.base_not_connect)
                        .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                            override fun onConfirm(view: View?): Boolean {
                                BaseStationInfoActivity.launch(mActivity)
                                return true
                            }
                        }).build().show()
                    report()
                    return false
                }
            }
            2 -> {
                if (!DGPSManager.isDGPSConnected()) {
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_BS_QX
                    ttsMessage(R.string.exception_state1)
                    ConfirmDialog.newBuilder(mActivity).setMessage(R.string.exception_state1)
                        .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                            override fun onConfirm(view: View?): Boolean {
                                BaseStationInfoActivity.launch(mActivity)
                                return true
                            }
                        }).build().show()
                    report()
                    return false
                }
            }
            3 -> {
                if (!DGPSManager.isDGPSConnected()){
                    ttsMessage(R.string.exception_state1)
                    ConfirmDialog.newBuilder(mActivity)
                            .setMessage(R.string.exception_state1)
                            .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                                override fun onConfirm(view: View?): Boolean {
                                    BaseStationInfoActivity.launch(mActivity)
                                    return true
                                }
                            }).build().show()
                    return false
                }
            }
        }

        // The GEN1 and GEN2 checks read this last position package from `DGpsDataHandler`; GEN3
        // reads the device's own position instead.
        val positionPackage = DGpsDataHandler.positionPackage

        // The generation is read from `StaticObj.getSurveyGen()`. A generation other than GEN1,
        // GEN2 or GEN3 always fails with `exception_state12`.
        when (StaticObj.getSurveyGen()) {
            StaticObj.GEN1 -> {
                 if (MainViewModel.mode == 0 && !DGPSManager.isDGPSConnected()){
                     ttsMessage(R.string.base_not_connect)
                     ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_BS_ONLINE
                     ConfirmDialog.newBuilder(mActivity).setMessage(R.string.base_not_connect)
                             .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                                 override fun onConfirm(view: View?): Boolean {
                                     BaseStationInfoActivity.launch(mActivity)
                                     return true
                                 }
                             }).build().show()
                     report()
                     return false
                 }else if (MainViewModel.mode == 2 && !DGPSManager.isDGPSConnected()){
                     ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_BS_QX
                     ttsMessage(R.string.exception_state1)
                     ConfirmDialog.newBuilder(mActivity).setMessage(R.string.exception_state1)
                             .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                                 override fun onConfirm(view: View?): Boolean {
                                     BaseStationInfoActivity.launch(mActivity)
                                     return true
                                 }
                             }).build().show()
                     report()
                     return false
                 }
                // The check fails when there are no satellites or when `sol_stat` is not 0.
                if (positionPackage.svs == 0 || positionPackage.sol_stat != 0) {
                    ttsMessage(R.string.exception_state2)
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_SVS
                    report()
                    return false
                } else {
                    // A `pos_type` from 0 to 16 counts as not good enough. `checkGen1DiffSvs` only
                    // picks the message, and the check still returns false.
                    if (positionPackage.pos_type in 0..16) {
                        this.checkGen1DiffSvs(positionPackage, 1)
                        report()
                        return false
                    } else {
                        // The limits depend on `mField2.ch_type`. Any value other than 0 or 1
                        // passes without a standard-deviation check.
                        when (mField2.ch_type) {
                            0 -> {
                                // For `ch_type` 0, either standard deviation at 1 or above fails.
                                // For example, `lat_std` 0.8 with `lon_std` 1.2 fails with type 3.
                                if (positionPackage.getLat_std() >= 1 || positionPackage.getLon_std() >= 1) {
                                    this.checkGen1DiffSvs(positionPackage, 3)
                                    report()
                                    return false
                                }
                            }
                            // `ch_type` 1 also needs `pos_type` of at least 32, with both
                            // deviations under 0.25. For example, `pos_type` 50 with `lat_std` 0.3
                            // fails with type 2, while the same fix would pass for `ch_type` 0.
                            1 -> {
                                if (positionPackage.pos_type < 32 || positionPackage.getLat_std() >= 0.25
                                    || positionPackage.getLon_std() >= 0.25
                                ) {
                                    this.checkGen1DiffSvs(positionPackage, 2)
                                    report()
                                    return false
                                }
                            }
                        }
                    }
                }
            }
            StaticObj.GEN2 -> {
                // GEN2 always rejects `ch_type` 0, whatever the fix looks like.
                if (mField2.ch_type == 0) {
                    ttsMessage(R.string.tts_gen2_not_support_common)
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_GEN2_COMMON
                    report()
                    return false
                } else {
                    if (MainViewModel.mode == 2 && !DGPSManager.isDGPSConnected()){
                        ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_BS_QX
                        ttsMessage(R.string.exception_state1)
                        ConfirmDialog.newBuilder(mActivity).setMessage(R.string.exception_state1)
                                .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                                    override fun onConfirm(view: View?): Boolean {
                                        BaseStationInfoActivity.launch(mActivity)
                                        return true
                                    }
                                }).build().show()
                        report()
                        return false
                    } else {
                        // GEN2 counts satellites through `getSolnSvs()`, where GEN1 uses `svs`.
                        if (positionPackage.getSolnSvs() == 0 || positionPackage.getSol_stat() != 0) {
                            ttsMessage(R.string.exception_state2)
                            ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_SVS
                            report()
                            return false
                        } else {
                            // GEN2 treats `pos_type` 0 to 49 as too low, a wider range than GEN1's
                            // 0 to 16.
                            if (positionPackage.pos_type in 0..49) {
                                this.checkGen2DiffSvs(positionPackage, 1)
                                report()
                                return false
                            } else if (positionPackage.getLat_std() >= MAX_HOR_STD || positionPackage.getLon_std() >= MAX_HOR_STD || positionPackage.getHgt_std() >= MAX_VER_STD) {
                                this.checkGen2DiffSvs(positionPackage, 2)
                                report()
                                return false
                            }
                        }
                    }
                }
            }

            // The GEN3 failures below speak and toast a message, but they neither set `ItemInfo`
            // nor call `report()`.
            StaticObj.GEN3 -> {
                if (DevManager.currentDev == null) return false
                // When the app's data mode differs from the device's `localMode`, `DataInfo.mode`
                // is switched (1 becomes 0, anything else becomes 1). The dialog then names the
                // mode just switched to, and this attempt fails, so the user has to try again.
                if (DataInfo.mode != DevManager.currentDev!!.localMode) {
                    DataInfo.changeMode(if (DataInfo.mode == 1) 0 else 1)
                    ConfirmDialog.newBuilder(mActivity).setMessage(
                        String.format(
                            mActivity.getString(R.string.mode_not_match),
                            if (DataInfo.mode == 1) mActivity.getString(R.string.offline_mode) else mActivity.getString(
                                R.string.online_mode)
                        )
                    ).build().show()
                    return false
                }
                val devPosition: DevPosition = DevManager.currentDev!!.devicePosition

                // A device reporting zero satellites fails before its correction age is checked.
                if (devPosition.gpsNumSat == 0) {
                    ttsMessage(R.string.exception_state2)
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_SVS
                    report()
                    return false
                }

                // A correction age of exactly 0 or over 5 fails. For example, 3.2 passes, while 0
                // and 6.0 both fail.
                var isNetDiffError = (devPosition.gpsDiffAge == 0f || devPosition.gpsDiffAge > 5f)

                if (isNetDiffError) {
                    ttsMessage(R.string.exception_state3)
                    return false
                }

                if (!isNetDiffError) {
                    // Even with a valid correction age, fewer than 6 satellites fail.
                    val isSatError=    devPosition.gpsNumSat<6
                    if(isSatError){
                        ttsMessage(R.string.exception_state4)
                        return false
                    }else{
                        // Reads the global `StaticObj.chType` set by `showField`, not
                        // `mField2.ch_type`. Types 1 and 5 need accuracy level 2 or more, type 0
                        // needs at least 1, and other types pass.
                        when (StaticObj.chType) {
                            1, 5 -> if (devPosition.positionAccuracyLevel < 2) {
                                ttsMessage(R.string.exception_state5)
                                return false
                            }
                            0 -> if (devPosition.positionAccuracyLevel < 1) {
                                ttsMessage(R.string.exception_state5)
                                return false
                            }
                        }
                    }

                }
            }
            else -> {
                ttsMessage(R.string.exception_state12)
                return false
            }
        }


        return true
    }

    //GEN1 模式差分时间和卫星实时数
    private fun checkGen1DiffSvs(positionPackage: PositionPackage, type: Int) {
        // Picks which message and `ItemInfo` code to record after a GEN1 fix is rejected. `type` 1
        // means `pos_type` was too low, 2 means the high-accuracy limits failed, and 3 means the
        // common limits failed. The first failing condition wins: correction age, then satellite
        // counts, otherwise the accuracy message.
        val isNetDiffError =
             positionPackage.diff_age == 0f || positionPackage.diff_age > 5
        if (isNetDiffError) {
            ttsMessage(R.string.exception_state3)
            if (type==1){
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_POS_LESS_17_DIFF
            }else if (type==2){
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_HIGH_DIFF
            }else if (type==3){
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_COMMON_DIFF
            }
            return
        } else {
            // Both counts must be high enough. For example, `svs` 18 with `solnSvs` 9 still counts
            // as a satellite error.
            val isSatError =
                 positionPackage.svs < 16 || positionPackage.solnSvs < 10
            if (isSatError) {
                ttsMessage(R.string.exception_state4)
                if (type==1){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_POS_LESS_17_SVS
                }else if (type==2){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_HIGH_SVS
                }else if (type==3){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_COMMON_SVS
                }
                return
            } else {
                // Reached when both the correction age and the satellite counts are fine, so the
                // rejection is blamed on accuracy alone.
                ttsMessage(R.string.exception_state5)
                if (type==1){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_POS_LESS_17_SVS_DIFF
                }else if (type==2){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_HIGH_SVS_DIFF
                }else if (type==3){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_COMMON_SVS_DIFF
                }

            }
        }
    }

    //GEN2 模式差分时间和卫星实时数
    private fun checkGen2DiffSvs(positionPackage: PositionPackage, type: Int) {
        // Same decision order as `checkGen1DiffSvs`, but only types 1 and 2 set an `ItemInfo` code
        // here. The satellite check uses `solnSvs` alone.
        val isNetDiffError =
             positionPackage.diff_age == 0f || positionPackage.diff_age > 5
        if (isNetDiffError) {
            ttsMessage(R.string.exception_state3)
            if (type==1){
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_POS_LESS_17_DIFF
            }else if (type==2){
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_HIGH_DIFF
            }else if (type==3){
                ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_COMMON_DIFF
            }
            return
        } else {
            // GEN2 needs at least 22 solution satellites. For example, 21 records a satellite
            // error, and 22 falls through to the accuracy message.
            val isSatError =
                 positionPackage.solnSvs < 22
            if (isSatError) {
                if (type==1){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_POS_LESS_17_SVS
                }else if (type==2){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_HIGH_SVS
                }
                ttsMessage(R.string.exception_state4)
                return
            } else {
                if (type==1){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_POS_LESS_17_SVS_DIFF
                }else if (type==2){
                    ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_HIGH_SVS_DIFF
                }
                ttsMessage(R.string.exception_state5)

            }
        }
    }

    /**
     * Waits for the GEN1/GEN2 measurement stream and hands a result with status 14 to the private
     * `addBorderPoint`. Other statuses are explained through `ttsSurvey`.
     */
    private fun addBorderPointByApp(pointFlag: Int, tipDialog: LoadingProgressDialog) {
        mActivity.mDisposable.add(DGpsDataHandler.getInstance().startListenerGeoPoint()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Consumer<Pair<Int, GeoPoint>> {
                override fun accept(integerGeoPointPair: Pair<Int, GeoPoint>?) {
                    // The loading dialog closes on every emitted result, and on error it closes
                    // through the error consumer.
                    tipDialog.dismiss()
                    when (integerGeoPointPair!!.first) {
                        // 14 为测点成功
                        14 -> {
                            ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_SUCCESS
                            Log.e("addBorderPoint", "SUCCESS")
                            addBorderPoint(pointFlag, integerGeoPointPair)
                        }
                        else -> {
                            Log.e("addBorderPoint", "failure state:${integerGeoPointPair!!.first}")
                            ttsSurvey(integerGeoPointPair!!.first)
                        }
                    }
                    // Runs after either outcome, so `ItemInfo` already holds the success code or
                    // the code left by the earlier checks.
                    report()
                }
            }, Consumer<Throwable> { tipDialog.dismiss() }))
    }

    /**
     * Routes a measured point to the map function that matches `pointFlag`. A flag with no branch
     * is silently ignored.
     */
    private fun addBorderPoint(
        pointFlag: Int,
        integerGeoPointPair: Pair<Int, GeoPoint>
    ) {
        when (pointFlag) {
            Constants.POINT_BORDER -> {
                ttsMessage(R.string.tts_add_border_point)
                Log.e("addBorderPoint", "javascript:addBorderPoint('${integerGeoPointPair.second.toJson()}')")
                loadJsUrl("javascript:addBorderPoint('${integerGeoPointPair.second.toJson()}')")
            }
            Constants.POINTA -> {
                ttsMessage(R.string.tts_add_survey_point)
                val jsonParams: MutableMap<String, Any> = HashMap()
                jsonParams["pointA"] = integerGeoPointPair.second
                // An empty `pointB` tells the map that only point A is being set; the `POINTB`
                // branch does the reverse.
                jsonParams["pointB"] = ""
                val json = Gson().toJson(jsonParams)
                ABModelAddPoint(json)
            }
            Constants.POINTB -> {
                ttsMessage(R.string.tts_add_survey_point)
                val jsonParams: MutableMap<String, Any> = HashMap()
                jsonParams["pointA"] = ""
                jsonParams["pointB"] = integerGeoPointPair.second
                val json = Gson().toJson(jsonParams)
                ABModelAddPoint(json)
            }
            Constants.POINT_CUSTOMIZE -> {
                ttsMessage(R.string.tts_add_survey_point)
                Log.e("addBorderPoint", "javascript:customAirPlanAddPoint('${integerGeoPointPair.second.toJson()}')")
                loadJsUrl("javascript:customAirPlanAddPoint('${integerGeoPointPair.second.toJson()}')")
            }
            Constants.POINT_SPOT_CALIBRATION -> {
                ttsMessage(R.string.tts_add_calibration_point)
                loadJsUrl("javascript:addSpotCalibrationPoint('${integerGeoPointPair.second.toJson()}')")
            }
        }
    }

    /**
     * Measures through the connected survey device in a coroutine. Fault codes beginning with "4"
     * only trigger a warning, and the measurement still goes ahead.
     */
    private fun addBorderPointBySurveyTool(pointFlag: Int, tipDialog: LoadingProgressDialog){
        val currentDev = DevManager.currentDev
        if (currentDev==null){
            ToastUtils.showShort(R.string.tts_not_connected_mapping_device)
            return
        }
        val devFault = currentDev.devFault
        val faultCodes = devFault.faultCodes
        var ifDiff = false
        faultCodes.forEach {
            if (it.startsWith("4")) ifDiff = true
        }
        if (ifDiff) {
            ToastUtils.showShort(R.string.tts_dgps_error)
            TTSSpeech.speak(R.string.tts_dgps_error)
        }

        // `startSurvey` suspends until the device answers. Status 14 adds the point, 13 shows a
        // timeout toast, and any other status just closes the dialog. No `report()` is sent on
        // this path.
        mActivity.launch {
            val result = startSurvey(mActivity)
            when (result.first){
                14 -> {
                    addBorderPoint(pointFlag,result)
                }
                13 -> {
                    ToastUtils.showShort(R.string.tts_survey_timeout)
                }
            }
            tipDialog.dismiss()
        }
    }

    /**
     * Bound to the cancel button of the loading dialog. It asks the device to stop measuring and
     * observes the returned result with a no-op observer tied to the activity's lifecycle.
     */
    private fun stopSurvey(){
        val currentDev = DevManager.currentDev
        if (currentDev==null) {
            ToastUtils.showShort(R.string.tts_not_connected_mapping_device)
        }

        mActivity.launch {
            var stopSurvey = stopSurveyPoint(mActivity)
            stopSurvey.observe(mActivity, Observer { })
        }
    }

    /**
     * The branches are checked in order: UAV mode reuses `uavLatLng`, survey mode measures a new
     * point after `checkBeforeCal`, and otherwise the web map supplies the point itself.
     */
    fun addBorderPoint(pointFlag: Int) {
        // The UAV branch has no case for `POINT_SPOT_CALIBRATION`, so that flag does nothing in
        // UAV mode.
        if (StaticObj.isUavMode) {
            when (pointFlag) {
                Constants.POINT_BORDER -> {
                    ttsMessage(R.string.tts_add_border_point)
                    Log.e("addBorderPoint", "javascript:addBorderPoint('${uavLatLng.toJsonUav()}')")
                    loadJsUrl("javascript:addBorderPoint('${uavLatLng.toJsonUav()}')")
                }
                Constants.POINTA -> {
                    ttsMessage(R.string.tts_add_survey_point)
                    val jsonParams: MutableMap<String, Any> = HashMap()
                    jsonParams["pointA"] = uavLatLng
                    jsonParams["pointB"] = ""
                    val json = Gson().toJson(jsonParams)
                    ABModelAddPoint(json)
                }
                Constants.POINTB -> {
                    ttsMessage(R.string.tts_add_survey_point)
                    val jsonParams: MutableMap<String, Any> = HashMap()
                    jsonParams["pointA"] = ""
                    jsonParams["pointB"] = uavLatLng
                    val json = Gson().toJson(jsonParams)
                    ABModelAddPoint(json)
                }
                Constants.POINT_CUSTOMIZE -> {
                    ttsMessage(R.string.tts_add_survey_point)
                    Log.e(
                        "addBorderPoint",
                        "javascript:customAirPlanAddPoint('${uavLatLng.toJsonUav()}')"
                    )
                    loadJsUrl("javascript:customAirPlanAddPoint('${uavLatLng.toJsonUav()}')")
                }
            }
        } else if (mainPresenter.mapMenuMode.isSurveyMode) {
            // A failed check has already told the user why, so this returns without showing the
            // loading dialog.
            if (!checkBeforeCal()) return
            Log.e("addBorderPoint","add point")
            // Cancelling the dialog stops the device measurement through `stopSurvey`.
            val tipDialog = LoadingProgressDialog.newBuilder(mActivity)
                .setMessage(R.string.coordinate_computation)
                .setCancelListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        stopSurvey()
                    }
                }).build()
            tipDialog.show()
            // Set after the checks pass and the dialog is shown, so the reported duration covers
            // only the measurement itself.
            startDotTimeMills = System.currentTimeMillis()
            // Routing reads `StaticObj.currGen`; GEN1 and GEN2 measure through the app's DGPS
            // stream, and GEN3 through the device.
            when {
                StaticObj.currGen == StaticObj.GEN1 || StaticObj.currGen == StaticObj.GEN2-> {
                    addBorderPointByApp(pointFlag, tipDialog)
                }
                StaticObj.currGen == StaticObj.GEN3 -> {
                    addBorderPointBySurveyTool(pointFlag,tipDialog)
                }
            }

        } else {
            // Calls without arguments leave the choice of coordinates to the map. Only the border
            // case shows a loading tip, which the map callback is expected to dismiss.
            when (pointFlag) {
                Constants.POINT_BORDER -> {
                    Tip.showLoading(mContext)
                    ttsMessage(R.string.tts_add_border_point)
                    loadJsUrl("javascript:addBorderPoint()")
                }
                Constants.POINTA -> {
                    // "+" marks which AB end the map should fill in, and the empty string leaves
                    // the other end alone.
                    val tmpPointA = ABPoint()
                    tmpPointA.pointA = "+"
                    tmpPointA.pointB = ""
                    val json = Gson().toJson(tmpPointA)
                    ABModelAddPoint(json)
                }
                Constants.POINTB -> {
                    val tmpPointB = ABPoint()
                    tmpPointB.pointA = ""
                    tmpPointB.pointB = "+"
                    val json = Gson().toJson(tmpPointB)
                    ABModelAddPoint(json)
                }
                Constants.POINT_CUSTOMIZE -> {
                    ttsMessage(R.string.tts_add_survey_point)
                    Log.e("addBorderPoint", "javascript:customAirPlanAddPoint()")
                    loadJsUrl("javascript:customAirPlanAddPoint()")
                }
                Constants.POINT_SPOT_CALIBRATION -> {
                    ttsMessage(R.string.tts_add_calibration_point)
                    loadJsUrl("javascript:addSpotCalibrationPoint()")
                }
            }
        }
    }

    /**
     * Sends one status record for the last step. It returns at once when `DGPSInfo.mode` is null,
     * and otherwise needs `mRequire` to be initialised.
     */
    fun report() {
        if (DGPSInfo.mode == null) return
        val extra = DotExtra()
        extra.reqId = mRequire.requirement_id
        extra.softwareVersion = AndroidUtils.getVersionName(mContext)

        // The reported base mode is one-based. For example, `DGPSInfo.mode` 0 is reported as "1".
        extra.bsModle = (DGPSInfo.mode!! + 1).toString()
        if (DGPSInfo.mode != null) {
            // Mode 0 reports the station's id and name, mode 1 reports id 0 and the name from
            // `baseStationInfo`, and any other mode leaves both unset.
            if (DGPSInfo.mode == 0) {
                extra.baseId = App.baseStation?.baseid
                extra.baseName = App.baseStation?.basename
            } else if (DGPSInfo.mode == 1) {
                extra.baseId = 0
                extra.baseName = App.baseStationInfo?.base_name
            }
        }
        // Counts from the last `startDotTimeMills`, which `addBorderPoint` or `jsAddBarrierPoint`
        // set.
        extra.duration = System.currentTimeMillis() - startDotTimeMills
        extra.stepNum = ItemInfo.getStep()
        // Only GEN1 and GEN2 get a label. GEN3 and unknown generations report an empty string.
        extra.gen = when {
            StaticObj.getSurveyGen() == StaticObj.GEN1 -> {
                "gen1"
            }
            StaticObj.getSurveyGen() == StaticObj.GEN2 -> {
                "gen2"
            }
            else -> {
                ""
            }
        }
        DotReport.reportItemStatusInfo(extra)
    }


    // state 为测点返回的状态码
    private fun ttsSurvey(state: Int) {
        // Turns a failed measurement status into a toast and speech message, and a status with no
        // branch produces no message. Status 15 also restarts the device-connection flow, and 17
        // offers the Bluetooth settings dialog.
        when (state) {
            11 -> {
                ttsMessage(R.string.tts_survey_low_diff)
            }
            12 -> {
                ttsMessage(R.string.exception_state9)
            }
            13 -> {
                ttsMessage(R.string.tts_survey_timeout)
            }
            15 -> {
                ttsMessage(R.string.exception_state6)
                mainPresenter.mainView.connetSurveyDevice(true)
            }
            16 -> {
                ttsMessage(R.string.exception_state7)
            }
            17 -> {
                ttsMessage(R.string.tts_no_bluetooth_enabled)
                ConfirmDialog.newBuilder(mActivity)
                    .setMessage(R.string.tts_no_bluetooth_enabled)
                    .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                        override fun onConfirm(view: View?): Boolean {
                            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                            mContext.startActivity(intent)
                            return true
                        }
                    }).build().show()
            }
            18 -> {
                ttsMessage(R.string.exception_state4)
            }
            19 -> {
                ttsMessage(R.string.exception_state3)
            }
            20 -> {
                ttsMessage(R.string.exception_state8)
            }
            21 -> {
                ttsMessage(R.string.exception_state10)
            }
            22 -> {
                ttsMessage(R.string.exception_state5)
            }
            23 -> {
                ttsMessage(R.string.exception_state11)
            }
        }
    }

    fun showABArea(jsonStr: String) {
        loadJsUrl(String.format("javascript:showABArea('%s')", jsonStr))
    }

    fun hideABArea() {
        loadJsUrl(String.format("javascript:cleanABArea()"))
    }

    /**
     * Shows a loading tip and speaks before the map confirms anything. The map's later callback is
     * expected to close the tip.
     */
    fun deleteBorderPoint(index: Int) {
        Tip.showLoading(mContext)
        TTSSpeech.speak(R.string.tts_delete_border)
        loadJsUrl("javascript:deleteBorderPoint($index)")
    }

    fun repealLastBorderPoint() {
        Tip.showLoading(mContext)
        ttsMessage(R.string.tts_remove_success)
        loadJsUrl("javascript:repealLastBorderPoint()")
    }

    /**
     * Sends the old and new sequence numbers as one JSON object quoted as a JS string.
     */
    fun changeBorderPointSn(originalSn: Int, adjustSn: Int) {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("originalSn", originalSn)
            jsonObj.put("adjustSn", adjustSn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        loadJsUrl("javascript:changeBorderPointSn('$jsonObj')")
    }

    fun repealLastChangeBorderPointSn(isRepealAll: Boolean) {
        loadJsUrl("javascript:repealLastChangeBorderPointSn($isRepealAll)")
    }

    fun switchBorderPointEditModel(isOn: Boolean) {
        loadJsUrl("javascript:switchBorderPointEditModel($isOn)")
    }

    /**
     * Only opens a loading tip and asks the map to start a barrier at `index`; its points are
     * added afterwards through `jsAddBarrierPoint`.
     */
    fun jsCreateBarrier(index: Int) {
        Tip.showLoading(mContext)
        loadJsUrl("javascript:createBarrier($index)")
    }

    fun deleteBarrier(index: Int) {
        Tip.showLoading(mContext)
        TTSSpeech.speak(R.string.tts_delete_barrier)
        loadJsUrl("javascript:deleteBarrier($index)")
    }

    /**
     * Same flow as `addBorderPointByApp`, but `doFinally` closes the dialog on completion, on
     * error and on disposal alike.
     */
    private fun addBarrierPointByApp(index: Int, tipDialog: Dialog) {
        mActivity.mDisposable.add(
            DGpsDataHandler.getInstance().startListenerGeoPoint()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(Action { tipDialog.dismiss() })
                .subscribe(object : Consumer<Pair<Int, GeoPoint>> {
                    @Throws(Exception::class)
                    override fun accept(integerGeoPointPair: Pair<Int, GeoPoint>) {
                        // Status 14 adds the point. Any other status is explained by `ttsSurvey`
                        // and adds nothing.
                        when (integerGeoPointPair.first) {
                            14 -> {
                                addBarrierPoint(index,integerGeoPointPair.second)
                            }
                            else -> {
                                ttsSurvey(integerGeoPointPair!!.first)
                            }
                        }
                        report()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        )
    }

    /**
     * Barrier version of `addBorderPointBySurveyTool`. It gives the same fault-code warning and
     * handles statuses 14 and 13 the same way.
     */
    private fun addBarrierPointBySurvey(index: Int, tipDialog: Dialog) {
        val currentDev = DevManager.currentDev
        if (currentDev==null) {
            ToastUtils.showShort(R.string.tts_not_connected_mapping_device)
            return
        }
        val devFault = currentDev.devFault
        val faultCodes = devFault.faultCodes
        var ifDiff = false
        faultCodes.forEach {
            if (it.startsWith("4")) ifDiff = true
        }
        if (ifDiff) {
            ToastUtils.showShort(R.string.tts_dgps_error)
            TTSSpeech.speak(R.string.tts_dgps_error)
        }

        mActivity.launch {
            val result = startSurvey(mActivity)
            when (result.first){
                14 -> {
                    addBarrierPoint(index,result.second)
                }
                13 -> {
                    ToastUtils.showShort(R.string.tts_survey_timeout)
                }
            }
            tipDialog.dismiss()
        }
    }

    /**
     * Records success and sends the measured coordinates, `baseInfo` and the barrier `index`, so
     * the map adds the point to that barrier.
     */
    private fun addBarrierPoint(index: Int,point: GeoPoint){
        ItemInfo.currentItemInfo = ItemInfo.ITEMINFO_SUCCESS
        ttsMessage(R.string.tts_add_barrier_point)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("latitude",point.latitude)
            jsonObject.put("longitude",point.longitude)
            jsonObject.put("baseInfo",point.baseInfo)
            jsonObject.put("index",index)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        loadJsUrl("javascript:addBarrierPoint('${jsonObject}')")
        Log.e("addBarrierPoint", "javascript:addBarrierPoint('${jsonObject}')")
    }

    /**
     * Survey measurement runs only outside UAV mode. Everywhere else, the map places the barrier
     * point itself from `index` alone.
     */
    fun jsAddBarrierPoint(index: Int) {
        // The start time is recorded before `checkBeforeCal`, so a report from a failed check also
        // measures from this moment.
        if (mainPresenter.mapMenuMode.isSurveyMode && !StaticObj.isUavMode) {
            startDotTimeMills = System.currentTimeMillis()
            if (!checkBeforeCal()) return
            val tipDialog = LoadingProgressDialog.newBuilder(mContext)
                .setMessage(R.string.coordinate_computation)
                .setCancelListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        stopSurvey()
                    }
                }).build()
            tipDialog.show()
            when {
                StaticObj.currGen == StaticObj.GEN1 || StaticObj.currGen == StaticObj.GEN2 -> {
                    addBarrierPointByApp(index, tipDialog)
                }
                StaticObj.currGen == StaticObj.GEN3 -> {
                    addBarrierPointBySurvey(index, tipDialog)
                }
            }
        } else {
            Tip.showLoading(mContext)
            ttsMessage(R.string.tts_add_barrier_point)
            var json = JSONObject()
            try {
                json.put("index", index)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            loadJsUrl("javascript:addBarrierPoint('${json}')")
        }
    }

    /**
     * Adds a barrier point at coordinates the caller already has, with no survey and no loading
     * tip. Latitude and longitude are sent as strings.
     */
    fun jsAddBarrierPoint(index: Int, latitude: String, longitude: String) {
        var json = JSONObject()
        try {
            json.put("index", index)
            json.put("latitude", latitude)
            json.put("longitude", longitude)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        loadJsUrl("javascript:addBarrierPoint('${json}')")
    }

    fun jsRepealLastBarrierPoint(index: Int) {
        Tip.showLoading(mContext)
        ttsMessage(R.string.tts_remove_success)
        loadJsUrl("javascript:repealLastBarrierPoint($index)")
    }

    /**
     * Every spoken prompt here is also shown as a short toast, so it stays visible when speech is
     * muted.
     */
    private fun ttsMessage(id: Int) {
        ToastUtils.showShort(id)
        TTSSpeech.speak(id)
    }

    /**
     * Sends the barrier `index` together with the two sequence numbers, so the map reorders points
     * within that barrier only.
     */
    fun changeBarrierPointSn(index: Int, originalSn: Int, adjustSn: Int) {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("index", index)
            jsonObj.put("originalSn", originalSn)
            jsonObj.put("adjustSn", adjustSn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        loadJsUrl("javascript:changeBarrierPointSn('$jsonObj')")
    }

    /**
     * `isAll` is passed through to the map's repeal function in the JSON.
     */
    fun repealLastChangeBarrierPointSn(index: Int, isAll: Boolean) {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("index", index)
            jsonObj.put("isAll", isAll)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        loadJsUrl("javascript:repealLastChangeBarrierPointSn('$jsonObj')")
    }

    fun switchBarrierPointEditModel(index: Int, isOn: Boolean) {
        var jsonObj = JSONObject()
        try {
            jsonObj.put("index", index)
            jsonObj.put("isOn", isOn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        loadJsUrl("javascript:switchBarrierPointEditModel('$jsonObj')")
    }

    fun rangingModel(isOn: Boolean) {
        loadJsUrl("javascript:rangingModel($isOn)")
    }

    fun addAnchor() {
        loadJsUrl("javascript:addAnchor()")
    }

    fun repealLastRangingPoint() {
        loadJsUrl("javascript:repealLastRangingPoint()")
    }

    fun clearAllPoint() {
        loadJsUrl("javascript:clearAllPoint()")
    }

    fun pointCross() {
        loadJsUrl("javascript:pointCross()")
    }

    fun clearAllLayer() {
        loadJsUrl("javascript:cleanAllLayer()")
    }

    fun showNoFlyZone(jsonData: String) {
        loadJsUrl("javascript:showNoFlyZone('$jsonData')")
    }

    fun cleanNoFlyZone() {
        loadJsUrl("javascript:cleanNoFlyZone()")
    }

    fun dragPointControl(direction: Int) {
        loadJsUrl("javascript:DragPointControlOjbc($direction)")
    }

    fun dragBarPointControl(direction: Int) {
        loadJsUrl("javascript:DragBarPointControlOjbc($direction)")
    }

    fun selectEditBorderPoint(number: Int) {
        loadJsUrl("javascript:selectEditBorderPoint($number)")
    }

    /**
     * Passes `index` and `num` together as one JSON object to the map's `selectBarrierPoint`
     * function.
     */
    fun selectBarrierPoint(index: Int, num: Int) {
        val json = JSONObject()
        json.put("index", index)
        json.put("num", num)
        loadJsUrl("javascript:selectBarrierPoint('$json')")
    }

    /**
     * The single path to the web map. The main view performs the actual load.
     */
    private fun loadJsUrl(jsUrl: String) {
        mainPresenter.mainView.loadJsUrl(jsUrl)
    }


    /**
     * Border events from elsewhere in the app select the matching border point on the map by its
     * `sn`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBorderEvent(border: Border?) {
        if (border != null) {
            selectBorderPoint(border.sn)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBarrierEvent(barrier: Barrier?) {
        if (barrier != null) {
            selectBarrierField(barrier.index)
        }
    }

    /**
     * Takes new location fixes. Only the first fix after the page has loaded pans the map, and
     * every later one just moves the marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLatLngEvent(latLng: LatLng?) {
        if (latLng != null) {
            // Copies into the shared `mLatLng` instead of replacing it, so holders of
            // `getLatLng()` see the update.
            mLatLng.copy(latLng!!)
            // A fix that arrives before the page loads takes the `else` branch, and
            // `onPageFinished` does the first panning instead.
            if (isPageLoadFinish && !isLocationComplete) {
                locationCenter(true)
                isLocationComplete = true
            } else {
                locationCenter(false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseStationEvent(baseStation: BaseStation) {
        // Any base-station event redraws the station, subject to the guards in
        // `loadBaseStationOnMap`.
        loadBaseStationOnMap()
    }

    /**
     * Saves the bitmap as the field photo and returns its absolute path.
     */
    fun getFieldPhoto(historyPhoto: String?, bitmap: Bitmap): String {
        FieldDebug.d("历史图片路径", historyPhoto)
        val mcatPhoto: File
        // An existing history path is overwritten in place. Without one, a new `jpg` name is
        // generated in the cache pictures directory.
        if (TextUtils.isEmpty(historyPhoto) == false) {
            mcatPhoto = File(historyPhoto)
        } else {
            mcatPhoto = File(
                FileUtil.getCacheDirectory(mContext,
                    Environment.DIRECTORY_PICTURES
                ), FileUtil.generateFileName(
                    "jpg"
                )
            )
        }
        FileUtil.saveImageFile(bitmap, mcatPhoto.absolutePath)
        val path: String = mcatPhoto.absolutePath
        return path
    }

    /**
     * Draws the station only after the page has loaded, and only while `isLoadOnMap` is false.
     * Nothing is drawn when no station is set.
     */
    fun loadBaseStationOnMap(){
        if (App.baseStation != null&&isPageLoadFinish) {
            if (!App.baseStation!!.isLoadOnMap)
                locationBaseStation(App.baseStation!!.getLatLng())
        }
    }

    /**
     * Equivalent to `addBorderPoint` with the spot-calibration flag, so it takes the same UAV,
     * survey or map-placed route.
     */
    fun addSurveyPoint(){
        addBorderPoint(Constants.POINT_SPOT_CALIBRATION);
    }
}
