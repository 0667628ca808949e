/*
 * Hosts the main survey map screen: on creation it starts location, network-state and data-sync
 * services, then listens for connected survey devices and passes their position, battery and mode
 * packets to MainViewModel. mViewModel is created in onCreate, and most later callbacks reach it
 * through null-safe calls, while the mainViewModel getter creates one on demand for the device
 * packet handlers. Coroutines started with launch run in the activity's own Main-dispatcher scope,
 * which onDestroy cancels, so device listening, firmware checks and the fault-dictionary download
 * stop with the screen. EventBus events for GPS strength, DGPS position and DGPS connection state
 * feed signal updates, and onDestroy undoes the registrations and services that onCreate sets up.
 */
package com.galronix.app.survey.main

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import cn.like.nightmodel.NightModelManager
import com.android.lib.ble.StaticObj
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.bean.GpsStrength
import com.android.lib.ble.extensions.sendLocalModeCommand
import com.blankj.utilcode.util.SPUtils
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.manager.ActivityManager
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.update.CheckUpdateUtils
import com.galronix.app.crm.commlib.update.PreferencesUtils
import com.galronix.app.crm.commlib.utils.LocationUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.datacollection.EavDcConfig
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.survey.App
import com.galronix.app.survey.NetworkStateReceiver
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.HDField
import com.galronix.app.survey.bean.HDMap
import com.galronix.app.survey.dgps.DGpsManager
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.file.DeviceUpgradeActivity
import com.galronix.app.survey.file.FileService
import com.galronix.app.survey.main.home.DJIViewModel
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.manager.LocationManager
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.DataSyncService
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.util.Const
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionNoAckPacket
import com.galronix.survey.lib.protocol.packet.dev.DevicePositionPacket
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket
import com.galronix.survey.lib.protocol.packet.dev.DeviceStatusPacket2
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.mars.xlog.Log
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Delegating CoroutineScope to a Main-dispatcher scope makes every bare launch below run on the UI
 * thread, so UI calls need no thread switch; network work is moved off with async(Dispatchers.IO).
 */
