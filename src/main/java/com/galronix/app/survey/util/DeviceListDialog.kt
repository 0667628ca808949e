/*
 * Shows a dialog that lists nearby Bluetooth devices and hands the chosen one to a presenter,
 * using either FastBle scanning or classic system discovery, as chosen by AppConfig.BLE_MODE. It
 * must be built through newBuilder(...).build(), which inflates the views, and show() then starts
 * a scan, turning Bluetooth on first if needed. In BLE mode, scan callbacks post UI work to the
 * main thread. Once the dialog is hidden, a reappearing saved device is reconnected automatically.
 * In classic mode each scan registers a broadcast receiver that release() unregisters.
 */
package com.galronix.app.survey.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import base.BaseDialog
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.scan.BleScanRuleConfig
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.utils.ParcelableUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.main.ble.BLEDeviceAdapter
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.ble.BlueToothDeviceAdapter
import com.galronix.app.util.ExceptionUtil
import com.galronix.moudle.tts.TTSSpeech
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import rallatia.Tip

class DeviceListDialog(val mActivity: Activity) : BaseDialog(mActivity) {

    val TAG = "BleApplicationTag"
    private var mLvDevice: ListView? = null
    private var mBtnRefresh: Button? = null
    /**
     * List adapter for BLE mode; classic mode swaps in mBtDeviceAdapter on each scan.
     */
    private var mAdapter: BLEDeviceAdapter? = null
    private var mBtDeviceAdapter: BlueToothDeviceAdapter? = null
    /**
     * All presenter calls are null-safe, so without a presenter a selection only dismisses the
     * dialog.
     */
    private var mBlePrensenter: BlePrensenter? = null

    fun setPresenter(blePrensenter: BlePrensenter) {
        mBlePrensenter = blePrensenter
    }

