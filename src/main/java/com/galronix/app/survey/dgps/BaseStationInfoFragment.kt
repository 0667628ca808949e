/*
 * Shows a base station's status, modes, faults and time, and refreshes them from the view model
 * and from packets sent by the connected device. Three RecyclerViews each share one mutable list
 * with their adapter, so every update clears and refills that list and then notifies the adapter.
 * RxJava streams from BaseStationViewModel replace the mode, status and fault lists. A coroutine
 * on the main dispatcher rewrites the status rows in place whenever an operation-status packet
 * arrives. A QR scan result comes back through onActivityResult and becomes a module id.
 * initArguments must run before initViews, because initViews reads the lateinit
 * baseStationViewModel.
 */
package com.galronix.app.survey.dgps

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.adpater.BaseStationFaultAdapter
import com.galronix.app.survey.dgps.adpater.BaseStationModeAdapter
import com.galronix.app.survey.dgps.adpater.BaseStationStatusAdapter
import com.galronix.app.survey.dgps.bean.BaseStationMode
import com.galronix.app.survey.dgps.bean.BaseStationQRInfo
import com.galronix.app.survey.dgps.bean.BaseStationStatus
import com.galronix.app.survey.dgps.viewmodel.BSPositionViewModel
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.DataTimeUtil
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.survey.lib.protocol.packet.dev.BaseStationOperationStatusPacket
import com.android.lib.ble.api.DevManager
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.ZXingLibrary

import kotlinx.android.synthetic.main.fragment_base_station_info.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

import recyclerview.DividerItemDecoration

/**
 * Delegating CoroutineScope to a Main-dispatcher scope means launch bodies run on the UI thread,
 * so the lists and adapters can be touched directly; the scope lasts until cancel() in onDestroy.
 */
