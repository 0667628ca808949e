/*
 * Acts as the presenter for a plot detail screen: loadField stores the current requirement, the
 * field being viewed and its sibling fields, and most other methods then read that shared state,
 * many through non-null assertions, so loadField has to run before those events or calls arrive.
 * The EventBus handlers run on the main thread and react to map updates, calibration results,
 * slope-area results, GPS signal changes and a barrier-back event. Changed field data is written
 * through savePlotDetail, which takes a screenshot of the web view on the main thread and then
 * saves the field on an IO thread. No-fly zones fetched by listNoFlyZone are drawn on the map and
 * later checked against each new plot outline in onMapInfoEvent.
 */
package com.galronix.app.survey.field.detail

import android.text.TextUtils

import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.GpsStrength
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.Area
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.bean.NoFlyZone
import com.galronix.app.survey.bean.NoFlyZoneCircle
import com.galronix.app.survey.bean.PoltDetailBarrierBack
import com.galronix.app.survey.dgps.DGpsManager
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.require.jsonbean.CalibrateResponseDataBean
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.fieldToMap
import com.galronix.app.util.extensions.lifecycle
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The listener supplies the isUpdateChange flag that savePlotDetail and onMapInfoEvent test, and
 * receives onChange after a calibration result.
 */
class PlotDetailPresenter(
        internal val view: PlotDetailContract.View,
        internal val poltHelper: PoltHelper,
        private val onUpdateStateListener: PlotDetailFragment.OnUpdateStateListener
)  : PlotDetailContract.Presenter {

    /**
     * A copy of the sibling list given to loadField, which backDetail passes to editNewField; it
     * is cleared and refilled on every loadField.
     */
    internal var mFields = ArrayList<Field2>()
    /**
     * mCurrentRequire and mCurrentField2 stay null until loadField's map step runs; backDetail
     * checks them, but most event handlers assert them non-null and throw if an event arrives
     * first.
     */
    internal var mCurrentRequire: Require? = null
    internal var mCurrentField2: Field2? = null

    init {
        // start is empty, so building the presenter starts no work.
        start()
    }

    override fun start() {
    }

    /**
     * The steps run on the main thread inside an Rx chain tied to the view's lifecycle, so they
     * are disposed with the owner; the loading indicator is dismissed by doFinally whether the
     * steps succeed or fail.
     */
    override fun loadField(require: com.galronix.app.crm.commlib.db.require.Require, field2: Field2, fields: ArrayList<Field2>) {
        Observable.just(true)
                .bindToLifecycle(view.getLifecycleOwner())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    view.showLoding()
                    mCurrentRequire = require
                    mCurrentField2 = field2
                    mFields.clear()
                    mFields.addAll(fields)
                    // The mode is chosen from localIndex: for example, localIndex 3 gives mode 2,
                    // while 0 or a negative value gives mode 1; onSlopeCalAllInAreaPoints only
                    // flags an area change for update when mode is 1.
                    if (mCurrentField2!!.localIndex > 0) {
                        mCurrentField2!!.mode = 2
                    } else {
                        mCurrentField2!!.mode = 1
                    }
                }
                .doFinally { view.dismiss() }
                .subscribe(
                        { view.loadFieldSuccess(mCurrentRequire!!, mCurrentField2!!) },
                        { view.dismiss() }
                )
    }

    /**
     * Replaced as a whole on each successful listNoFlyZone response and read by onMapInfoEvent; it
     * stays empty until the first response arrives.
     */
    private var mNoFlyZones = ArrayList<NoFlyZone>()


    override fun listNoFlyZone() {
        val mLatLng = MapModelImp.mLatLng
        // The map's current position is converted with gcj_To_Gps84 before the query, and both
        // coordinates are asserted non-null.
        val gps = PositionUtil.gcj_To_Gps84(mLatLng.latitude!!, mLatLng.longitude!!)
        RetrofitFactory.instance.getControllerService(RequireApi::class.java)
                .listNoFlyZone(gps.wgLon, gps.wgLat, 7.0).lifecycle(view.getLifecycleOwner())
                .compose(RxUtils.setNetUIThread())
                .subscribe(object : BaseObserver<java.util.ArrayList<NoFlyZone>>() {
                    // A failed request is ignored, so the earlier zone list and the drawn circles
                    // are kept.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }

                    override fun onSuccess(arrayListBaseResponse: BaseResponse<ArrayList<NoFlyZone>>) {

                        mNoFlyZones.clear()
                        // All returned zones are stored for the outline checks, but only zones
                        // with shape 1 are drawn below.
                        mNoFlyZones.addAll(arrayListBaseResponse.result)
                        for (zone in arrayListBaseResponse.result) {
                            if (zone.shape == 1) {
                                // The first two comma-separated values are read as latitude and
                                // then longitude.
                                val topLeft = zone.coordinates.split(",")
                                var lat = topLeft[0].toDouble()
                                var lng = topLeft[1].toDouble()
                                // Only coordinatesType 2 goes through gcj_To_Gps84; the
                                // coordinates of any other type are used as they are.
                                if (zone.coordinatesType == 2) {
                                    val temLatLnt = PositionUtil.gcj_To_Gps84(lat, lng)
                                    lat = temLatLnt.wgLat
                                    lng = temLatLnt.wgLon
                                }

                                val noFlyZoneCircle = NoFlyZoneCircle()
                                noFlyZoneCircle.centerPint = doubleArrayOf(lat, lng)
                                noFlyZoneCircle.radius = zone.radius

                                // Each circle is sent to the view as its own JSON string, so the
                                // view gets one call per drawn zone.
                                view.showNoFlyZone(Gson().toJson(noFlyZoneCircle))
                            }
                        }
                    }
                })
    }


    /**
     * This is reached directly or after a slope-area save, and every branch ends in
     * view.getFieldError, either right away or through the editNewField callback.
     */
    override fun backDetail() {
        if (mCurrentRequire == null || mCurrentField2 == null) {
            view.getFieldError()
            return
        }

        if (TextUtils.equals(mCurrentRequire!!.requirement_state, Require.STATE_FINISHED)) {
            view.getFieldError()
            return
        }

        // The execute type is set before checkFieldHasTask so that the helper runs this check in
        // its update-back mode.
        poltHelper.setPoltexecutetype(PoltHelper.POLTEXECUTETYPE.UPDATEBACK)
        poltHelper.checkFieldHasTask(mCurrentField2!!, object : PoltHelper.CheckFieldHasTaskResult{
            override fun onResult(isUsed: Int) {
                when (isUsed) {
                    0 -> {
                        view.getFieldError()
                    }
                    else -> {
                        when {
                            // Code 3 stops here only for an offline field (offlineFlag 1); an
                            // online field with code 3 falls through to editNewField.
                            isUsed == 3 && mCurrentField2!!.offlineFlag == 1 -> {
                                view.getFieldError()
                            }
                            isUsed == 4 -> {
                                // updateRequire writes asynchronously, so getFieldError runs
                                // without waiting for the database write to finish.
                                mCurrentRequire!!.freeze = 1
                                updateRequire()
                                view.getFieldError()
                            }
                            isUsed == 5 -> {
                                mCurrentRequire!!.requirement_state = Require.STATE_FINISHED
                                updateRequire()
                                view.getFieldError()
                            }
                            else -> {
                                poltHelper.editNewField(mCurrentField2!!, mFields) {
                                    view.getFieldError()
                                }
                            }
                        }
                    }
                }
            }
        })


    }

    /**
     * Writes mCurrentRequire to the require table inside an Rx chain tied to the view's lifecycle;
     * results and errors are both ignored.
     */
    fun updateRequire() {
        Observable.just(1).map {
            UserDataBase.getInatance().requireInfoDao.updateRequire(mCurrentRequire!!)
        }.compose(RxUtils.setNetUIThread()
        ).lifecycle(view.getLifecycleOwner()
        ).subscribe(
                { },
                { }
        )
    }


    override fun savePlotDetail() {
        // Observable.just emits on subscribe, so subscribeOn places screenWebView on the main
        // thread, and the result is passed to the IO step as it.
        Observable.just(true)
                .bindToLifecycle(view.getLifecycleOwner())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map { view.screenWebView() }
                .observeOn(Schedulers.io())
                .doOnNext {
                    // A field that is not local is skipped unless the listener reports an update
                    // change; a local field is always saved.
                    mCurrentField2?.let { field2 ->
                        if (!onUpdateStateListener.isUpdateChange && !field2.isLocalField()) return@doOnNext
                        field2.isNeedUpdate = true
                        field2.updateFilePhoto(it)

                        // The source is derived only when it is still -1 and the outline has
                        // points, and the third element of the first border point picks it. For
                        // example, "G" with 17 elements gives 12 and "G" with 3 elements gives 11;
                        // "C" gives 1 when the HD map is selected and 0 otherwise; "N", "H" or "R"
                        // give 13; and any other value leaves -1.
                        if (field2.source == -1 && field2.mapPoint.borderPoint.isNotEmpty()){
                            val area = field2.mapPoint.borderPoint[0]

                            val source = when(area[2]){
                                "G"-> {
                                    when (area.size){
                                        in 16..18-> 12
                                        else -> 11
                                    }
                                }
                                "C"-> if(MapMenuManager.isSelectedHDMap) 1 else 0
                                "N", "H", "R"-> 13
                                else -> -1
                            }
                            field2.source = source
                            // UAV mode overrides whatever source was derived above.
                            if (StaticObj.isUavMode){
                                field2.source = 20
                            }
                        }
                        // The update time is stored in whole seconds.
                        field2.update_time = System.currentTimeMillis() / 1000
                        UserDataBase.getInatance().runInTransaction(Runnable {
                            MixFieldDataSourse.getInstance().saveMixField(field2.toMixField())
                        })
                    }
                }
                .subscribe(
                        {},
                        {}
                )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnPoltDetailBarrierBack(poltDetailBarrierBack: PoltDetailBarrierBack) {
        view.leaveFieldDetail(mCurrentRequire!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnArea(area: Area) {
        view.updateBorderArea(area.area)
    }

    /** A slope-area result not ready yet, which onSlopeCalAllInAreaPoints polls again. */
    private class ResultPending : Exception()

    /**
     * Requests a slope-aware area for the outline, then polls for the result every 3 seconds until
     * its status reaches at least 2; nothing happens while Const.hdField is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSlopeCalAllInAreaPoints(jsonObject: JSONObject) {
        if (Const.hdField == null) return
        val hdAreaJo = JSONObject()
        hdAreaJo.put("borderPoint", jsonObject["borderPoint"])
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                .calculatArea(Const.hdField!!.id.orEmpty(), "", jsonObject.toString())
                .flatMap {
                    // A non-success code from the calculation request becomes an error, which
                    // shows the generic failure message.
                    if (it.code != "000000") throw Exception()
                    RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                            .getAreaResultById(it.result.toString())
                            .map {
                                // A status below 2 counts as still pending and is thrown so that
                                // retryWhen polls again. A non-success code is a failure.
                                if (it.code != "000000") throw Exception()
                                if (it.result.status < 2) throw ResultPending()
                                it.result
                            }
                            .subscribeOn(Schedulers.io())
                            .retryWhen { t: Observable<Throwable> ->
                                // Only a pending result is polled again; a failure or a network
                                // error reaches the error handler below.
                                t.flatMap { e -> if (e is ResultPending) Observable.just(e) else Observable.error(e) }
                                        .delay(3000, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                            }
                }
                .bindToLifecycle(view.getLifecycleOwner())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { view.dismiss() }
                .subscribe(
                        {
                            // Status 2 is a success and status 3 is a failure with a fault code;
                            // any higher status is only logged.
                            when (it.status) {
                                2 -> {

                                    view.showShortMessage("坡度面积计算成功")

                                    mCurrentField2?.let { field ->
                                        val areaJo = JSONObject(it.area)
                                        val regions = ArrayList<String>()
                                        // the area values sit under the JSONObject's internal "nameValuePairs" map
                                        val areaMap = areaJo.fieldToMap()["nameValuePairs"] as LinkedHashMap<String, String>
                                        for (key in areaMap.keys) {
                                            // Each area value is multiplied by 0.0015 and rounded
                                            // half-up to two decimals: for example, 1000 becomes
                                            // 1.50 and 12345 becomes 18.52.
                                            val result = BigDecimal(areaJo[key].toString()).multiply(BigDecimal(0.0015)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()

                                            // The "borderPoint" key holds the field's own area,
                                            // and each other key adds one barrier area in the
                                            // map's iteration order.
                                            when (key) {
                                                "borderPoint" -> {
                                                    // The field is marked for update only when its area
                                                    // changed and it is in mode 1; the new area is
                                                    // stored either way.
                                                    if (result != field.field_area) {
                                                        if (field.mode == 1)
                                                            field.isNeedUpdate = true
                                                    }
                                                    field.field_area = result
                                                    field.mapPoint?.borderArea = result

                                                }
                                                else -> regions.add(result)
                                            }
                                        }

                                        // The barrier areas are replaced only when at least one
                                        // key other than borderPoint was present.
                                        if (regions.isNotEmpty()) field.mapPoint?.barrierArea = regions


                                        // The updated field is saved off the main thread, and
                                        // backDetail runs only after a successful save; save
                                        // errors are ignored.
                                        Observable.just(field)
                                                .map {
                                                    it.update_time = System.currentTimeMillis() / 1000
                                                    return@map MixFieldDataSourse.getInstance().saveMixField(it.toMixField())
                                                }
                                                .applyScherdulers()
                                                .subscribe(
                                                        {
                                                            backDetail()
                                                        },
                                                        { })
                                    }


                                }
                                3 -> {
                                    // Each known fault code has its own message, and any other
                                    // code shows the generic failure text.
                                    when (it.faultCode) {
                                        "AltitudeError" -> view.showShortMessage("高程地图无效")
                                        "CoordinateError" -> view.showShortMessage("坐标和高程地图不匹配")
                                        "UnknownError" -> view.showShortMessage("系统错误")
                                        else -> view.showShortMessage("坡度面积计算失败")
                                    }
                                }
                            }

                            Log.e("onSlopeCal", "area:" + it + " ")
                        },
                        {
                            // This error path covers network errors, non-success codes and any
                            // exception other than a pending result.
                            view.showShortMessage("坡度面积计算失败")
                            Log.e("onSlopeCal", "error:" + it.message)
                        }
                )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGpsStrengthEvent(gpsStrength: GpsStrength) {
        view.setIvGpsSignal(gpsStrength.strength)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDGpsConnectedChanged(msg: DGpsManager.DGpsConnectChangedMsg) {

        // The signal icon is cleared only in mode 0 when no DGPS is connected; all other changes
        // leave it as it is.
        val currentMode = MainViewModel.mode
        if (currentMode == 0 && !DGpsManager.isDGpsConnected()) {
            view.setIvGpsSignal(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapInfoEvent(mapInfo: MapInfo?) {
        // A null event or empty JSON is ignored, so neither the UI nor the saved field changes.
        if (mapInfo != null && !TextUtils.isEmpty(mapInfo.json)) {

            val tmpPoint = mapInfo.json
            // The points are rewritten and saved when the field has no photo yet, or when the
            // points differ and the listener reports an update change.
            val isHasMapBg = !TextUtils.isEmpty(mCurrentField2!!.fieldPhoto)
            val isPointChange = !mCurrentField2!!.isDotEqual(tmpPoint)
            if (!isHasMapBg || (isPointChange && onUpdateStateListener.isUpdateChange)) {
                mCurrentField2!!.setAllPointJson(tmpPoint, true)
                savePlotDetail()
            }

            /**更新到界面**/
            view.updateFieldUi(mapInfo)
            //检测是否在禁飞区
            val mp = Gson().fromJson(tmpPoint, MapPoint::class.java)
            // One check result is collected for each stored zone, and an in-zone result wins over
            // a near-zone result, so only one message is spoken.
            val result = ArrayList<Int>()
            for (z in mNoFlyZones) {
                val re = z.checkPlotNoFlyZone(mp)
                result.add(re)
            }
            when {
                result.contains(IN_ZONE) -> view.ttsMessage(R.string.in_no_fly_zone)
                result.contains(NEAR_ZONE) -> view.ttsMessage(R.string.near_no_fly_zone)
                else -> {
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalibrateResult(calibrateResponseDataBean: CalibrateResponseDataBean) {
        // A MapPoint is created when it is missing, so that the calibrated border can be stored.
        var mapPoint = mCurrentField2!!.mapPoint
        if (mapPoint == null) {
            mapPoint = MapPoint()
            mCurrentField2!!.mapPoint = mapPoint
        }

        // The calibrated finish points replace the whole outline, and they must be non-null.
        mapPoint.borderPoint = calibrateResponseDataBean.finishPoint!!
        mCurrentField2!!.setAllPointJson(Gson().toJson(mapPoint), true)
        mCurrentField2!!.correct_number = calibrateResponseDataBean.makeCorrectNumber()
        // The listener is told of the change before savePlotDetail runs; that save skips a
        // non-local field unless isUpdateChange is true.
        onUpdateStateListener.onChange()

        // The area display is refreshed from the calibrated field before the save completes in the
        // background.
        view.showField2Area(mCurrentRequire!!, mCurrentField2!!)
        savePlotDetail()
    }


}
