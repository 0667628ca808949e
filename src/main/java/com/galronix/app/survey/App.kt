/*
 * Sets up process-wide state when Android creates the Application: app config and BLE UUID set,
 * pull-to-refresh defaults, HTTP clients for the server and DGPS modules, data collection, xlog
 * file logging, a network-change receiver, crash reporting and device fault listeners. onCreate
 * runs these steps in a fixed order because later steps read what earlier ones set. The companion
 * object holds the singleton and the current base station, which clearUserData resets. A token
 * stream sends the user to LoginActivity whenever it reports an invalid token. globalashDeal, when
 * installed, turns any uncaught exception into a log entry and a return to login.
 */
package com.galronix.app.survey

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.location.Location
import android.net.ConnectivityManager
import androidx.multidex.MultiDex
import cn.like.nightmodel.NightModelManager
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.service.BLEDevice
import com.galronix.app.crm.commlib.cockroach.Cockroach
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.manager.ActivityManager
import com.galronix.app.crm.commlib.receiver.NetReceiver
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.UserTokenImpl
import com.galronix.app.crm.commlib.utils.LocationUtils
import com.galronix.app.crm.commlib.utils.LogUtils
import com.galronix.app.crm.commlib.utils.SharedPreferenceHelper
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.datacollection.EavDcConfig
import com.galronix.app.datacollection.bean.AppName
import com.galronix.app.datacollection.bean.ClientType
import com.galronix.app.dgps.DGPSConfig
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.bean.BaseStation
import com.galronix.app.survey.main.ble.FaultCodeListener
import com.galronix.app.survey.main.log.LogConfig
import com.galronix.app.survey.main.log.LogFileUtil
import com.galronix.app.util.DynamicTimeFormat
import com.galronix.app.util.ExceptionUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.lib.retrofit.extension.RetrofitConfig
import com.galronix.survey.lib.protocol.parse.PacketProtocols
import com.facebook.stetho.Stetho
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.secneo.sdk.Helper
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Application subclass whose companion fields act as global state for the whole process, so they
 * live as long as the process and are shared by every screen.
 */
@Suppress("PrivatePropertyName", "OverridingDeprecatedMember")
class App : Application() {

    companion object {
        /**
         * The lint warning is suppressed because the Application object lives for the whole
         * process, so keeping it in a static field holds no shorter-lived context.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: App

        /**
         * Selected base station shared across screens; clearUserData sets it back to null, but
         * baseStationInfo below is not touched there.
         */
        var baseStation: BaseStation? = null

        var baseStationInfo: BaseStationInfo? = null

        /**
         * Written only in onCreate in this class, so getLocation returns the position
         * LocationUtils reported at startup, or null if it had none.
         */
        private var mLocation: Location? = null

    }

    fun getLocation(): Location? {
        return mLocation
    }

    /**
     * Fixed at true, so initLog always loads the native xlog libraries and writes to
     * LogConfig.SURVEY_LOG_PATH.
     */
    private val isSaveLog = true

    override fun onCreate() {
        super.onCreate()
        // Runs before instance is assigned, so the protocol setup must not reach App.instance.
        PacketProtocols.initProtocols()
        // Must precede initAppConfig, initDC and the token subscription, which all read instance;
        // reading the lateinit field earlier throws UninitializedPropertyAccessException.
        instance = this
        mLocation = LocationUtils.getInstance(this).showLocation()
        // Called before initSmartRefreshLayout and initRetrofit because both read AppConfig values
        // assigned here, such as application and BUILD_TYPE.
        initAppConfig()
        initSmartRefreshLayout()
        SharedPreferenceHelper.init(this)
        RequestException.setContext(this)

        NightModelManager.getInstance().init(this)
        Stetho.initializeWithDefaults(this)
        //初始化Server
        initRetrofit()
        //初始化DC
        initDC()
        //初始化Log
        initLog()
        // Removing old log files is best effort: any exception is swallowed so a cleanup failure
        // cannot stop startup.
        try {
            LogFileUtil.checkToRemoveGsLog()
        } catch (e: Exception) {

        }
        registerNetChangeReceiver()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        Stetho.initializeWithDefaults(this)

        // The collector runs in GlobalScope, tied to no activity, so it keeps receiving devices
        // for the life of the process. Each device that DevManager.waitDev emits gets a new
        // FaultCodeListener attached to its devFault.
        GlobalScope.launch {
            DevManager.waitDev()
                .collect {
                    it.devFault.listener = FaultCodeListener()
                }
        }
    }

