/*
 * Builds the rows of a base station screen and keeps them in step with a stream of DGPSInfo
 * snapshots. The class owns two lists, infoList for status rows and modeList for mode rows, and
 * every reset function clears one of them and refills it with placeholder rows for one of four
 * modes (0 online, 1 offline, 2 Qx, 3 Docomo). obBaseStationInfo rebuilds both lists only when the
 * mode changes, then writes live values into fixed row indices and emits the same two list
 * instances on each update. obBaseStationFault turns the same stream into fault message lists.
 * Pairing, the Qx expiry lookup and battery time formatting are helpers driven from the fragment.
 */
package com.galronix.app.survey.dgps

import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.dgps.protocol.BSOperationFault
import com.galronix.app.dgps.protocol.BSSystemFault
import com.galronix.app.dgps.protocol.BsStationStatusPacket
import com.galronix.app.dgps.protocol.GPSFault
import com.galronix.app.survey.R
import com.galronix.app.survey.dgps.bean.BaseStationMode
import com.galronix.app.survey.dgps.bean.BaseStationModeType
import com.galronix.app.survey.dgps.bean.BaseStationStatus
import com.galronix.app.survey.qxpay.QxPayApi
import com.galronix.app.survey.qxpay.QxUtils
import com.galronix.app.util.DataTimeUtil
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.DataNotifyState
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.dataChangePublisher
import com.galronix.app.util.extensions.lifecycle
import com.galronix.library.qx.sdk.QXStateHelper
import com.tencent.mars.xlog.Log
import dialog.PairDialog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import rallatia.Tip

/**
 *  base station view module
 */
class BaseStationViewModel(private var mFragment: BaseStationInfoFragment) {
    val TAG = "BaseStationViewModel"
    /**
     * Status rows shown by the fragment; the reset functions refill it in place, so every list
     * returned or emitted by this class is this one instance, and code elsewhere writes into it by
     * fixed index.
     */
    val infoList = arrayListOf<BaseStationStatus>()
    /**
     * Mode rows, refilled in place like infoList; index 0 is always the current mode row, and
     * index 1 exists only after resetOnlineMode.
     */
    val modeList = arrayListOf<BaseStationMode>()