    /**
     * Must run before show(), since the item click handler and the classic scan dereference
     * mLvDevice with !!.
     */
    private fun initView() {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_device_list_survey, null)
        setContentView(view)
        mBtnRefresh = view.findViewById(com.galronix.moudle.tts.R.id.btn_confirm)
        mLvDevice = view.findViewById(R.id.lv_device)
        mAdapter = BLEDeviceAdapter(mActivity)
        mLvDevice!!.adapter = mAdapter
        mBtnRefresh?.setOnClickListener { v ->
            checkBleEnableBeforScan()
        }
        // The position indexes whichever adapter the current mode uses. In classic mode that
        // adapter exists only after startScan has run.
        mLvDevice!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (AppConfig.BLE_MODE) {
                val bleDevice = mAdapter!!.getDevice(position)
                // "EAVision" devices show a warning and keep the dialog open instead of
                // connecting.
                if (bleDevice.name == "EAVision") {
                    ToastUtils.showLong(R.string.register_warn)
                    return@OnItemClickListener
                }
                // The scan is stopped before connecting; if cancelling fails, the error is only
                // logged and the connection still proceeds.
                try {
                    BleManager.getInstance().cancelScan()
                } catch (e: Exception) {
                    Log.e("BLEScan", ExceptionUtil.getTrace(e))
                }
                mBlePrensenter?.bleModeImp?.connectBleDevice(bleDevice)
            } else {
                mBlePrensenter?.bluetoothModeImp?.connectBluetooth(mBtDeviceAdapter!!.getDevice(position))
            }
            // The dialog closes after a connection request in either mode.
            dismiss()
        }
    }

    /**
     * 蓝牙是否打开
     */
    fun checkBleEnableBeforScan() {
        // Each scan starts from an empty list.
        mAdapter?.clear()
        mAdapter?.notifyDataSetChanged()
        // When Bluetooth is off, refresh is disabled until the timer below decides whether to
        // scan.
        if (!BleManager.getInstance().isBlueEnable) {
            mBtnRefresh?.isEnabled = false
            BleManager.getInstance().enableBluetooth()
            TTSSpeech.speak(R.string.bluetooth_turned_on);
            // Give Bluetooth 6 seconds to switch on, then scan only if the dialog is still showing
            // and Bluetooth is on. If the dialog has closed, the refresh button stays disabled.
            Observable.timer(6000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (isShowing) {
                            mBtnRefresh?.isEnabled = true
                            if (!BleManager.getInstance().isBlueEnable) {
                                TTSSpeech.speak(R.string.please_turned_n_bluetooth);
                            } else {
                                startScan()
                            }
                        }
                    }) {}
        } else {
            startScan()
        }
    }

    /**
     * 搜索蓝牙
     */
    fun startScan() {
        if (AppConfig.BLE_MODE) {
            try {
                // Any running scan is cancelled first; if that fails, the error is logged and the
                // new scan still starts.
                BleManager.getInstance().cancelScan()
            } catch (e: Exception) {
                Log.e("BLEScan", ExceptionUtil.getTrace(e))
            }
            val scanRuleConfig = BleScanRuleConfig.Builder()
                    .setDeviceName(false)     // 只扫描指定广播名的设备，可选
                    .setAutoConnect(false)      // 连接时的autoConnect参数，可选
                    .setScanTimeOut(20000)              // 扫描超时时间，可选
                    .build()
            BleManager.getInstance().initScanRule(scanRuleConfig)
            BleManager.getInstance().scan(object : BleScanCallback() {
                // The device saved under the key "bleDevice", read when the scan starts; it drives
                // auto-reconnect.
                internal var lastBleDevice: BleDevice? = null
                override fun onScanStarted(success: Boolean) {
                    lastBleDevice = ParcelableUtils.loadParce(BleDevice::class.java, mActivity.getApplication(), "bleDevice")
                    AndroidSchedulers.mainThread().scheduleDirect {
                        mBtnRefresh?.setEnabled(false)
                        // UI changes go through the main thread because these callbacks may arrive
                        // on another thread.
                        Tip.showLoading(mActivity)
                    }
                }

                override fun onScanning(bleDevice: BleDevice) {
                    // Unnamed advertisements are ignored.
                    if (bleDevice.name == null) {
                        return
                    }
                    // Matches the exact name "EAVision" or the prefixes "eavsut"/"eavsvy" in any
                    // case. Each match hides the loading tip.
                    if (bleDevice.name == "EAVision"
                            || bleDevice.name!!.toLowerCase().startsWith("eavsut")
                            || bleDevice.name!!.toLowerCase().startsWith("eavsvy")) {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            mAdapter?.addDevice(bleDevice)
                            Tip.dismiss()
                        }
                        // Auto-reconnect applies only while the dialog is hidden, when a saved
                        // device exists and its MAC address matches the one just found.
                        if (!isShowing && lastBleDevice != null) {
                            if (lastBleDevice!!.device.address == bleDevice.device.address) {
                                AndroidSchedulers.mainThread().scheduleDirect {
                                    mBlePrensenter?.bleModeImp?.connectBleDevice(bleDevice)
                                    try {
                                        BleManager.getInstance().cancelScan()
                                    } catch (e: Exception) {
                                        Log.e("BLEScan", ExceptionUtil.getTrace(e))
                                    }
                                    dismiss()
                                }
                            }
                        }
                    }
                }

                // Runs on timeout or cancel whatever was found, restoring refresh and hiding the
                // loading tip.
                override fun onScanFinished(scanResultList: List<BleDevice>) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        mBtnRefresh?.setEnabled(true)
                        Tip.dismiss()
                    }
                }
            })
        } else {
            // A fresh adapter per classic scan drops devices from the earlier scan.
            mBtDeviceAdapter = BlueToothDeviceAdapter(mActivity)
            mLvDevice!!.adapter = mBtDeviceAdapter
            val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            // Discovery results arrive through mReceiver, and release() must unregister it.
            mActivity.registerReceiver(mReceiver, filter)
            mBlePrensenter?.bluetoothModeImp?.scanBtDevice()

        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_FOUND == action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Devices with a null or empty name are skipped.
                if (!TextUtils.isEmpty(device?.getName())) {
                    //接收到的广播类为扫描到的远程蓝牙设备,将该蓝牙名称取出,装入列表adapter
                    mBtDeviceAdapter!!.addDevice(device)
                    mBtDeviceAdapter!!.notifyDataSetChanged()
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) {
                ToastUtils.showShort(R.string.scan_completed)
            }
        }
    }

    /**
     * Only classic mode registers the receiver. An IllegalArgumentException, thrown when the
     * receiver isn't registered, is logged and ignored.
     */
    fun release() {
        if (!AppConfig.BLE_MODE) {
            try {
                mActivity.unregisterReceiver(mReceiver)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, ExceptionUtil.getTrace(e))
            }
        }
    }

    override fun show() {
        // Every call to show starts a new scan.
        checkBleEnableBeforScan()
        super.show()
    }

    /**
     * Being an inner class lets build() run the dialog's private initView and return that same
     * dialog.
     */
    inner class Builder {

        fun build(): DeviceListDialog {
            initView()
            return this@DeviceListDialog
        }
    }

    companion object {
        fun newBuilder(activity: Activity): DeviceListDialog.Builder {
            return DeviceListDialog(activity).Builder()
        }
    }
}
