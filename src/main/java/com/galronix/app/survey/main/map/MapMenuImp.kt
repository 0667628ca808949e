/*
 * Routes taps on the map menu to actions on the main presenter's map, view and model.
 * onMapMenuItemClick picks a branch by MapMenuType. Most branches open another screen, toggle a
 * shared flag in MapMenuManager, or switch the presenter's panel fragment. A branch that runs to
 * its end falls through to a refresh of the menu adapter, so highlighted items match the new
 * state. Survey-mode switching flips the manager's flag first and then calls updateSurveyMode,
 * which reads that flag back and applies it. The two selection flags decide whether a second tap
 * on base-station location or ranging posts an exit event instead of opening the panel.
 */
package com.galronix.app.survey.main.map

import android.content.Intent
import android.text.TextUtils
import android.view.View
import base.BaseDialog
import com.clj.fastble.BleManager
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ExitBsLoc
import com.galronix.app.survey.bean.ExitRang
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.calibrate.CalibrateActivity
import com.galronix.app.survey.enums.MapMenuType
import com.galronix.app.survey.field.HDFieldSelectActivity
import com.galronix.app.survey.field.abmode.QuickStepOneFragment
import com.galronix.app.survey.field.abmode.QuickStepTwoFragment
import com.galronix.app.survey.field.customize.CustomizeStepOneFragment
import com.galronix.app.survey.field.customize.CustomizeStepTwoFragment
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.field.detail.edit.PointEditFragment
import com.galronix.app.survey.field.parcelgift.GiftParcelActivity
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.ble.SurveyInfoActivity
import com.galronix.app.survey.main.home.BaseImp
import com.galronix.app.survey.main.home.MainPresenter
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.offline.DataInfo
import com.galronix.moudle.tts.TTSSpeech
import dialog.CommonDialog
import dialog.ConfirmDialog
import org.greenrobot.eventbus.EventBus

/**
 * mActivity is used throughout for fragment lookups by class-name tag, dialogs and activity
 * launches.
 */
class MapMenuImp(val mainPresenter: MainPresenter) : BaseImp(mainPresenter) {

    /**
     * When true, a BS_LOC tap posts ExitBsLoc rather than opening the panel; this class only reads
     * the flag, so whatever opens and closes that panel must keep it in step.
     */
    var isSelectedBsLoc = false
    /**
     * Same role for RANGING with ExitRang; while true it also blocks the survey-mode toggle.
     */
    var isSelectedRanging = false

