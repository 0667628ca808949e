/*
 * Shows nine rows of information about the connected survey device and keeps them current from
 * incoming BLE packets. initViews builds the rows with placeholder values, binds them to the
 * adapter, routes row taps to other screens, and then starts initListener. initListener takes each
 * device from DevManager.waitDev, fills in the name, firmware and serial rows, asks once for a
 * status two seconds later, and then maps status and position packets into rows by fixed index.
 * Every update writes into the shared items list and then calls notifyDataSetChanged. The
 * coroutines run on the main dispatcher and are cancelled in onDestroy.
 */
package com.galronix.app.survey.main.ble

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.lib.ble.api.DevManager
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.survey.R
import com.galronix.app.survey.file.DataUploadActivity
import com.galronix.app.survey.file.DeviceUpgradeActivity
import com.galronix.app.survey.main.adapter.SurveyInfoAdapter
import com.galronix.app.survey.main.bean.SurveyItem
import com.galronix.app.survey.main.bean.SurveyItemId.*
import com.galronix.survey.lib.protocol.packet.app.DeviceStatusRequestPacketImpl
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionNoAckPacket
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacket
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket0
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket2
import com.tencent.mars.xlog.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

import recyclerview.DividerItemDecoration

import utils.AndroidUtils

/**
 * The activity is its own CoroutineScope on Dispatchers.Main, so launch blocks run on the UI
 * thread and may touch items and the adapter directly; onDestroy cancels this scope.
 */
class SurveyInfoActivity : KtBaseActivity(), CoroutineScope by CoroutineScope(Dispatchers.Main) {
    private lateinit var mAdatper: SurveyInfoAdapter
    /**
     * The order of the adds in initViews fixes the indices used later: 0 name, 2 status, 3 mode, 4
     * battery, 5 remaining time, 7 firmware, 8 serial. Reordering or inserting rows silently moves
     * those updates to the wrong rows.
     */
    val items = ArrayList<SurveyItem>()

    override fun initArguments(savedInstanceState: Bundle?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_survey_tool_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setToolBar(ToolBarOptions().apply {
            titleId = R.string.survey_info
        })

        val rvSurveyInfo: RecyclerView = findViewById(R.id.rvSurveyInfo)


        // "--" is the placeholder until device data arrives; the fault row starts empty and acts
        // as a link to FaultInfoActivity.
        items.add(SurveyItem(SURVEY_NAME, getString(R.string.survey_name), "--"))
        items.add(
            SurveyItem(
                SURVEY_VERSION,
                getString(R.string.survey_version),
                getString(R.string.third_survey_tool)
            )
        )
        items.add(SurveyItem(SURVEY_STATUS, getString(R.string.current_status), "--"))
        items.add(SurveyItem(SURVEY_MODE, getString(R.string.survey_mode), "--"))
        items.add(SurveyItem(SURVEY_BAT, getString(R.string.batt_percent), "--"))
        items.add(SurveyItem(SURVEY_REMAIN_TIME, getString(R.string.remain_time), "--"))
        items.add(SurveyItem(SURVEY_FAULT_REPORT, getString(R.string.fault_info), ""))
        items.add(SurveyItem(SURVEY_FIRMWARE, getString(R.string.firmware_info), "--"))
        items.add(SurveyItem(SURVEY_SERIAL_NUM, getString(R.string.survey_serial_num), "--"))

        rvSurveyInfo.layoutManager = LinearLayoutManager(this)
        // The divider size is 20 dp converted to pixels for the current screen density.
        rvSurveyInfo.addItemDecoration(DividerItemDecoration(AndroidUtils.dp2px(20)))
        mAdatper = SurveyInfoAdapter(rvSurveyInfo, items, R.layout.item_survey_info)
        rvSurveyInfo.adapter = mAdatper


        // Clicks are dispatched by the row's id, not by its position, so reordering rows does not
        // change where a tap leads.
        mAdatper.addOnItemClickListener { view, item, pos ->
            when(item.id){
                SURVEY_FAULT_REPORT->{
                    FaultInfoActivity.launch(this@SurveyInfoActivity)
                }
                SURVEY_LOG_DOWNLOAD->{
                    DataUploadActivity.launcher(this@SurveyInfoActivity)
                }
                SURVEY_FIRMWARE->{
                    DeviceUpgradeActivity.launcher(this@SurveyInfoActivity)
                }
                else->{
                }
            }
        }

        // initListener runs last because its collectors call notifyDataSetChanged on mAdatper,
        // which must already be assigned.
        initListener()
    }

    override fun onStart() {
        val dev = DevManager.currentDev
        if (dev != null) {
            // onStart runs each time the screen becomes visible again, for example on return from
            // DeviceUpgradeActivity, so the firmware row is re-read from the current device. It
            // relies on initViews having already created mAdatper.
            items[7].itemValue = dev.deviceSetting.getFirmwareVersionStr()
            mAdatper.notifyDataSetChanged()
        }
        super.onStart()
    }