    /**
     * Runs before onCreate, which is why MultiDex is installed here: classes in secondary dex
     * files must be loadable before onCreate touches them. Helper.install is then called with the
     * application itself.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
        Helper.install(this)
    }

    /**
     * Registered on the application context with a fresh NetReceiver, so connectivity-change
     * broadcasts reach it for as long as the process runs.
     */
    private fun registerNetChangeReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(NetReceiver(), intentFilter)
    }

    /**
     * 初始化DC
     */
    fun initDC() {
        // Reads the data-collection Retrofit client from RetrofitFactory, so this must run after
        // initRetrofit has called RetrofitFactory.init; onCreate keeps that order.
        RetrofitConfig.APP = instance
        EavDcConfig.init(
            instance,
            AppName.Survey,
            ClientType.Android,
            UniqueID.get(),
            RetrofitFactory.getInstance().dcRetrofit.getRetrofit(RetrofitFactory.getInstance().dcUrl)
        )
    }

    private fun initRetrofit() {

        // Depends on initAppConfig having already run: it sets BUILD_TYPE to "release", so
        // "release" != "release" gives false and every client below is built with debugMode false.
        val debugMode = "release" != AppConfig.BUILD_TYPE
        DGPSConfig.NC_URL = "https://dgps.vendor.example:48080/nc/"
        DGPSConfig.DS_URL = "null"
        DGPSConfig.DGPS_INFO_URL = "https://cs.vendor.example:28080/cs/"
        DGPSConfig.DGPS_REPORT_URL = "https://dgps.vendor.example:48080/nc/"
        DGPSConfig.DS_HTTP = "https"
        DGPSConfig.DEBUG = debugMode
        DGPSConfig.app = this
        DGPSConfig.imei = UniqueID.get()
        DGPSConfig.xrequester = "ch"

        RetrofitConfig.APP = this

        // The positional arguments are base URLs and a requester tag. The four DGPS arguments are
        // passed from DGPSConfig so that the factory and DGPSConfig hold the same values.
        RetrofitFactory.getInstance().init(
            debugMode,
            "https://ms.vendor.example:18080/",
            "https://cs.vendor.example:28080",
            "https://cs.vendor.example:28080",
            "https://ms.vendor.example:18080/",
            "https://crm.vendor.example:38080",
            "https://ms.vendor.example:28180",
            DGPSConfig.DS_HTTP,
            DGPSConfig.NC_URL,
            DGPSConfig.DGPS_INFO_URL,
            DGPSConfig.DGPS_REPORT_URL,
            "http://bigdata.work1.vendor.example",
            "https://rtk.vendor.example/rtk/gs/",
            "https://ms.vendor.example:18080/",
            "ch"
        )

        // These clients are read from the factory only after init has received the URLs above, and
        // are then stored on DGPSConfig for the DGPS module to use.
        DGPSConfig.ncRetrofit = RetrofitFactory.getInstance().dgpsNcRetrofit
        DGPSConfig.dsRetrofit = RetrofitFactory.getInstance().dgpsDSRetrofit
        DGPSConfig.dgpsReportRetrofit = RetrofitFactory.getInstance().dgpsReportRetrofit
        DGPSConfig.dgpsInfoRetrofit = RetrofitFactory.getInstance().dgpsInfoRetrofit
        DGPSConfig.qxUrl = "https://rtk.vendor.example/rtk/gs/"
        DGPSConfig.qxRetrofit = RetrofitFactory.getInstance().baseRetrofit

        // Each false emission means the token is no longer available. The user is sent to login
        // unless the current activity is already LoginActivity, which avoids stacking a second
        // login screen. Stream errors are only logged.
        UserTokenImpl.obTokenAvail().applyScherdulers().subscribe({
            if (!it) {
                var currentActivity: Activity? = null
                // If looking up the current activity throws, the error is logged and
                // currentActivity stays null, which still triggers the login launch below.
                try {
                    currentActivity = ActivityManager.getInstance().currentActivity()
                } catch (e: Exception) {
                    Log.e("App", ExceptionUtil.getTrace(e))
                }
                if (currentActivity == null || currentActivity !is LoginActivity) {
                    LoginActivity.launch(instance, true)
                }
            }
        }, {
            Log.e("APP", ExceptionUtil.getTrace(it))
        })
    }

    private fun initAppConfig() {
        AppConfig.application = instance
        AppConfig.URL_CONTROLLER = "https://cs.vendor.example:28080"
        AppConfig.URL_CRM = "https://crm.vendor.example:38080"
        AppConfig.URL_MANAGER = "https://ms.vendor.example:18080/"
        // Fixed at "release" here, and initRetrofit derives its debug flag from this value.
        AppConfig.BUILD_TYPE = "release"
        AppConfig.DGPS_DS = "null"
        AppConfig.DGPS_NC = "https://dgps.vendor.example:48080/nc/"
        AppConfig.BLE_MODE = true
        AppConfig.DGPS_URL = "https://dgps.vendor.example:48080/nc/"
        AppConfig.versionType = "13"
        // Picks the BLE UUID set that matches versionType. With "13", toInt() gives 13, so
        // initUnicomUUID runs. A value with no branch leaves the UUIDs unchanged, and a
        // non-numeric string would throw NumberFormatException.
        when ("13".toInt()) {
            2 -> {
                BLEDevice.initNormalUUID()
            }
            11 -> {
                BLEDevice.initJapanUUID()
            }
            13 -> {
                BLEDevice.initUnicomUUID()
            }
            else -> {}
        }
    }

    /**
     * Writes the refresh header and footer labels into static fields of the library classes, so
     * every layout created afterwards uses these localized strings.
     */
    fun initSmartRefreshLayout() {
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = AppConfig.getString(R.string.refresh_header_pulldown)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = AppConfig.getString(R.string.refresh_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_LOADING = AppConfig.getString(R.string.refresh_header_loading)
        ClassicsHeader.REFRESH_HEADER_RELEASE = AppConfig.getString(R.string.refresh_header_release)
        ClassicsHeader.REFRESH_HEADER_FINISH = AppConfig.getString(R.string.refresh_header_finish)
        ClassicsHeader.REFRESH_HEADER_FAILED = AppConfig.getString(R.string.refresh_header_failed)

        ClassicsFooter.REFRESH_FOOTER_RELEASE = AppConfig.getString(R.string.refresh_footer_release)
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = AppConfig.getString(R.string.refresh_footer_refreshing)
        ClassicsFooter.REFRESH_FOOTER_LOADING = AppConfig.getString(R.string.refresh_footer_loading)
        ClassicsFooter.REFRESH_FOOTER_FINISH = AppConfig.getString(R.string.refresh_footer_finish)
        ClassicsFooter.REFRESH_FOOTER_FAILED = AppConfig.getString(R.string.refresh_footer_failed)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            // The library calls this once for each layout that needs a default header. Besides
            // building the header, it configures that layout: 200 ms rebound, no load-more while
            // the content doesn't fill the view, and automatic load-more otherwise.
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                layout.setReboundDuration(200)
                layout.finishRefresh(0)
                layout.finishLoadMore(0)
                layout.setEnableLoadMoreWhenContentNotFull(false)
                layout.setEnableAutoLoadMore(true)
                // The time label is the localized updated_at text followed by " %s", which
                // DynamicTimeFormat fills with the last refresh time.
                return ClassicsHeader(context)
                        .setDrawableProgressSize(8f)
                        .setTextSizeTitle(10f)
                        .setTextSizeTime(8f)
                        .setDrawableArrowSize(10f)
                        .setTimeFormat(DynamicTimeFormat(instance, AppConfig.getString(R.string.updated_at) + " %s"))
                        .setSpinnerStyle(SpinnerStyle.Scale)
            }
        })

        //setDefaultRefreshFooterCreator  全局设置默认Footer刷新尾部
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context).setDrawableSize(10f) }
    }

    /**
     * 初始化Log
     */
    private fun initLog() {
        var path = ""


        // The native libraries must be loaded before Log.setLogImp installs Xlog, because Xlog
        // calls into them.
        if (isSaveLog) {
            System.loadLibrary("c++_shared")
            System.loadLibrary("marsxlog")
            path = LogConfig.SURVEY_LOG_PATH
        }
        // Cache directory inside app-private storage. The final log files go to
        // LogConfig.SURVEY_LOG_PATH with the file prefix "survey".
        val cacheDir = filesDir.toString() + "/xlog"
        Log.setLogImp(Xlog())

        // Console output is turned off, so messages go only through the xlog appender opened next.
        Log.setConsoleLogOpen(false)
        Log.appenderOpen(2, 0, cacheDir, path, "survey", 0)
    }


    /**
     * 清除用户信息
     */
    fun clearUserData() {
        // Logout steps: forget the base station, drop the user token, switch the DGPS model, then
        // destroy the per-user database, so the next login starts with no user data.
        baseStation = null
        UserTokenImpl.logout()
        DGPSManager.setCurrentDGPSModel(this, 2)
        UserDataBase.destoryUserDataBase()
    }


    /**
     * 全局异常处理
     */
    fun globalashDeal() {
        // Installs a handler for uncaught exceptions. Each exception is logged on the io
        // scheduler, then the UI is reset on the main thread.
        Cockroach.install(object : Cockroach.ExceptionHandler {
            override fun handlerException(thread: Thread, throwable: Throwable) {

                // Observable.just emits the pair once and completes, so each exception produces
                // exactly one log write and one UI reset.
                Observable.just(Pair(thread, throwable))
                        .subscribeOn(Schedulers.io())
                        .doOnNext {
                            val sb = StringBuilder()
                            sb.append("thread:")
                            // Reads the handler's thread parameter, while the throwable below
                            // comes from the emitted pair; both hold the same values.
                            thread?.let {
                                sb.append(it.name)
                            }

                            sb.append("\r\n")

                            sb.append("throwable:\r\n")
                            // The stack trace is printed into a StringWriter so the full trace can
                            // be added to the log text as one string.
                            it.second?.let {
                                val stringWriter = StringWriter()
                                val printWriter = PrintWriter(stringWriter, true)
                                it.printStackTrace(printWriter)
                                val error = stringWriter.toString()
                                sb.append(error)
                            }

                            LogUtils.e(Cockroach.TAG, sb.toString())
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally {
                            ActivityManager.finishAllActivity()
                            LoginActivity.launch(instance, true)
                            ToastUtils.showShort(R.string.user_login_expire)
                        }
                        .subscribe()
            }
        })
    }

    /**
     * 读屏文本内容
     */
    fun getSpeechContentList(): ArrayList<Int> {
        // Builds a new ArrayList on each call, so callers may change their copy freely. The ids
        // keep the listed order, and several appear more than once, such as
        // tts_no_bluetooth_enabled and tts_add_survey_point.
        return arrayListOf<Int>(
            R.string.state_1000,
            R.string.state_1001,
            R.string.state_1002,
            R.string.state_1003,
            R.string.state_1004,
            R.string.state_1005,
            R.string.state_1006,
            R.string.state_1007,
            R.string.state_1011,
            R.string.state_1012,
            R.string.state_1013,
            R.string.state_1014,
            R.string.state_1015,
            R.string.state_1016,
            R.string.state_1017,
            R.string.state_1018,
            R.string.state_1019,
            R.string.state_1020,
            R.string.state_1021,
            R.string.state_1022,
            R.string.state_1023,
            R.string.state_1024,
            R.string.state_1025,
            R.string.state_1026,
            R.string.state_1027,
            R.string.state_1028,
            R.string.state_1029,
            R.string.state_1030,
            R.string.state_1031,
            R.string.state_1032,
            R.string.state_1033,
            R.string.state_2001,
            R.string.state_2002,
            R.string.state_2003,
            R.string.state_2004,
            R.string.state_2005,
            R.string.state_2006,
            R.string.state_2007,
            R.string.state_2008,
            R.string.state_2010,
            R.string.state_2011,
            R.string.qx_state_unknow,
            R.string.tts_survey_low_diff,
            R.string.tts_survey_timeout,
            R.string.cont_find_calibrate_point,
            R.string.tts_check_network_online,
            R.string.switch_online_mode_failed,
            R.string.tts_check_network_qx,
            R.string.switch_cloud_bs_mode_failed,
            R.string.tts_check_network_docomo,
            R.string.switch_docomo_bs_mode_failed,
            R.string.tts_offline_device_connect,
            R.string.tts_dgps_connect,
            R.string.tts_mapping_device_connected_anomaly,
            R.string.tts_check_network_online,
            R.string.tts_qx_disconnect,
            R.string.tts_dgps_disconnect,
            R.string.tts_reconnect_basestation,
            R.string.docomo_account_error,
            R.string.docomo_multiple_connection,
            R.string.bs_connection_abnormal,
            R.string.position_not_acquired,
            R.string.get_bs_position_list_fail,
            R.string.set_bs_position_success,
            R.string.set_bs_position_error1,
            R.string.set_bs_position_error2,
            R.string.set_bs_position_error3,
            R.string.set_bs_position_error4,
            R.string.set_bs_position_error5,
            R.string.set_bs_position_fail,
            R.string.set_bs_position_timeout,
            R.string.get_bs_position_success,
            R.string.get_bs_position_error20,
            R.string.get_bs_position_error21,
            R.string.get_bs_position_fail,
            R.string.get_bs_position_timeout,
            R.string.tts_require_done,
            R.string.tts_require_freeze,
            R.string.tts_enter_downgrade,
            R.string.tts_exit_downgrade,

            R.string.select_log_error_1,
            R.string.select_log_error_2,
            R.string.select_log_error_3,

            R.string.please_connect_ble_first,
            R.string.get_firmware_info_fail,
            R.string.device_connect_hotspot_faild,

            R.string.firmware_upgrade_timeout,
            R.string.wait_firmware_reboot,
            R.string.reconnect_fail,

            R.string.tts_mapping_device_connected_anomaly,

            R.string.tts_mapping_device_connection_successful,

            R.string.tts_mapping_device_disconnected,

            R.string.tts_no_bluetooth_enabled,
            R.string.enter_online_mode,
            R.string.enter_offline_mode,
            R.string.enter_cloud_bs_mode,
            R.string.enter_docomo_bs_mode,

            R.string.tts_no_bluetooth_enabled,

            R.string.mapper_connected,

            R.string.tts_not_connected_mapping_device,

            R.string.tts_hight_warn,
            R.string.tts_rtk_warn,

            R.string.tts_no_bluetooth_enabled,
            R.string.hand_drawn_mode,

            R.string.mapping_mode,

            R.string.tts_plot_cross,

            R.string.tts_dgps_error,

            R.string.tts_delete_border,
            R.string.get_bs_position_timeout,

            R.string.bluetooth_turned_on,
            R.string.please_turned_n_bluetooth,

            R.string.tts_high_field,

            R.string.tts_add_survey_point,

            R.string.tts_dgps_unconnect,

            R.string.tts_dgps_low_sign,

            R.string.tts_add_survey_point,

            R.string.in_no_fly_zone,

            R.string.near_no_fly_zone,

            R.string.merge_cannot_edit,
            R.string.tts_field_delete_success,
            R.string.tts_no_bluetooth_enabled,
            R.string.base_not_connect,

            R.string.exception_state1,
            R.string.exception_state2,
            R.string.exception_state3,
            R.string.exception_state4,
            R.string.exception_state5,
            R.string.exception_state6,
            R.string.exception_state7,
            R.string.exception_state8,
            R.string.exception_state9,
            R.string.exception_state10,

            R.string.exception_state12,

            R.string.tts_gen2_not_support_common,

            R.string.tts_add_border_point,

            R.string.tts_add_survey_point,

            R.string.tts_remove_success,

            R.string.tts_add_barrier_point
        )
    }
}
