/*
 * Tracks whether the surveying device is connected, choosing BLE or classic Bluetooth once at
 * construction from AppConfig.BLE_MODE. BluetoothModeImp reports events back through
 * connectSuccessCallBack and disconnectedCallBack. These mirror the state into the companion flag
 * and StaticObj, update the map menu, speak and toast on the main thread, and start or later stop
 * DGPS. destroy clears the flag and tears down whichever transport was built.
 */
package com.galronix.app.survey.main.ble

import com.android.lib.ble.StaticObj
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.DGpsManager
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.home.MainPresenter
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.moudle.tts.TTSSpeech
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BlePrensenter(val mainPresenter: MainPresenter) {
    companion object {
        /**
         * Shared by all instances and kept equal to StaticObj.isConnSurveyDevice at every change.
         */
        var isConnSurveyDevice = false
    }

    val mActivity: MainActivity = mainPresenter.mActivity

    /**
     * Exactly one of these two is non-null, picked in init; destroy reads AppConfig.BLE_MODE again
     * to choose which one to dereference, so the flag must not change in between.
     */
    var bleModeImp: BleModeImp? = null
    var bluetoothModeImp: BluetoothModeImp? = null

    /**
     * Held so that a later disconnect can cancel this wait and start a new one.
     */
    private var dgpsDisconnectJob: Job? = null

    init {
        if (AppConfig.BLE_MODE)
            bleModeImp = BleModeImp(this)
        else
            bluetoothModeImp = BluetoothModeImp(this)
    }

    fun connectSuccessCallBack() {
        isConnSurveyDevice = true

        logBleConnectState(isConnSurveyDevice)

        // Set on the calling thread before any UI work is posted, so other readers see the new
        // state at once.
        StaticObj.isConnSurveyDevice = isConnSurveyDevice

        // observeOn moves the menu, speech and toast work onto the main thread, whichever thread
        // this callback arrived on; a throw in that block becomes a toast through
        // ConnectErrorConsumer.
        Observable.just(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mainPresenter.mapMode.surveyActive(false)
                MapMenuManager.setSurveyDeviceSelected()
                mainPresenter.mapMode.mMapMenuAdapter.notifyDataSetChanged()
                TTSSpeech.speak(R.string.tts_mapping_device_connection_successful)
                ToastUtils.showShort(R.string.connect_success)

            }, ConnectErrorConsumer)

        // Runs the DGPS check inline on the main thread, otherwise posts it there; connectDGps is
        // called only while DGPS reports disconnected, so an active DGPS link is left alone.
        if (Thread.currentThread().name == "main") {
            if (DGPSManager.isDGPSDisconnected()) {
                DGpsManager.connectDGps(mActivity)
            }
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                if (DGPSManager.isDGPSDisconnected()) {
                    DGpsManager.connectDGps(mActivity)
                }
            }
        }
    }

    fun destroy() {
        isConnSurveyDevice = false

        logBleConnectState(isConnSurveyDevice)
        StaticObj.isConnSurveyDevice = isConnSurveyDevice

        if (AppConfig.BLE_MODE)
            bleModeImp!!.destroy()
        else
            bluetoothModeImp!!.destroy()
    }

    /**
     * The state reset inside the subscription runs later on the main thread, while the timer below
     * starts immediately; the subscription is kept in mActivity.mDisposable.
     */
    fun disconnectedCallBack() {
        mActivity.mDisposable.add(Observable.just(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                isConnSurveyDevice = false

                logBleConnectState(isConnSurveyDevice)

                StaticObj.isConnSurveyDevice = isConnSurveyDevice

                TTSSpeech.speak(R.string.tts_mapping_device_disconnected)
                ToastUtils.showShort(R.string.connect_stop)

                MapMenuManager.setSurveyStateSelected(false, mainPresenter.mapMode.mMapMenuAdapter)

                mActivity.mViewModel?.reset()
            }, DisconnectErrorConsumer))

        //测绘设备断开10分钟后仍未重连，则断开 DGPS
        dgpsDisconnectJob?.cancel()
        // Launched in the activity's coroutine scope, so cancelling that scope also ends the wait.
        dgpsDisconnectJob = (mActivity as CoroutineScope).launch {
            // The wait is 10 * 60 * 1000 = 600000 ms. Each disconnect replaces any earlier one-shot
            // timer. A reconnect in that window sets the StaticObj flag, so DGPS stays connected.
            delay(10 * 60 * 1000L)
            if (!StaticObj.isConnSurveyDevice) {
                // DGPS is disconnected only if it is still connected when the wait ends.
                if (DGPSManager.isDGPSConnected()) {
                    Log.e("BlePresenter", "disconnect dgps when ble disconnect for delay time 10 minutes")
                    DGpsManager.disconnectDGps()
                }
            }
        }
    }

    /**
     * Logs at error level, e.g. {connect: 1} after a connect and {connect: 0} after a disconnect
     * or destroy.
     */
    private fun logBleConnectState(state: Boolean) {
        Log.e("BLE Status", "{connect: ${if (state) 1 else 0}}")
    }
}