    fun initListener(){
        launch {
            try {
                // collect handles emitted devices one at a time, and the packet collect inside
                // suspends this lambda, so a later device is handled only after that device's
                // packet flow ends.
                DevManager.waitDev().collect{ dev->
                    var deviceName = dev.devClint.bleDevice.deviceName
                    if(deviceName!= null){
                        items[0].itemValue = deviceName
                    }
                    items[7].itemValue = dev.deviceSetting.getFirmwareVersionStr()
                    // A serial number of 0 is treated as unknown and shown as "--".
                    items[8].itemValue = if(dev.serialNum==0L) "--" else dev.serialNum.toString()

                    mAdatper.notifyDataSetChanged()

                    //查询一次状态
                    launch {
                        try {
                            // This runs in a child coroutine so that the two-second wait and the
                            // send do not hold up the packet collection that follows. A failed
                            // send is only logged, and the rows then wait for packets the device
                            // sends on its own.
                            delay(2000)
                            val packet = DeviceStatusRequestPacketImpl()
                            dev.sendMessageAsync(packet)
                        }catch(ex:Exception){
                            Log.e("SurveyInfoActivity", "send DeviceStatusRequestPacketImpl", ex)
                        }
                    }

                    // Only these five packet types reach the branches below; any other packet from
                    // the device is dropped here.
                    dev.receiveMessageAsFlow().filter{
                        (it is DeviceStatusPacket || it is DevicePositionPacket || it is DevicePositionNoAckPacket
                                || it is DeviceStatusPacket0 || it is DeviceStatusPacket2)
                    }.collect {
                        // DeviceStatusPacket and DeviceStatusPacket2 update mode, battery and
                        // remaining time, DeviceStatusPacket0 updates only the mode, and the
                        // position packets update the status row. operationMode 1, 2 and 0x10 map
                        // to single survey, continuous survey and comm hub; any other value blanks
                        // the mode row.
                        if (it is DeviceStatusPacket) {
                            //设备状态
                            items[3].itemValue = (when (it.operationMode
                                .toInt()) {
                                1 -> getString(R.string.single_survey)
                                2 -> getString(R.string.continus_survey)
                                0x10 -> getString(R.string.comm_hub)
                                else -> ""
                            })
                            items[4].itemValue = "${it.battsoc}%"
                            // Remaining time is split into hours and minutes by integer division.
                            // For 135 minutes, 135 / 60 = 2, which is not 0, giving "2" + hour +
                            // "15" + minute. For 45 minutes, 45 / 60 = 0, giving "45" + minute.
                            if (it.battRemainMin / 60 != 0) {
                                items[5].itemValue = (
                                    (it.battRemainMin / 60).toString() + getString(R.string.hour) +
                                            (it.battRemainMin % 60).toString() + getString(R.string.minute)
                                )
                            } else {
                                items[5].itemValue = (
                                    "${it.battRemainMin}" + getString(R.string.minute)
                                )
                            }
                            mAdatper.notifyDataSetChanged()
                        } else if (it is DeviceStatusPacket2) {
                            //设备状态
                            items[3].itemValue = (when (it.operationMode
                                .toInt()) {
                                1 -> getString(R.string.single_survey)
                                2 -> getString(R.string.continus_survey)
                                0x10 -> getString(R.string.comm_hub)
                                else -> ""
                            })
                            items[4].itemValue = "${it.battsoc}%"
                            // This applies the same hours and minutes split as above, here for
                            // DeviceStatusPacket2.
                            if (it.battRemainMin / 60 != 0) {
                                items[5].itemValue = (
                                    (it.battRemainMin / 60).toString() + getString(R.string.hour) +
                                            (it.battRemainMin % 60).toString() + getString(R.string.minute)
                                )
                            } else {
                                items[5].itemValue = (
                                    "${it.battRemainMin}" + getString(R.string.minute)
                                )
                            }

                            mAdatper.notifyDataSetChanged()
                        } else if (it is DeviceStatusPacket0) {
                            // DeviceStatusPacket0 carries only the operating mode, so the battery
                            // and time rows keep their last values.
                            items[3].itemValue = (
                                when (it.operationMode
                                    .toInt()) {
                                    1 -> getString(R.string.single_survey)
                                    2 -> getString(R.string.continus_survey)
                                    0x10 -> getString(R.string.comm_hub)
                                    else -> ""
                                }
                            )

                            mAdatper.notifyDataSetChanged()
                        } else if (it is DevicePositionNoAckPacket) {
                            // devState 0 to 3 maps to init, regular, single survey and continuous
                            // survey; other values blank the status row.
                            items[2].itemValue = (
                                when (it.devState
                                    .toInt()) {
                                    0 -> getString(R.string.init)
                                    1 -> getString(R.string.regular)
                                    2 -> getString(R.string.single_survey)
                                    3 -> getString(R.string.continus_survey)
                                    else -> ""
                                }
                            )
                            mAdatper.notifyDataSetChanged()
                        } else if (it is DevicePositionPacket) {
                            // This applies the same devState mapping as the no-ack position
                            // packet.
                            items[2].itemValue = (
                                when (it.devState
                                    .toInt()) {
                                    0 -> getString(R.string.init)
                                    1 -> getString(R.string.regular)
                                    2 -> getString(R.string.single_survey)
                                    3 -> getString(R.string.continus_survey)
                                    else -> ""
                                }
                            )
                            mAdatper.notifyDataSetChanged()
                        }

                    }
                }
            }catch (ex:Exception){
                // Any exception from waiting, collecting or updating ends the whole listener, and
                // the rows keep their last values. The cancellation from onDestroy is an Exception
                // too, so it also lands here and is logged.
                Log.e("SurveyInfo", "listener survey info ex:$ex")
            }

        }
    }

    override fun onDestroy() {
        // Cancelling the scope stops the waitDev and packet collectors and any pending delayed
        // status request, so they cannot update the adapter of a destroyed activity.
        cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * This opens the screen from any Context with no extras; the screen reads its data from
         * DevManager rather than from the Intent.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SurveyInfoActivity::class.java))
        }

    }
}
