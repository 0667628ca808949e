/*
 * Shows a dialog that scans for BLE devices whose names start with a configured prefix and lists
 * them for the user to pick. Construction inflates the view and starts a scan at once, and the
 * refresh button runs the same path again. If Bluetooth is off, the dialog asks the stack to
 * enable it and checks again after six seconds. Scan callbacks move to the main thread before they
 * touch the list or the views. A tapped device goes to the listener before the dialog closes, and
 * detaching from the window cancels the scan.
 */
package com.galronix.app.dgps.ble.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.R
import com.galronix.app.util.ExceptionUtil
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class BLEDeviceListDialog(val ctx: Context) : BaseDialog(ctx) {
    private var mLvDevice: ListView? = null
    private var mLlRight: LinearLayout? = null
    val TAG = "BleApplicationTag"
    var mBtnRefresh: Button? = null
    /**
     * The adapter gets this list by reference, so scan results are appended here and the adapter
     * is then notified.
     */
    val bleDevices = java.util.ArrayList<BleDevice>()

    var mAdapter: BLEDeviceAdapter? = null

    private var bleChooseListener: BLEDeviceChooseListener? = null
    fun setBleChooseListener(listener: BLEDeviceChooseListener?) { bleChooseListener = listener }

    init {
        initView()
    }

    private fun initView() {
        val view: View = LayoutInflater.from(ctx).inflate(R.layout.dialog_device_list, null)
        setContentView(view)
        mBtnRefresh = view.findViewById(R.id.btn_confirm)
        mLvDevice = view.findViewById(R.id.lv_device)
        mLlRight = view.findViewById(R.id.llRight)
        mAdapter = BLEDeviceAdapter(ctx, bleDevices)
        mLvDevice!!.setAdapter(mAdapter)
        mBtnRefresh?.setOnClickListener { checkBleEnableBeforeScan() }
        mLvDevice!!.setOnItemClickListener { _, _, i, _ ->
            val bleDevice: BleDevice = mAdapter!!.getDevice(i)
            if (bleChooseListener != null) bleChooseListener!!.onDeviceChoose(bleDevice)
            dismiss()
        }
        mLlRight!!.setOnClickListener { dismiss() }
        // The first scan starts inside the constructor, so a listener set later only has to be in
        // place before a row is tapped.
        checkBleEnableBeforeScan()
    }

    fun showProgress() {
        findViewById<ContentLoadingProgressBar>(R.id.progress)!!.show()
    }

    fun hideProgress() {
        findViewById<ContentLoadingProgressBar>(R.id.progress)!!.hide()
    }

    fun checkBleEnableBeforeScan() {
        // The list is emptied before each attempt so results from an earlier scan are not shown
        // again.
        if (mAdapter != null) {
            mAdapter?.clear()
            mAdapter?.notifyDataSetChanged()
        }

        if (!BleManager.getInstance().isBlueEnable) {
            mBtnRefresh?.isEnabled = false
            BleManager.getInstance().enableBluetooth()
            Toast.makeText(context, "正在打开蓝牙,请稍等", 1).show()
            // Give the adapter time to switch on before scanning
            Observable.timer(6000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The timer is not tied to the dialog's lifetime, so the callback does nothing
                    // once the dialog is no longer showing.
                    if (isShowing) {
                        // Refresh stays disabled here: onScanFinished turns it back on after a
                        // scan, and the else branch does so when Bluetooth is still off.
                        mBtnRefresh?.isEnabled = false
                        if (BleManager.getInstance().isBlueEnable) {
                            startScan()
                        } else {
                            mBtnRefresh?.isEnabled = true
                            Toast.makeText(context, "请打开蓝牙", 1).show()
                        }
                    }
                }, {
                })
        } else {
            startScan()
        }
    }

    fun startScan() {
        try {
            // Stops any scan still running before a new one starts. A failure here is only logged.
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
            Log.e("BLEScan", ExceptionUtil.getTrace(e))
        }
        BleManager.getInstance().scan(object : BleScanCallback() {
            var lastBleDevice: BleDevice? = null
            override fun onScanStarted(success: Boolean) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    mBtnRefresh?.isEnabled = false
                    showProgress()
                }
            }

            override fun onScanning(bleDevice: BleDevice) {
                // TextUtils.isEmpty is also true for null, so a device without a name is dropped
                // before its name is lowercased.
                if (TextUtils.isEmpty(bleDevice.name)) {
                    return
                }

                // Only the device name is lowercased. A device named "XY-1" is tested as "xy-1",
                // so the prefix matches only in lowercase.
                if (!bleDevice.name.toLowerCase().startsWith(DGPSConfig.DGPS_BLE_NAME_START)) {
                    return
                }

                AndroidSchedulers.mainThread().scheduleDirect {
                    bleDevices.add(bleDevice)
                    mAdapter?.notifyDataSetChanged()
                    // The spinner hides when the first matching device arrives, but the button
                    // stays disabled until the scan finishes.
                    hideProgress()
                }
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    mBtnRefresh?.isEnabled = true
                    hideProgress()
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            BleManager.getInstance().cancelScan()
        } catch (e: Exception) {
            Log.e("BLEScan", ExceptionUtil.getTrace(e))
        }
    }
}