class MainActivity : KtBaseActivity(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means the next
     * press always shows the toast first.
     */
    private var firstTime: Long = 0
    /**
     * Assigned in initArguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var poltHelper: PoltHelper
        private set
    var mLocationManager: LocationManager? = null
    var netWorkStateReceiver: NetworkStateReceiver? = null

    var mViewModel: MainViewModel? = null
    /**
     * Non-null access to the view model: if mViewModel is still null a new MainViewModel is
     * created and cached, so later reads return the same instance until onCreate or another caller
     * replaces the field.
     */
    val mainViewModel: MainViewModel
        get() {
        if (mViewModel == null) {
            mViewModel = MainViewModel(this)
        }
        return mViewModel!!
    }

    var djiViewModel: DJIViewModel? = null

    /**
     * Only assigned when a firmware mismatch is found, so onStart must check isInitialized before
     * touching it.
     */
    private lateinit var firmwareUpdateDialog: Dialog

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The bundle is copied into the intent extras, which parseIntent later reads for KEY_PATH
         * and KEY_REQUIRE.
         */
        fun launch(context: Context, bundle: Bundle) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    /**
     * Builds PoltHelper, checks location and decides whether to run the app update check on this
     * start.
     */
    override fun initArguments(savedInstanceState: Bundle?) {
        poltHelper = PoltHelper(this)
        // 判断用户是否已经打开了定位功能，若未打开则前去开启GPS
        isLocationAvailable()
        val res =
            PreferencesUtils.getBoolean(this@MainActivity, "hasCheckVersion")
        // The hasCheckVersion flag skips the update check once: if it is true, it is reset to
        // false and no check runs, so the next start checks again; if it is false, the check runs
        // and the flag is left unchanged.
        if (!res) {
            val checkUpdateTask =
                CheckUpdateUtils(this, false)
            checkUpdateTask.doCheckNewVersionTask()
        } else {
            PreferencesUtils.putBoolean(
                this@MainActivity,
                "hasCheckVersion",
                false
            )
        }
        StaticObj.isUavMode = false
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 白色状态栏
        QMUIStatusBarHelper.setStatusBarDarkMode(this@MainActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NightModelManager.getInstance().attach(this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // Copies the current user id into the data-collection and DGPS configs; if there is no
        // current user the !! throws, and the empty error callback swallows it, so both ids keep
        // their earlier values.
        Observable.just(1)
            .map {
                EavDcConfig.mUserId =
                    UserInfoDataSourse.getInstance().currentUserInfo!!.id.toInt()
                DGPSConfig.userId = EavDcConfig.mUserId
            }
            .applyScherdulers()
            .lifecycle(this)
            .subscribe({
            }, {
            })

        parseIntent()
        NightModelManager.getInstance().applyDayModel(this)
        mLocationManager = LocationManager.getInstance(application)
        mLocationManager!!.initLocation()
        mLocationManager!!.startLocation()
        // This replaces any instance the mainViewModel getter may have created earlier.
        mViewModel = MainViewModel(this)
        djiViewModel = DJIViewModel(this)
        DGpsManager.startTranceGGA()
        // The SDK expiration check is skipped whenever the launching intent carries KEY_FROM.
        if (intent != null && !intent.hasExtra(Const.KEY_FROM)) {
            mViewModel?.verifySdkExpiration()
        }
        // Paired with stopService in onDestroy, so the sync service runs for the lifetime of this
        // activity.
        startService(Intent(this, DataSyncService::class.java))
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = NetworkStateReceiver()
        }
        // Registered here and unregistered in onDestroy; the receiver is created only once even if
        // this code path is reached again.
        var mFilter = IntentFilter()
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netWorkStateReceiver, mFilter)

        Log.e("Main", "appVersion:2.3.4")// 应用版本
        Log.e("Main", "serverType:EAV")
        downloadFaultDic()
        // First warns about unsynced offline data, then handles each device that DevManager emits,
        // one at a time.
        launch {
            if (checkSyncData()) {
                ToastUtils.showLong(R.string.sync_data_inform)
            }
            // collect handles emissions in sequence: the body below suspends on the settings and
            // firmware lookups, so the next device is not handled until this device's firmware
            // check has finished or failed.
            DevManager.waitDev().collect { dev ->
                launch {
                    // Runs in its own child coroutine so this packet stream keeps being read while
                    // the firmware check below suspends; it ends only when the stream completes or
                    // the scope is cancelled.
                    dev.receiveMessageAsFlow()
                        .filter {
                            it is DevicePositionNoAckPacket || it is DevicePositionPacket ||
                                    it is DeviceStatusPacket || it is DeviceStatusPacket2
                        }
                        .collect { packet ->
                            if (packet is DevicePositionNoAckPacket) {
                                Log.e(
                                    "Main",
                                    "location from DevicePositionNoAckPacket. lat:${packet.latitude} lon:${packet.longitude}"
                                )
                                // Posting GpsStrength makes onGpsStrengthEvent in this class
                                // update the signal indicator, besides any other subscribers.
                                EventBus.getDefault().post(GpsStrength(packet.gpsPosType))
                                mainViewModel.mainPresenter.mapMode
                                    .showSurveyToolLocation(
                                        LatLng(
                                            packet.latitude,
                                            packet.longitude
                                        )
                                    )
                            } else if (packet is DevicePositionPacket) {
                                Log.e(
                                    "Main",
                                    "location from DevicePositionPacket. lat:${packet.latitude} lon:${packet.longitude}"
                                )
                                EventBus.getDefault().post(GpsStrength(packet.gpsPosType))
                                mainViewModel.mainPresenter.mapMode
                                    .showSurveyToolLocation(
                                        LatLng(
                                            packet.latitude,
                                            packet.longitude
                                        )
                                    )
                            } else if (packet is DeviceStatusPacket) {
                                mainViewModel.updateBattery(packet.battsoc)
                            } else if (packet is DeviceStatusPacket2) {
                                mainViewModel.updateBattery(packet.battsoc)
                                // A mode command is sent only when the device's reported localMode
                                // differs from the app's DataInfo.mode.
                                if (DataInfo.mode != packet.localMode) {
                                    Log.e(
                                        "Main",
                                        "appMode=${DataInfo.mode} localMode=${packet.localMode}"
                                    )
                                    // App mode 1 maps to command 1, and every other app mode maps
                                    // to 2; for example DataInfo.mode 0 sends 2.
                                    val mode = if (DataInfo.mode != 1) 2 else 1
                                    dev.sendLocalModeCommand(mode)
                                }
                            }
                        }
                }

                // Any failure while waiting for settings or building the dialog is logged and ends
                // this device's check without stopping the packet listener above.
                try {
                    // Waits for the first settings value whose firmwareVersion is non-zero, so the
                    // comparison below never uses an unfilled version.
                    val setting = dev.receiverDevSettingAsFlow().first { it.firmwareVersion != 0 }
                    // The server lookup runs on the IO dispatcher; a failure is logged and turned
                    // into null instead of an exception.
                    val fileResultBase = async(Dispatchers.IO) {
                        try {
                            val userId = UserInfoDataSourse.getInstance().currentUserInfo!!.id
                            RetrofitFactory.instance.getFileService(FileService::class.java)
                                .run {
                                    checkUavFirmwareVersion(
                                        dev.serialNum.toString(),
                                        dev.deviceSetting.getFirmwareVersionStr(),
                                        userId
                                    ).toFlowable(BackpressureStrategy.BUFFER)
                                        .asFlow()
                                        .first()
                                }
                        } catch (ex: Exception) {
                            Log.e("Main", "checkUavFirmwareVersion ex:$ex")
                            null
                        }
                    }.await()
                    // A missing response or result leaves the collect body for this device only,
                    // so the next emitted device is still handled.
                    val fileResult = fileResultBase?.result ?: return@collect
                    // Any difference between the device's firmware string and the server version
                    // shows the dialog, whether the server version is newer or not.
                    if (setting.getFirmwareVersionStr() != fileResult.version) {
                        val builder =
                            AlertDialog.Builder(this@MainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        builder.setTitle(getString(R.string.soft_update_survey_title))
                        // The file size is multiplied by 1024 before formatting, so a fileSize of
                        // 2048 is passed as 2097152.
                        val sb = String.format(
                            getString(R.string.soft_update_force_content),
                            fileResult.version,
                            AndroidUtil.convertFileSize(fileResult.fileSize.toLong() * 1024),
                            fileResult.description
                        )
                        builder.setMessage(sb)
                        builder.setPositiveButton(
                            getString(R.string.soft_update_later)
                        ) { dialog, which ->
                            dialog.dismiss()
                        }
                        builder.setNegativeButton(
                            getString(R.string.soft_update)
                        ) { dialog, which ->
                            dialog.dismiss()
                            DeviceUpgradeActivity.launcher(this@MainActivity)
                        }
                        firmwareUpdateDialog = builder.create()
                        // The dialog is not shown once the activity is finishing, and a failure
                        // from show is only printed.
                        if (!isFinishing) {
                            try {
                                firmwareUpdateDialog.show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Log.e("Main", "check survey firmware ex:$ex")
                }
            }
        }
        djiViewModel?.startSDKRegistration()
        // Runs in GlobalScope, so cancel() in onDestroy does not stop it; a 50 ms pause precedes
        // each cached string.
        GlobalScope.launch(Dispatchers.IO) {
            for (resId in App.instance.getSpeechContentList()) {
                delay(50)
                com.galronix.moudle.tts.TTSSpeech.onlyCache(getString(resId))
            }
        }
    }

    /**
     * Returns true when any local data still waits for sync: offline requires in the doing state
     * whose requirement_id is a negative number, or fake fields whose shareState is 0.
     */
    private fun checkSyncData(): Boolean {
        val syncReqiure =
            UserDataBase.getInatance().requireInfoDao.getAllRequires(Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0).filter {
                // For example requirement_id "-3" counts, while "12" or an empty id does not.
                !TextUtils.isEmpty(it.requirement_id) && it.requirement_id.toInt() < 0
            }
        if (syncReqiure.isNotEmpty()) {
            return true
        }
        val syncFields =
            UserDataBase.getInatance().mixFieldDao.getFakeFields().filter {
                it.shareState == 0
            }
        if (syncFields.isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * Fetches the device fault dictionary on the IO dispatcher and stores it as JSON under
     * "faultDict"; a failed request or null result leaves any earlier stored value untouched.
     */
    fun downloadFaultDic() {
        launch {
            val resultBase = async(Dispatchers.IO) {
                try {
                    RetrofitFactory.instance.getManagerService(RequireApi::class.java)
                        .downLoadDeviceFaultDict()
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .asFlow()
                        .first()
                } catch (e: Exception) {
                    null
                }
            }.await()
            resultBase?.result?.run {
                // The true flag makes SPUtils commit the write at once rather than apply it later.
                SPUtils.getInstance().put("faultDict", Gson().toJson(this), true)
            }
        }
    }

    /**
     * If the firmware dialog is still showing when the screen becomes visible again, the server
     * version is queried once more and the dialog is closed when the current device already
     * reports that version.
     */
    override fun onStart() {
        if (this::firmwareUpdateDialog.isInitialized && firmwareUpdateDialog.isShowing) {
            // 尝试关闭固件更新界面
            DevManager.currentDev?.let { dev ->
                launch {
                    val fileResultBase = async(Dispatchers.IO) {
                        try {
                            val userId = UserInfoDataSourse.getInstance().currentUserInfo!!.id
                            RetrofitFactory.instance.getFileService(FileService::class.java)
                                .run {
                                    checkUavFirmwareVersion(
                                        dev.serialNum.toString(),
                                        dev.deviceSetting.getFirmwareVersionStr(),
                                        userId
                                    ).toFlowable(BackpressureStrategy.BUFFER)
                                        .asFlow()
                                        .first()
                                }
                        } catch (ex: Exception) {
                            Log.e("Main", "checkUavFirmwareVersion ex:$ex")
                            null
                        }
                    }.await()
                    val fileResult = fileResultBase?.result ?: return@launch
                    // Compares against dev.deviceSetting, the same version string that is sent in
                    // the request.
                    if (fileResult.version == dev.deviceSetting.getFirmwareVersionStr()) {
                        firmwareUpdateDialog.dismiss()
                    }
                }
            }
        }
        super.onStart()
    }

    /**
     * Only shows a toast and opens the GPS settings when location is off; it does not wait for the
     * user's choice.
     */
    private fun isLocationAvailable() {
        if (!LocationUtils.isOPen(this)) {

            ToastUtils.showLong(R.string.open_location_setting)
            LocationUtils.openGPS(this)
        }
    }

    /**
     * setIntent is needed so parseIntent, which reads the activity's intent, sees the new extras
     * and not the old ones.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent()
    }

    /**
     * The plot list is loaded only when both KEY_PATH and KEY_REQUIRE are present and the path is
     * one of the two require paths; any exception is printed and ignored.
     */
    private fun parseIntent() {
        try {
            val intent = intent
            if (intent != null && intent.hasExtra(Const.KEY_PATH) && intent.hasExtra(Const.KEY_REQUIRE)) {
                val path = intent.getIntExtra(Const.KEY_PATH, -1)
                if (path == Const.PATH_MY_REQUIRE || path == Const.PATH_REQUIRE) {
                    mViewModel?.loadPlotListView(intent)
                }// 我的需求 , 最新需求
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Handles the used-field picker and HD map picker by request code, then separately checks
     * resultCode for RESULT_DATA whatever the request code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.REQUEST_CHOOSE_USEDFIELD) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel?.reciveUsedField(data!!)
            } else if (resultCode == 0) {
                mViewModel?.refreshPlotList()
            }
        } else if (requestCode == Const.REQUEST_CODE_HDMAP && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<HDField>("hdfield")?.run {
                // An empty httpHead from the HD map picker clears the selection and sends a type 0
                // map; otherwise the field is kept in Const.hdField and a type 1 map with its URL
                // and layers is sent.
                if (TextUtils.isEmpty(httpHead)) {
                    Const.hdField = null
                    MapMenuManager.switchHDMapSelected(false)
                    mViewModel?.mainPresenter?.mapMode?.switchHDMap(
                        Gson().toJson(
                            HDMap().apply {
                                type = 0
                            }
                        )
                    )
                } else {
                    Const.hdField = this
                    MapMenuManager.switchHDMapSelected(true)
                    val hdMap = Gson().toJson(
                        HDMap().apply {
                            type = 1
                            centerLat = miny //目前没有明确需求，这里暂时传最小X Y
                            centerLng = minx
                            url = httpHead
                            layers = layerName
                        }
                    )
                    mViewModel?.mainPresenter?.mapMode?.switchHDMap(hdMap)
                }
                mViewModel?.mainPresenter?.mainView?.mMapMenuAdapter?.notifyDataSetChanged()
                // An open plot detail panel has its slope refreshed because the HD map selection
                // just changed.
                val plotDetailFragment =
                    supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name)
                if (plotDetailFragment != null && (plotDetailFragment as PlotDetailFragment).isAdded) {
                    plotDetailFragment.updateSlop()
                }
            }
        }
        // A RESULT_DATA result must carry data; the !! throws if the intent is null, and the two
        // extras are cast to their bean types.
        if (resultCode != Const.RESULT_NULL) {
            if (resultCode == Const.RESULT_DATA) {
                if (data!!.hasExtra(Const.KEY_DATA)) {
                    val resultBean =
                        data.getSerializableExtra(Const.KEY_DATA) as UsedFieldResponseDataBean
                    val field = data.getSerializableExtra(Const.KEY_FIELD2) as Field2
                    mViewModel?.onResultUsedField(resultBean, field)
                }
            }
        }
    }

    fun showPlotDetailPanel(require: Require, field2: Field2, fields: ArrayList<Field2>) {
        mViewModel?.showPlotDetailPanel(require, field2, fields)
    }

    //处理返回按钮
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back must be pressed twice within 2000 ms to exit: a press at 10000 ms with firstTime 0
        // shows the toast and stores 10000, and a press at 11500 ms is 1500 ms later, so it exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                ToastUtils.showShort(R.string.double_click_exit)
                firstTime = System.currentTimeMillis()
            } else {
                // All tracked activities are finished and the process is ended with
                // System.exit(0), so onDestroy cleanup may not complete.
                ActivityManager.finishAllActivity()
                System.exit(0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The back action is delegated to the view model instead of the default finish.
     */
    override fun onBackPressed() {
        mViewModel?.onBackPressed()
    }

    /**
     * Undoes what onCreate set up: location, view model, coroutines, TTS, night mode, EventBus,
     * DGPS, the network receiver and the sync service.
     */
    override fun onDestroy() {
        mLocationManager?.destroyLocation()
        mViewModel?.destroy()
        // Cancels this activity's scope, ending the device packet listeners, firmware checks and
        // fault-dictionary download still running.
        cancel()
        com.galronix.moudle.tts.TTSSpeech.disposeAll()
        NightModelManager.getInstance().detach(this)
        EventBus.getDefault().unregister(this)
        DGpsManager.disconnectDGps()
        unregisterReceiver(netWorkStateReceiver)
        stopService(Intent(this, DataSyncService::class.java))
        super.onDestroy()
    }

    /**
     * Reloads user info for the drawer menu each time the screen resumes.
     */
    override fun onResume() {
        mViewModel?.mainPresenter?.drawerMenuImp?.getUserInfo()
        super.onResume()
    }

    //接受经纬度消息进行 DGps定位源操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLatLngEvent(latLng: LatLng) {
        // The latest phone position is stored as the DGPS local point.
        DGpsManager.localPoint = latLng
    }


    //接收GPS信号强度消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGpsStrengthEvent(gpsStrength: GpsStrength) {
        // The strength arrives from device position packets posted in onCreate and from any other
        // poster of GpsStrength.
        val strength = gpsStrength.strength
        mViewModel?.updateSignal(strength)
    }


    //接收DGPS链接状态消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDGpsConnectedChanged(msg: DGpsManager.DGpsConnectChangedMsg) {

        // Only mode 0 is handled; a null or any other mode returns without changing the signal.
        if (MainViewModel.mode == null || MainViewModel.mode != 0) {
            return
        }
        //如果是RTK 绑定设备状态下，DGPS连接键断开，则将当前的网络状态改成无网络，锁死。
        if (!DGpsManager.isDGpsConnected()) {
            mViewModel?.updateSignal(0)
        }
    }
}
