/*
 * Drives the calibration screen by checking the survey device and signal before asking the
 * repository for a geo point, then telling the view to speak or mark the result. It also shows
 * stored calibration data after a fixed delay, refreshes the location marker on a timer, and saves
 * a chosen correction value before posting the response on EventBus and closing the page. Every Rx
 * chain is bound to the view's lifecycle owner, so it stops when that lifecycle ends.
 */
package com.galronix.app.survey.calibrate

import android.text.TextUtils
import android.util.Pair

import com.android.lib.ble.bean.GeoPoint
import com.android.lib.ble.handle.DGpsDataHandler
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.dgps.DGpsManager
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.modles.LoadDataCallBack2
import com.galronix.app.survey.require.jsonbean.CalibrateResponseDataBean
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class CalibratePresenter(val view: CalibrateContract.View, val mCurrentField2: Field2, val fieldRepository : FieldRepository) :
    CalibrateContract.Presenter {

    /**
     * Read once at construction, so the timer in location() always serializes this same object; if
     * MapModelImp.mLatLng is later reassigned, this presenter keeps the old reference.
     */
    private val mLatLng: LatLng = MapModelImp.mLatLng

    init {
        start()
    }

    override fun start() {
    }

    //坐标作业点
    override fun addSurveyPoint() {
        // Checks run in order and the first failure returns. For example, strength 25 passes the
        // 17 floor, but when ch_type is 1 it still fails the 32 floor and opens the warning dialog
        // instead of measuring.
        if (BlePrensenter.isConnSurveyDevice) {
            if (MainViewModel.mode == 0 && !DGpsManager.isDGpsConnected()) {
                view.ttsMessage(R.string.tts_dgps_unconnect)
                return
            }
            if (DGpsDataHandler.gpsStrength < 17) {
                view.ttsMessage(R.string.tts_dgps_low_sign)
                return
            }
            if (mCurrentField2.ch_type == 1 && DGpsDataHandler.gpsStrength < 32) {
                view.showSurveyWarnDialog()
                return
            }

            view.showLoding("坐标计算中...")
            // Only a code of 14 marks the point. Any other code is handed to ttsSurvey. Failures
            // are only printed, and doFinally closes the loading dialog shown above on either
            // path.
            fieldRepository.startListenerGeoPoint(view.lifecycleOwner, object : LoadDataCallBack2<Pair<Int, GeoPoint>> {
                override fun onSuccess(response: Pair<Int, GeoPoint>) {
                    val code = response.first
                    val geoPoint = response.second
                    if (code.equals(14)) {
                        view.ttsMessage(R.string.tts_add_survey_point)
                        view.markSurveyPoint(geoPoint.toJson(GeoPoint.POINT_G))
                    } else {
                        view.ttsSurvey(code)
                    }
                }

                override fun onFailed(throwable: Throwable) {
                    throwable.printStackTrace()
                }

                override fun doFinally() {
                    view.dismiss()
                }
            })
        } else {
            view.ttsMessage(R.string.tts_dgps_unconnect)
        }
    }

    override fun showCalibration() {
        // The 2-second delay keeps the loading dialog visible before the stored data is drawn.
        // doFinally dismisses it even when the lifecycle cuts the chain short.
        Observable.just(true)
            .bindToLifecycle(view.lifecycleOwner)
            .compose(RxUtils.setNetUIThread())
            .doOnNext { view.showLoding() }
            .observeOn(Schedulers.io())
            .delay(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.dismiss() }
            .subscribe({
                // Nothing is marked when calibrateData is null or empty, but the dialog is still
                // dismissed.
                if (!TextUtils.isEmpty(mCurrentField2.calibrateData)) {
                    view.markCalibrate(mCurrentField2.calibrateData)
                }
            }) {
            }
    }

    override fun location() {
        // Emits immediately and then every 3 seconds until the lifecycle ends, pushing the current
        // coordinates as JSON each time.
        Observable.interval(0, 3, TimeUnit.SECONDS)
            .bindToLifecycle(view.lifecycleOwner)
            .compose(RxUtils.setNetUIThread())
            .subscribe({
                view.markLocation(mLatLng.toJson(false))
            })
    }

    override fun useCalibrateData(calibrateResponseDataBean: CalibrateResponseDataBean, correctNumber: String) {
        Observable.just(true)
            .bindToLifecycle(view.lifecycleOwner)
            .doOnNext {
                // This runs upstream of the compose, so the event is posted and the page closed
                // only after the update returns without throwing.
                fieldRepository.mixFieldDataSourse.updateCorrectValue(mCurrentField2.requireId, mCurrentField2.localIndex, mCurrentField2.id, correctNumber)
            }
            .compose(RxUtils.setNetUIThread())
            .subscribe({
                EventBus.getDefault().post(calibrateResponseDataBean)
                view.closePage()
            })
    }
}