class BaseStationInfoFragment : KtBaseFragment(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Assigned in initArguments; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var baseStationViewModel: BaseStationViewModel
    var mAdapter: BaseStationStatusAdapter? = null
    private var mModeAdapter: BaseStationModeAdapter? = null
    lateinit var faultAdapter: BaseStationFaultAdapter
    lateinit var bsPositionViewModel: BSPositionViewModel
    val TAG = "BaseStationInfoFragment"
    /**
     * This list object is handed to its adapter by reference, so it must be cleared and refilled
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private var mInfoList = arrayListOf<BaseStationStatus>()
    private var mModeList = arrayListOf<BaseStationMode>()
    private var faultList = arrayListOf<BaseStationInfo.FaultMessage>()
    /**
     * Request code passed by scanAndPairBasestation and matched in onActivityResult to recognise
     * the scan result.
     */
    val SCAN_PAIR_BS = 1

    companion object {
        fun newInstance(): BaseStationInfoFragment {
            val args = Bundle()
            val fragment = BaseStationInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId() = R.layout.fragment_base_station_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if mContext is still null when onCreate runs.
        bsPositionViewModel = BSPositionViewModel(mContext!!, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ZXingLibrary.initDisplayOpinion(mContext)
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        baseStationViewModel = BaseStationViewModel(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mInfoList.clear()
        // Rows start from the defaults returned by resetOnlineInfo until the first status packet
        // or view-model emission replaces their values.
        mInfoList.addAll(baseStationViewModel.resetOnlineInfo())
        rvBaseStationInfo.apply {
            addItemDecoration(DividerItemDecoration(1f))
            // The status rows are laid out in two columns.
            layoutManager = (GridLayoutManager(mContext, 2))
            mAdapter = BaseStationStatusAdapter(
                this,
                mInfoList,
                R.layout.base_station_status_item
            )
            adapter = mAdapter
        }
        mModeList.clear()
        mModeList.addAll(baseStationViewModel.resetOnlineMode())
        rvBaseStationMode.apply {
            addItemDecoration(DividerItemDecoration(AndroidUtil.dp2px(10f)))
            layoutManager = (LinearLayoutManager(mContext))
            mModeAdapter = BaseStationModeAdapter(
                this,
                mModeList,
                R.layout.base_station_mode_item
            )
            adapter = mModeAdapter
        }
        rvFaultMessage.apply {
            addItemDecoration(DividerItemDecoration(1f))
            layoutManager = (LinearLayoutManager(mContext))
            faultAdapter = BaseStationFaultAdapter(
                this,
                faultList,
                R.layout.basestation_fault_item
            )
            adapter = faultAdapter
        }
        // Rows whose clickAction is null ignore taps, because of the safe call.
        mAdapter?.addOnItemClickListener { view, item, _ ->
            (item as BaseStationStatus).clickAction?.invoke(view)
        }
        mModeAdapter?.addOnItemClickListener { view, item, _ ->
            (item as BaseStationMode).clickAction?.invoke(view)
        }

        // Each emission replaces the whole fault list, and the empty-state label shows only while
        // that list has no entries.
        baseStationViewModel.obBaseStationFault().subscribe({
            faultList.clear()
            faultList.addAll(it)
            tvEmpty.visibility = if (faultList.size == 0) View.VISIBLE else View.GONE
            faultAdapter.notifyDataSetChanged()
        }, {
            Log.e(TAG, ExceptionUtil.getTrace(it))
        })

        baseStationViewModel.obBaseStationInfo().subscribe({
            mModeList.clear()
            // Each emission is expected to hold the mode list at index 0 and the status list at
            // index 1; the unchecked casts rely on that shape.
            mModeList.addAll(it[0] as ArrayList<BaseStationMode>)
            mModeAdapter?.notifyDataSetChanged()
            mInfoList.clear()
            mInfoList.addAll(it[1] as ArrayList<BaseStationStatus>)
            mAdapter?.notifyDataSetChanged()
        }, {
            Log.e(TAG, ExceptionUtil.getTrace(it))
        })

        // Expiry time is requested only when DGPSManager reports the Qx model.
        if (DGPSManager.isQxModel(requireActivity())) {
            baseStationViewModel.getExpireTime()
        }

        DGPSInfo.changeMode(DGPSManager.currentDGPSModel(context))

        btGetBasestationPos.setOnNoDoubleClickListener {
            bsPositionViewModel.getBSPosition()
        }
        btSetBsPos.setOnNoDoubleClickListener {
            bsPositionViewModel.setBSPosition()
        }
        btManualSetBasestationPos.setOnNoDoubleClickListener {
            bsPositionViewModel.showManualSavePosition()
        }
        tranceBSTime()
        listenBsStatus()
    }

    fun tranceBSTime() {
        val uavTimeStr = resources.getString(R.string.uav_time)
        // Each packet's timeStamp is formatted by getBatteryTime and shown after the localized
        // label; the error handler is empty, so stream errors are dropped silently.
        DGPSInfo.bsPacketReceiver.lifecycle(this).applyScherdulers().subscribe({
            tv_time.text = uavTimeStr + ": " + getBatteryTime(it.timeStamp.toLong())
        }, {})
    }

    fun listenBsStatus() {
        launch {
            // collectLatest cancels collection on the previous device's message flow when a new
            // device is emitted, so only the latest device updates the rows.
            DevManager.waitDev().collectLatest { dev ->
                dev.receiveMessageAsFlow().filter {
                    it is BaseStationOperationStatusPacket
                }.collect {
                    Log.e(TAG, "receive packet:${Gson().toJson(it)}")
                    it as BaseStationOperationStatusPacket
                    // The version is unpacked one byte per part, low byte first, and the top byte
                    // is ignored; for example 0x00030201 gives v1=1, v2=2, v3=3 and the string
                    // "v1.2.3".
                    val v1 = it.version and 0x000000ff
                    val v2 = (it.version and 0x0000ff00) shr 8
                    val v3 = (it.version and 0x00ff0000) shr 16
                    // Each packet rewrites every row. Rows are matched by comparing their name
                    // with localized string resources, so row names must come from the same
                    // resources. Any row whose name matches none of them shows "---".
                    mInfoList.forEach { info ->
                        info.value = when (info.name) {
                            getString(R.string.base_station_id) -> {
                                it.bsID.toString()
                            }
                            getString(R.string.base_station_version) -> {
                                "v$v1.$v2.$v3"
                            }
                            getString(R.string.base_station_latitude) -> {
                                it.latitude.toString()
                            }
                            getString(R.string.base_station_longitude) -> {
                                it.longitude.toString()
                            }
                            getString(R.string.base_station_altitude) -> {
                                it.altitude.toString()
                            }
                            getString(R.string.base_station_operation_status) -> {
                                // The raw status is widened to Int and turned into display text by
                                // LocalBaseStationOperationStatus.getStatus.
                                LocalBaseStationOperationStatus.getStatus(it.operationStatus.toInt())
                            }
                            getString(R.string.base_station_time_to_shutdown) -> {
                                it.timeToShutdown.toString() + "m"
                            }
                            getString(R.string.base_station_time_to_low_power_warning) -> {
                                it.timeToLowPower.toString() + "m"
                            }
                            getString(R.string.base_station_main_battery_voltage) -> {
                                it.mainBatteryVolt.toString() + "V"
                            }
                            getString(R.string.base_station_device_temperature) -> {
                                it.temperature.toString() + "°C"
                            }
                            else -> {
                                "---"
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with a different request code, no Intent or no extras are ignored.
        if (requestCode == SCAN_PAIR_BS && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                // A result_type of 1 carries the scanned text in result_string, 2 shows the
                // pairing-error toast, and any other value does nothing.
                if (bundle.getInt("result_type") == 1) {
                    val result = bundle.getString("result_string")
                    if (result != null) {
                        val info = BaseStationQRInfo.buildFromQR(result)
                        // buildFromQR returns null when the text cannot be parsed, and the user is
                        // then shown a failure toast.
                        if (info == null) {
                            Toast.makeText(mContext, R.string.struct_pair_fault, Toast.LENGTH_LONG)
                                .show()
                        } else {
                            // The module id is the literal prefix "94566" followed by the serial
                            // name parsed from the QR code.
                            baseStationViewModel.setModuleId("94566" + info.serialName)
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(mContext, R.string.pair_qb_error, Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    /**
     * Opens the ZXing capture screen; its result comes back through onActivityResult under
     * SCAN_PAIR_BS.
     */
    fun scanAndPairBasestation() {
        startActivityForResult(
            Intent(mContext, CaptureActivity::class.java),
            SCAN_PAIR_BS
        )
    }

    /**
     * Splits one duration into years, months, days, hours and minutes, using DataTimeUtil's
     * whole-unit totals reduced modulo the next larger unit; a month counts as 30 days here. For
     * example, if toMonths gives 14 and toDays gives 45, the month part is 2 and the day part is
     * 15. Zero parts are left out, so a duration under one minute returns an empty string.
     */
    fun getBatteryTime(batteryTime: Long): String {
        val yearValue = DataTimeUtil.toYears(batteryTime)
        val monthValue = DataTimeUtil.toMonths(batteryTime) % 12
        val dayValue = DataTimeUtil.toDays(batteryTime) % 30
        val hourValue = DataTimeUtil.toHours(batteryTime) % 24
        val minuteValue = DataTimeUtil.toMinutes(batteryTime) % 60
        var result = ""
        if (yearValue > 0)
            result += "${yearValue}${AppConfig.getString(R.string.year)}"
        if (monthValue > 0)
            result += "${monthValue}${AppConfig.getString(R.string.month)}"
        if (dayValue > 0)
            result += "${dayValue}${AppConfig.getString(R.string.day)}"
        if (hourValue > 0)
            result += "${hourValue}${AppConfig.getString(R.string.hour)}"
        if (minuteValue > 0)
            result += "${minuteValue}${AppConfig.getString(R.string.minute)}"
        return result
    }

    override fun onDestroy() {
        // Cancelling the scope stops the packet collection in listenBsStatus, so it no longer
        // touches views after the fragment is destroyed.
        cancel()
        super.onDestroy()
    }
}