    /**
     * Early returns inside a branch skip the adapter refresh at the end, so menu highlighting only
     * redraws when a branch completes.
     */
    fun onMapMenuItemClick(type: MapMenuType) {
        when (type) {
            MapMenuType.LOC_CENTER -> {
                mainPresenter.mapMode.locationCenter(true)
            }
            MapMenuType.SURVEY_MODE -> {
                // Survey mode cannot change while the point editor is visible; this check runs
                // before the analytics event, so such taps are not counted.
                val fragment = mActivity.supportFragmentManager.findFragmentByTag(PointEditFragment::class.java.name)
                if (fragment != null && fragment.isAdded && fragment.isVisible) {
                    return
                }

                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.MANUAL_MODE)
                // The toggle is also refused during ranging and on the MAIN or FIELD_LIST steps,
                // but by now the event above has already been logged.
                if (isSelectedRanging || mainPresenter.mainModel.currentStep == Constants.MAIN || mainPresenter.mainModel.currentStep == Constants.FIELD_LIST) {
                    return
                }

                // 高程和RTK测绘的地块不能切换到手动模式
                val plotDetailFragment: PlotDetailFragment? = mActivity.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name) as PlotDetailFragment?
                if (plotDetailFragment != null) {
                    val field = plotDetailFragment.field2
                    if (field != null) {
                        // ch_type 1 and 5 each get their own toast and spoken warning; any other
                        // value, a null field or no plot detail fragment falls through to the
                        // toggle.
                        if (field.ch_type == 1) {
                            ToastUtils.showShort(R.string.tts_hight_warn)
                            TTSSpeech.speak(R.string.tts_hight_warn)
                            return
                        } else if (field.ch_type == 5) {
                            ToastUtils.showShort(R.string.tts_rtk_warn)
                            TTSSpeech.speak(R.string.tts_rtk_warn)
                            return
                        }
                    }
                }

                // The flag must be flipped before updateSurveyMode, which decides what to apply by
                // reading MapMenuManager.isHandModeSelected; passing true makes it speak the new
                // mode.
                MapMenuManager.switchSurveyModeSelected()
                updateSurveyMode(true)
            }
            MapMenuType.HD_MD_CONVERT -> {
                HDFieldSelectActivity.launch(mActivity)
            }
            MapMenuType.BS_LOC -> {
                // 基准站位置
                if (isSelectedBsLoc) {
                    // A second tap only posts the event; closing the base-station view is left to
                    // its subscribers.
                    EventBus.getDefault().post(ExitBsLoc())
                } else {
                    mainPresenter.mainView.showPanel(true)
                    mainPresenter.mainView.hideAddRequire()
                    mainPresenter.mainModel.onSwitchFragment(Constants.INDEX_BS_LOC)
                    // The value passed is the current flag, which is false on this path.
                    MapMenuManager.setBsLocSelected(isSelectedBsLoc)
                }
            }
            MapMenuType.RANGING -> {
                // 测距
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.RANGE)
                if (isSelectedRanging) {
                    EventBus.getDefault().post(ExitRang())
                } else {
                    mainPresenter.mainView.showPanel(true)
                    mainPresenter.mainView.hideAddRequire()
                    mainPresenter.mainModel.onSwitchFragment(Constants.INDEX_RANGING)
                    MapMenuManager.setRangingSelected(isSelectedRanging)
                }
            }
            MapMenuType.CROSSACCOUNT -> {
                // 礼包领区
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.GIFT_FIELD)
                // DataInfo.mode 1 ends the gift flow with the offline warning before the network
                // check is reached.
                if (DataInfo.mode == 1) {
                    ConfirmDialog.newBuilder(mActivity)
                            .setMessage(R.string.offline_gift_warn)
                            .build()
                            .show()

                    return
                }

                if (!AndroidUtils.isNetworkAvailable(mActivity)) {
                    ConfirmDialog.newBuilder(mActivity)
                            .setMessage(R.string.gift_field_warn)
                            .build()
                            .show()
                    return
                }

                mActivity.startActivity(Intent(mActivity, GiftParcelActivity::class.java))
            }
            MapMenuType.DISTANCE_VISIBLE -> {
                // 显示地块距离
                MapMenuManager.isSelectedDistanceVisible = !MapMenuManager.isSelectedDistanceVisible
                // The shared flag is flipped first, so the map and the menu item both read the new
                // value.
                mainPresenter.mapMode.switchShowDistance(MapMenuManager.isSelectedDistanceVisible)
                MapMenuManager.setShowDistanceSelected()
            }
            // Three outcomes in order: Bluetooth off shows a dialog whose confirm opens the system
            // Bluetooth settings and also speaks the warning; an existing survey-device connection
            // opens device info; otherwise the view is asked to connect.
            MapMenuType.SURVEY_DEVICE ->

                // 连接勘测设备
                if (!BleManager.getInstance().isBlueEnable) {
                    ConfirmDialog.newBuilder(mActivity)
                            .setMessage(R.string.tts_no_bluetooth_enabled)
                            .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                                override fun onConfirm(view: View): Boolean {
                                    mActivity.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                                    return true
                                }
                            })
                            .build()
                            .show()
                    TTSSpeech.speak(R.string.tts_no_bluetooth_enabled)

                } else if (BlePrensenter.isConnSurveyDevice) {
                    // 勘测设备信息
                    mainPresenter.mapMode.surveyActive(false)
                    MapMenuManager.setSurveyDeviceSelected()
                    SurveyInfoActivity.launch(mActivity)
                } else {
                    mainPresenter.mainView.connetSurveyDevice(true)
                }
            MapMenuType.CALIBRATE -> {
                // 领区校准
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.FIELD_CALIBRATE)
                var field: Field2? = null
                var require: Require? = null
                // Where field and require come from depends on the current fragment index; for
                // example, at INDEX_QUICK_STEP_TWO they are read from QuickStepTwoFragment. Any
                // other index leaves both null, and the branch does nothing.
                val step = mainPresenter.mainModel.currentIndex
                if (step == Constants.INDEX_PLOT_DETAIL) {
                    // The non-null cast expects a fragment with this tag to be present; if it were
                    // absent the cast would throw.
                    val fragment = mActivity.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name) as PlotDetailFragment
                    field = fragment.field2
                    require = fragment.require
                } else if (step == Constants.INDEX_QUICK_STEP_ONE) {
                    //领区1步法
                    val fragment = mActivity.supportFragmentManager.findFragmentByTag(QuickStepOneFragment::class.java.name) as QuickStepOneFragment
                    field = fragment.field2
                    require = fragment.require
                } else if (step == Constants.INDEX_QUICK_STEP_TWO) {
                    //领区2步法
                    val fragment = mActivity.supportFragmentManager.findFragmentByTag(QuickStepTwoFragment::class.java.name) as QuickStepTwoFragment
                    field = fragment.field2
                    require = fragment.require
                } else if (step == Constants.INDEX_CUSTOMIZE_STEP_ONE) {
                    //自定义1步法
                    val fragment = mActivity.supportFragmentManager.findFragmentByTag(CustomizeStepOneFragment::class.java.name) as CustomizeStepOneFragment
                    field = fragment.field2
                    require = fragment.require
                } else if (step == Constants.INDEX_CUSTOMIZE_STEP_TWO) {
                    //自定义2步法
                    val fragment = mActivity.supportFragmentManager.findFragmentByTag(CustomizeStepTwoFragment::class.java.name) as CustomizeStepTwoFragment
                    field = fragment.field2
                    require = fragment.require
                }
                // A non-empty correct_number leads to the has_calibrate_data message, and
                // CalibrateActivity opens only after confirmation; require!! assumes the fragment
                // supplies a require whenever it supplies a field.
                if (!TextUtils.isEmpty(field?.correct_number)) {
                    CommonDialog.newBuilder(mActivity)
                            .setMessage(R.string.has_calibrate_data)
                            .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                                override fun onConfirm(view: View): Boolean {
                                    CalibrateActivity.launch(mActivity, require!!, field!!)
                                    return true
                                }
                            })
                            .build()
                            .show()
                } else if (field != null) {
                    // An empty correct_number with a known field opens calibration straight away.
                    CalibrateActivity.launch(mActivity, require!!, field)
                }
            }
            else -> {
            }
        }
        // Reached by every branch that did not return early, including the else branch.
        mainPresenter.mainView.mMapMenuAdapter?.notifyDataSetChanged()
    }

    /**
     * Inverse of the manager's hand-mode flag: false while hand mode is selected, true otherwise.
     * It starts true until updateSurveyMode first runs.
     */
    var isSurveyMode = true

    /**
     * Only reads the manager's flag and never changes it, so calling it again with isNeedTts false
     * reapplies the current state silently. Example: with hand mode selected and isNeedTts true,
     * isSurveyMode becomes false, surveyActive(true) is called and hand_drawn_mode is spoken.
     */
    fun updateSurveyMode(isNeedTts: Boolean) {
        if (MapMenuManager.isHandModeSelected) {
            isSurveyMode = false
            mainPresenter.mapMode.surveyActive(true)
            if (isNeedTts) {
                TTSSpeech.speak(R.string.hand_drawn_mode)
            }
        } else {
            isSurveyMode = true
            mainPresenter.mapMode.surveyActive(false)
            if (isNeedTts) {
                TTSSpeech.speak(R.string.mapping_mode)
            }
        }
    }
}
