/*
 * Manages the BLE link to a survey device. Construction initializes the BLE manager.
 * connectBleDevice drops the current device and connects a new one with a notify callback and a
 * GATT callback. GattCallBack shows or dismisses a loading tip on the main thread, reports
 * outcomes to the presenter, updates the shared SurveyToolInfo connection state and saves the last
 * connected device. NotifyCallBack passes each incoming packet to DGpsDataHandler. destroy
 * disconnects every device, releases the manager and cancels the coroutine scope.
 */
package com.galronix.app.survey.main.ble

import android.app.Activity
import android.bluetooth.BluetoothGatt
import com.android.lib.ble.IDeviceContext
import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.bean.SurveyToolInfo
import com.android.lib.ble.handle.DGpsDataHandler
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleRssiCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.ParcelableUtils
import com.galronix.app.crm.commlib.utils.SharedPreferenceHelper
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.main.home.BaseImp
import com.galronix.app.survey.main.home.MainCallBack
import com.galronix.moudle.tts.TTSSpeech
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import rallatia.Tip

/**
 * 蓝牙设备  逻辑处理
 */
class BleModeImp(val blePrensenter: BlePrensenter) : BaseImp(blePrensenter.mainPresenter),MainCallBack.BleModel, CoroutineScope by CoroutineScope(Dispatchers.Main) {
    /**
     * Runs at construction, so the manager is ready before any connect call.
     */
    init {
        initBle()
    }
    override fun initBle() {
        BleManager.getInstance().init(AppConfig.application)
        BleManager.getInstance().enableBluetooth()
        // Long writes are split into 100-byte chunks, and each BLE operation times out after 5000
        // ms.
        BleManager.getInstance().splitWriteNum = 100
        BleManager.getInstance().setOperateTimeout(5000)
    }

    override fun connectBleDevice(bleDevice: BleDevice) {
        // Runs on Dispatchers.Main through this class's scope, so destroy's cancel also stops a
        // pending launch.
        launch {
            // Drops the previous device before the new connection starts.
            DevManager.disconnectCurrent()
            var notifyCallBack =  NotifyCallBack()
            // device() reads DevManager.currentDev on each call instead of capturing it, and needs
            // it to be non-null when data arrives.
            notifyCallBack.context = object : IDeviceContext {
                override fun device(): Dev = DevManager.currentDev!!
            }
          var  callBack = GattCallBack(blePrensenter, mActivity)
            DevManager.connectBLE(bleDevice!!, notifyCallBack,callBack)
        }
    }

    fun destroy(){
        BleManager.getInstance().disconnectAllDevice()
        BleManager.getInstance().destroy()
        // Errors from cancelling the scope are printed and swallowed, so destroy finishes after
        // the manager is released.
        try {
            this.cancel()
        } catch (ex: Exception){ ex.printStackTrace()}
    }
    class GattCallBack(val presenter: BlePrensenter,val mActivity:Activity): BleGattCallback(){
        override fun onStartConnect() {
            // The thread-name check decides whether the tip can be shown directly or must be
            // posted to the Android main thread through RxAndroid.
            if (Thread.currentThread().name == "main") {
                Tip.showLoading(mActivity, mActivity.getString(R.string.surveyer_connection))

            } else {
                AndroidSchedulers.mainThread()
                    .scheduleDirect {
                        Tip.showLoading(mActivity, mActivity.getString(R.string.surveyer_connection))
                    }
            }
        }

        override fun onDisConnected(
            isActiveDisConnected: Boolean,
            device: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int
        ) {
            if (Thread.currentThread().name == "main") {
                Tip.dismiss()
            } else {
                AndroidSchedulers.mainThread()
                    .scheduleDirect {
                        Tip.dismiss()
                    }
            }
            // Clears the shared connection flag whether or not the disconnect was active, and
            // ignores the status code.
            presenter.disconnectedCallBack()
            SurveyToolInfo.isConnect = false
        }

        override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            if (Thread.currentThread().name == "main") {
                Tip.dismiss()
            } else {
                AndroidSchedulers.mainThread()
                    .scheduleDirect {
                        Tip.dismiss()
                    }
            }
            presenter.connectSuccessCallBack()
            // The device name is null when the callback gets a null device.
            SurveyToolInfo.surveyName = bleDevice?.name
            SurveyToolInfo.isConnect = true
            //保存上次一连接的设备
            ParcelableUtils.saveParce(bleDevice, mActivity.application, "bleDevice")
        }

        /**
         * A failure only dismisses the tip and alerts by toast and speech. The presenter and
         * SurveyToolInfo are left unchanged.
         */
        override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
            if (Thread.currentThread().name == "main") {
                Tip.dismiss()
                ToastUtils.showShort(R.string.tts_mapping_device_connected_anomaly)
                TTSSpeech.speak(R.string.tts_mapping_device_connected_anomaly)
            } else {
                AndroidSchedulers.mainThread()
                    .scheduleDirect {
                        Tip.dismiss()
                        ToastUtils.showShort(R.string.tts_mapping_device_connected_anomaly)
                        TTSSpeech.speak(R.string.tts_mapping_device_connected_anomaly)
                    }
            }
        }
    }
    class NotifyCallBack: BleNotifyCallback(){
        /**
         * Must be set before notifications arrive, because onCharacteristicChanged reads it.
         * connectBleDevice sets it before connecting.
         */
        lateinit var context:IDeviceContext
        override fun onCharacteristicChanged(data: ByteArray) {
            Log.e("BleNotify", "onCharacteristicChanged data length:" + data.size)
            // Each packet goes to the shared DGpsDataHandler with the context that resolves the
            // current device.
            DGpsDataHandler.getInstance().onDataRead(context,data)
        }

        override fun onNotifySuccess() {
        }

        override fun onNotifyFailure(exception: BleException?) {
            Log.e("BleNotify", "onNotifyFailure exception:$exception")
        }

        /**
         * Reads the current device's signal strength and stores it under the "rssi" preference
         * with a synchronous commit. It needs a current device with a BLE handle, or the !!
         * throws.
         */
        fun readRSSI() {
            val dev: Dev? = DevManager.currentDev
            val device = dev?.devClint?.bleDevice?.bleDevice
            BleManager.getInstance()
                .readRssi(device!!, object : BleRssiCallback() {
                    override fun onRssiFailure(exception: BleException) {
                        Log.e("Ble", "read rssi failure")
                    }

                    override fun onRssiSuccess(rssi: Int) {
                        Log.e("Ble", "rssi: " + rssi + "db")
                        SharedPreferenceHelper.getSharePreference().edit().putInt("rssi", rssi).commit()
                    }
                })
        }

    }
   }