    /**
     * Online layout: seven rows whose order fixes the indices obBaseStationInfo writes to (0 type,
     * 1 working status, 2 health, 3 temperature, 4 signal, 5 work time, 6 battery).
     */
    fun resetOnlineInfo(): ArrayList<BaseStationStatus> {
        infoList.clear()

        // context!! throws if the fragment is detached, so every reset must run while the fragment
        // is attached.
        val resources = mFragment.context!!.resources
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_type), "--", R.drawable.ic_base_station))
        infoList.add(BaseStationStatus(resources.getString(R.string.working_status), "--", R.drawable.ic_base_station_work_status))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_health), "--", R.drawable.ic_base_station_health))
        infoList.add(BaseStationStatus(resources.getString(R.string.temperature), "--", R.drawable.ic_base_station_temperature))
        infoList.add(BaseStationStatus(resources.getString(R.string.signal), "--", R.drawable.ic_base_station_sign))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_work_time), "--", R.drawable.ic_base_station_time))
        infoList.add(BaseStationStatus(resources.getString(R.string.battery_status), "--", R.drawable.ic_base_station_battery))

        return infoList
    }

    /**
     * Offline layout: ten rows with the blank string resource as their value; obBaseStationInfo
     * writes no values into them, so they keep the blank until other code fills them.
     */
    fun resetOfflineInfo(): ArrayList<BaseStationStatus> {
        infoList.clear()

        val resources = mFragment.context!!.resources

        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_id), resources.getString(R.string.blank), R.drawable.ic_base_station))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_version), resources.getString(R.string.blank), R.drawable.ic_base_station_error))

        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_latitude), resources.getString(R.string.blank), R.drawable.ic_base_station_sign))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_longitude), resources.getString(R.string.blank), R.drawable.ic_base_station_sign))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_altitude), resources.getString(R.string.blank), R.drawable.ic_base_station_sign))

        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_operation_status), resources.getString(R.string.blank), R.drawable.ic_base_station_work_status))

        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_time_to_shutdown), resources.getString(R.string.blank), R.drawable.ic_base_station_work_status))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_time_to_low_power_warning), resources.getString(R.string.blank), R.drawable.ic_base_station_time))

        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_main_battery_voltage), resources.getString(R.string.blank), R.drawable.ic_base_station_battery))
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_device_temperature), resources.getString(R.string.blank), R.drawable.ic_base_station_temperature))

        return infoList
    }

    /**
     * Qx layout: row 0 takes the Qx state message and row 1 takes the remaining service days that
     * getExpireTime fills in later.
     */
    fun resetQxInfo(): ArrayList<BaseStationStatus> {
        infoList.clear()

        val resources = mFragment.context!!.resources
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_status), "--", R.drawable.ic_base_station))
        infoList.add(BaseStationStatus(resources.getString(R.string.up_time), "--", R.drawable.ic_base_station_work_status))

        return infoList
    }

    /**
     * Docomo layout has a single row, which the mode 3 branch fills with the connection state.
     */
    fun resetDocomoInfo(): ArrayList<BaseStationStatus> {
        infoList.clear()

        val resources = mFragment.context!!.resources
        infoList.add(BaseStationStatus(resources.getString(R.string.base_station_status), "--", R.drawable.ic_base_station))

        return infoList
    }

    /**
     * Online is the only layout with a second mode row; its click action and value are set on each
     * emission because obBaseStationInfo indexes modeList[1] only in mode 0.
     */
    fun resetOnlineMode(): ArrayList<BaseStationMode> {
        modeList.clear()

        val resources = mFragment.context!!.resources

        modeList.add(BaseStationMode(BaseStationModeType.CURRENT_MODE, resources.getString(R.string.current_mode), resources.getString(R.string.online_model), R.drawable.ic_base_station_mode, resources.getString(R.string.change_mode)))
        modeList.add(BaseStationMode(BaseStationModeType.STATION_NAME, resources.getString(R.string.base_station_name), "--", R.drawable.ic_basestation_name, resources.getString(R.string.choose_station)))

        return modeList
    }

    /**
     * Offline, Qx and Docomo layouts each hold just the current mode row.
     */
    fun resetOfflineMode(): ArrayList<BaseStationMode> {
        modeList.clear()

        val resources = mFragment.context!!.resources

        modeList.add(BaseStationMode(BaseStationModeType.CURRENT_MODE, resources.getString(R.string.current_mode), resources.getString(R.string.offline_model), R.drawable.ic_base_station_mode, resources.getString(R.string.change_mode)))

        return modeList
    }

    fun resetQxMode(): ArrayList<BaseStationMode> {
        modeList.clear()

        val resources = mFragment.context!!.resources

        modeList.add(BaseStationMode(BaseStationModeType.CURRENT_MODE, resources.getString(R.string.current_mode), resources.getString(R.string.qx_mode), R.drawable.ic_base_station_mode, resources.getString(R.string.change_mode)))

        return modeList
    }

    fun resetDocomoMode(): ArrayList<BaseStationMode> {
        modeList.clear()

        val resources = mFragment.context!!.resources

        modeList.add(BaseStationMode(BaseStationModeType.CURRENT_MODE, resources.getString(R.string.current_mode), resources.getString(R.string.docomo_bs), R.drawable.ic_base_station_mode, resources.getString(R.string.change_mode)))

        return modeList
    }

    /** Get BaseStation Status **/
    private var mode: Int? = null
    /**
     * The private mode field above holds the last mode seen; it gates the list rebuild here and
     * lets getExpireTime ignore a late reply once the screen has left mode 2. The stream starts
     * with the current DGPSInfo via fromCallable, then follows change notifications about
     * DGPSInfo.
     */
    fun obBaseStationInfo(): Observable<ArrayList<Any>> =
        Observable.merge(Observable.fromCallable { DGPSInfo },
            dataChangePublisher
                .filter { it.data is DGPSInfo}
                .takeUntil {
                    // The inclusive takeUntil still passes the terminal item on, so the next
                    // filter can see an error item and rethrow it.
                    it.state == DataNotifyState.ON_ERROR || it.state == DataNotifyState.ON_COMPLETED
                }
                .filter {
                    // Rethrowing inside the operator turns an error notification into a stream
                    // error for the subscriber; completed items pass through to the map and also
                    // end the stream.
                    if (it.state == DataNotifyState.ON_ERROR) {
                        throw it.throwable!!
                    }
                    true
                }
                .map {
                    it.data as DGPSInfo
                })
            .observeOn(Schedulers.io())
            .filter { it.mode != null }
            .applyScherdulers()
            .lifecycle(mFragment.activity!!)
            .map {
                // Runs on every emission, before the mode check, so each snapshot is logged even
                // when nothing on screen changes.
                logDgpsInfo(it)
                // Rebuilding only on a change keeps values already written into the rows; e.g. two
                // online snapshots in a row go straight to the value updates, but a switch from 0
                // to 2 clears both lists first.
                if (mode != it.mode) {
                    mode = it.mode
                    //设置基站模式
                    when(it.mode) {
                        0 ->{
                            resetOnlineMode()
                            resetOnlineInfo()
                            mFragment.view!!.findViewById<ConstraintLayout>(R.id.clBaseStationSet).visibility = View.GONE
                        }
                        1 -> {
                            resetOfflineMode()
                            resetOfflineInfo()
                            mFragment.view!!.findViewById<ConstraintLayout>(R.id.clBaseStationSet).visibility = View.VISIBLE
                        }
                        2 -> {
                            resetQxMode()
                            resetQxInfo()
                            mFragment.view!!.findViewById<ConstraintLayout>(R.id.clBaseStationSet).visibility = View.GONE
                            // Only entering mode 2 fires the network lookup, so the remaining-day
                            // text is fetched once per switch, not per snapshot.
                            getExpireTime()
                        }
                        3 -> {
                            resetDocomoMode()
                            resetDocomoInfo()
                            mFragment.view!!.findViewById<ConstraintLayout>(R.id.clBaseStationSet).visibility = View.GONE
                        }
                    }
                }

                // Output pair: index 0 is modeList and index 1 is infoList, both the shared
                // mutable instances.
                val triple = arrayListOf<Any>()
                // Click actions are lambdas over mFragment.activity, so they are bound again on
                // each emission instead of only when the lists are rebuilt.
                modeList[0].clickAction = {
                    DGPSModelHelper.openChooseDGPSModelDialog(mFragment.activity!!)
                }
                when (it.mode) {
                    0 -> {
                        modeList[1].clickAction = {
                            DGpsManager.connectOnlineDGPS(mFragment.activity!!)
                        }
                        // A missing station shows the unconnected string; a present one must carry
                        // a non-null base_name or the !! throws inside the stream.
                        if (it.baseStationInfo == null) {
                            modeList[1].value = mFragment.context!!.getString(R.string.base_station_unconnect)
                        } else {
                            modeList[1].value = it.baseStationInfo!!.base_name!!
                        }
                        // The signal row in online mode always shows the SIM card label as text;
                        // the bar level is set as an icon by setDGPSSignal below.
                        infoList[4].value = AppConfig.getString(R.string.sim_card)
                        // Row 1 set here is overwritten by the state mapping just after whenever
                        // state is 0 to 4; other state values keep the station's work status.
                        it.baseStationInfo?.let {
                            infoList[0].value = it.type_name!!
                            infoList[1].value = it.getWorkstatus()
                            infoList[2].value = it.getHealthMsg()
                            infoList[3].value = it.getCPUTemperature()
                            infoList[5].value = it.getacqLeftTime()
                            infoList[6].value = it.getMainBatteryVol()
                        }
                        when (it.state) {
                            0 -> {
                                infoList[1].value = AppConfig.getString(R.string.dgps_state_idle)
                            }
                            1 -> {
                                infoList[1].value = AppConfig.getString(R.string.dgps_state_connecting)
                            }
                            2 -> {
                                infoList[1].value = AppConfig.getString(R.string.dgps_state_connected)
                            }
                            3 -> {
                                infoList[1].value = AppConfig.getString(R.string.dgps_state_disconnect)
                            }
                            4 -> {
                                infoList[1].value = AppConfig.getString(R.string.dgps_state_reconnecting)
                            }
                        }
                        // Called on each online emission, so a null signature resets the icon to
                        // level zero.
                        setDGPSSignal(it.dgpsSignature)
                    }
                    3 -> {
                        // Same state mapping as online mode, written to row 0 because the Docomo
                        // layout has only that row.
                        when (it.state) {
                            0 -> {
                                infoList[0].value = AppConfig.getString(R.string.dgps_state_idle)
                            }
                            1 -> {
                                infoList[0].value = AppConfig.getString(R.string.dgps_state_connecting)
                            }
                            2 -> {
                                infoList[0].value = AppConfig.getString(R.string.dgps_state_connected)
                            }
                            3 -> {
                                infoList[0].value = AppConfig.getString(R.string.dgps_state_disconnect)
                            }
                            4 -> {
                                infoList[0].value = AppConfig.getString(R.string.dgps_state_reconnecting)
                            }
                        }
                    }
                    2 -> {
                        // Without a state message row 0 keeps its last text; row 1 is left for
                        // getExpireTime.
                        it.qxStateMessage?.let {
                            infoList[0].value = QXStateHelper.getStateMessage(it.status,
                                AppConfig.getApplication())
                        }
                    }

                }
                // Modes 1 and other unknown values still emit the lists, unchanged apart from the
                // click action.
                triple.add(modeList)
                triple.add(infoList)
                triple
            }!!

    /**
     * Reduces a snapshot to one compact log line; e.g. mode 2 with state 2 logs connect 1 and base
     * mode 3.
     */
    private fun logDgpsInfo(dgpsInfo: DGPSInfo) {
        // Only state 2, the value the status rows map to connected, counts as connected; every
        // other state logs as 0.
        val state = (if (dgpsInfo.state == 2) 1 else 0).toByte()
        val baseID = dgpsInfo.baseStation?.baseid
        val baseName = dgpsInfo.baseStationInfo?.base_name
        // Shifts modes by one so 0 is left for anything else; mode 3 and null both log as 0.
        val mode = when (dgpsInfo.mode) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> 0
        }.toByte()
        Log.e("Base Status", "{connect: $state, base id: $baseID, base name: $baseName, base mode: $mode}")
    }

    /** Set GPS Signal Max Is 4 Level. **/
    fun setDGPSSignal(dgpsSignature: Int?) {
        // Values other than null and 0 to 4 match no branch and leave the previous icon in place.
        when(dgpsSignature){
            null,0 ->{ infoList[4].valueIconDrawable = mFragment.context!!.resources.getDrawable(R.drawable.ic_signal_green_0) }
            1 -> { infoList[4].valueIconDrawable = mFragment.context!!.resources.getDrawable(R.drawable.ic_signal_green_1) }
            2 -> { infoList[4].valueIconDrawable = mFragment.context!!.resources.getDrawable(R.drawable.ic_signal_green_2) }
            3 -> { infoList[4].valueIconDrawable = mFragment.context!!.resources.getDrawable(R.drawable.ic_signal_green_3) }
            4 -> { infoList[4].valueIconDrawable = mFragment.context!!.resources.getDrawable(R.drawable.ic_signal_green_4) }
        }
    }

    /**  Get Qian Xun's Good Time **/
    fun getExpireTime() {
        // Asks the Qx pay service for its status; errors are dropped by the empty handler below
        // and the row keeps its old text.
        val qxPayService = RetrofitFactory.instance.getQxPayService(QxPayApi::class.java)
        qxPayService.getStatus()
            .applyScherdulers()
            .lifecycle(mFragment)
            .subscribe ({
                // Only a reply whose code equals "000000" with a non-null result changes the row.
                if (it.code == "000000") {
                    it.result?.let { qxInfo ->
                        if (mode == 2) {
                            // The reply arrives later, so the mode is checked again; a Qx row text
                            // is not written into another layout that has since replaced infoList.
                            val leftDay = QxUtils.getQxServiceDay(qxInfo.sysTime, qxInfo.expireTime)
                            infoList[1].value = AppConfig.getString(R.string.remind) + leftDay + AppConfig.getString(R.string.day)
                            // The adapter is notified directly because this update comes from
                            // outside the obBaseStationInfo stream.
                            mFragment.mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            },{

            })
    }

    /**
     * toInt runs before any Rx call, so a non-numeric or out-of-range id throws right here to the
     * caller.
     */
    fun setModuleId(moduleId: String) {
        DGPSManager.setModuleId(moduleId.toInt())
            .lifecycle(mFragment.activity!!)
            .applyScherdulers()
            .doFinally {
                // doFinally hides the tip whether pairing succeeds, fails or errors; an error is
                // only logged, with no toast.
                Tip.dismiss()
            }
            .subscribe({ success ->
                if (success) {
                    Toast.makeText(mFragment.activity!!, R.string.pair_success, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(mFragment.activity!!, R.string.pair_faild, Toast.LENGTH_LONG).show()
                }
            }, { throwable ->
                Log.e(TAG, ExceptionUtil.getTrace(throwable))
            })
    }

    fun openPairDialog() {
        // Dialog for typing a station id by hand, with the cancel button reused to start a scan
        // pairing instead.
        val pairDialog = PairDialog.newBuilder(mFragment.context!!)
            .setTitle(AppConfig.getString(R.string.offline_bs_pair))
            .setHint(R.string.please_input_bs_id)
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setConfirmText(R.string.confirm)
            .setCancelText(R.string.scan_pair)
            .setOnConfirmClickListener {
                // The dialog passes the typed text in the view tag, read here as a String.
                val id = it.tag as String
                if (id.isEmpty()) {
                    ToastUtils.showShort(R.string.please_input_bs_id)
                } else {
                    try {
                        // Ids of 9 or more characters go through unchanged; ids of 5 to 8
                        // characters are rejected with a toast.
                        if (id.length >= 9) {
                            setModuleId(id)
                        } else if (id.length <= 4) {
                            // Short ids are left-padded with zeros to four digits after a fixed
                            // prefix; e.g. "12" becomes "94566" + "00" + "12" = "945660012".
                            var stationId = "94566"
                            repeat(4 - id.length) {
                                stationId += "0"
                            }
                            stationId += id
                            setModuleId(stationId)
                        } else {
                            ToastUtils.showLong(R.string.pair_id_illegal)
                        }
                    } catch (thr: Throwable) {
                        // Catches the NumberFormatException from setModuleId, e.g. a ten-digit id
                        // such as "9999999999" that exceeds Int range.
                        ToastUtils.showShort(R.string.please_input_legal_bs_id)
                    }
                }
                // Returned to the dialog's confirm listener on every path, including the rejected
                // ones.
                true
            }
            .setOnCancelClickListener {
                // The fragment runs the scan flow; this class only hands control over.
                mFragment.scanAndPairBasestation()
            }.build()
        pairDialog.show()
    }

    /** 根据剩余时间换算出剩余 年-月-日-时-分 */
    fun getBatteryTimeShutdown(time: Long): String {
        var leftTime = ""
        val year = DataTimeUtil.toYears(time)
        // Months use modulo 12 and days modulo 30; e.g. if toDays gives 45, the day part is 15.
        val month = DataTimeUtil.toMonths(time) % 12
        val day = DataTimeUtil.toDays(time) % 30
        val hour = DataTimeUtil.toHours(time) % 24
        val min = DataTimeUtil.toMinutes(time) % 60
        // Zero parts are skipped, so a duration under one minute yields an empty string and 1 day
        // 0 hours 5 minutes reads as day then minute with no hour.
        if (year > 0)
            leftTime += "$year" + AppConfig.getString(R.string.year)
        if (month > 0)
            leftTime += "$month" + AppConfig.getString(R.string.month)
        if (day > 0)
            leftTime += "$day" + AppConfig.getString(R.string.day)
        if (hour > 0)
            leftTime += "$hour" + AppConfig.getString(R.string.hour)
        if (min > 0)
            leftTime += "$min" + AppConfig.getString(R.string.minute)
        return leftTime
    }

    /**
     * Same snapshot source as obBaseStationInfo, mapped to the fault list for the current mode.
     */
    fun obBaseStationFault(): Observable<List<BaseStationInfo.FaultMessage>> {
        return Observable.merge(Observable.fromCallable { DGPSInfo },
            dataChangePublisher
                .filter { it.data is DGPSInfo}
                .takeUntil {
                    it.state == DataNotifyState.ON_ERROR || it.state == DataNotifyState.ON_COMPLETED
                }
                .filter {
                    if (it.state == DataNotifyState.ON_ERROR) {
                        throw it.throwable!!
                    }
                    true
                }
                .map {
                    it.data as DGPSInfo
                })
            .observeOn(Schedulers.io())
            .filter { it.mode != null}
            .applyScherdulers()
            .lifecycle(mFragment.activity!!)
            .flatMap {
                // Offline mode decodes faults from the raw status packet; every other mode,
                // including null-free unknown ones, uses the fault_msg list carried by
                // baseStationInfo.
                when (it.mode) {
                    1 -> {
                        Observable.just(it)
                            .filter { it.stationStatusPacket != null }
                            .map { getFaultMsgs(it.stationStatusPacket!!) }
                    }
                    else -> {
                        // A missing packet or station info is filtered out, so such snapshots emit
                        // nothing rather than an empty list.
                        Observable.just(it)
                            .filter { it.baseStationInfo != null}
                            .map { it.baseStationInfo }
                            .map { it.fault_msg }
                    }
                }
            }!!
    }

    /**
     * Tests each fault mask bit by bit and adds one message with its solution for every set bit,
     * in the fixed order below; all-zero masks give an empty list.
     */
    fun getFaultMsgs(packet: BsStationStatusPacket): List<BaseStationInfo.FaultMessage> {
        val faults = mutableListOf<BaseStationInfo.FaultMessage>()
        // Parentheses are not needed: Kotlin's infix "and" binds looser than "!=" only for
        // operators, but as a named infix function it binds tighter, so this is (systemFault and
        // mask) != 0.
        if (packet.systemFault and BSSystemFault.kCriticalLowBattVoltFault != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_1)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_1)
            faults.add(faultMessage)
        }

        if (packet.systemFault and BSSystemFault.kLowBattVoltFault != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_2)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_2)
            faults.add(faultMessage)
        }

        if (packet.systemFault and BSSystemFault.kHighTempFault != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_3)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_3)
            faults.add(faultMessage)
        }

        if (packet.systemFault and BSSystemFault.kChargingFault != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_4)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_4)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kGpsUartDetectFailed != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_5)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_5)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kGpsConfigFailed != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_6)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_6)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kGpsNoDataRead != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_7)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_7)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kGpsNosolution != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_8)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_8)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kGpsNoDifferential != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_9)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_9)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kPoorReception != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_10)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_10)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kPosMsg != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_11)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_11)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kVelMsg != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_12)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_12)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kGpggaMsg != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_13)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_13)
            faults.add(faultMessage)
        }

        if (packet.gpsFault and GPSFault.kAntMoving != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_14)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_14)
            faults.add(faultMessage)
        }

        // Tests the bit with value 2 of the communication mask, written as a literal rather than a
        // named constant.
        if (packet.communicationFault and 2 != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_15)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_15)
            faults.add(faultMessage)
        }

        if (packet.operationFault and BSOperationFault.kOpButtonHeldErr != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_16)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_16)
            faults.add(faultMessage)
        }

        if (packet.operationFault and BSOperationFault.K2Point4ButtonHeldErr != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_17)
            faultMessage.solution = AppConfig.getString(R.string.bss_error_solution_17)
            faults.add(faultMessage)
        }

        if (packet.operationFault and BSOperationFault.kForbinddenOffReq != 0) {
            val faultMessage = BaseStationInfo.FaultMessage()
            faultMessage.msg_type = AppConfig.getString(R.string.bs_error_state_18)
            faultMessage.solution = AppConfig.getString(R.string.bs_error_solution_18)
            faults.add(faultMessage)
        }

        // A fresh list on each call, so callers may keep it without sharing state with this class.
        return faults
    }

}
