/*
 * Binds the main map screen's views to a MainPresenter and forwards the presenter's updates back
 * into them. Those views are the tool menu, the three-row position status list, the drawer with
 * user info and a mode checklist, the version label and the map WebView. The init block runs in a
 * fixed order: main and drawer views are looked up first, then the presenter is built, then the
 * WebView gets a JavaScript bridge over the presenter's map model. After that the device dialog is
 * wired to the presenter's BLE presenter. Rx streams chained through lifecycle(mActivity) then
 * push state in: a one-second ticker, survey-tool changes, DGPS-mode changes and data-mode
 * changes. Startup network calls fetch lookup lists and report the version, and destroy releases
 * the dialog, loader, BLE presenter and WebView.
 */
package com.galronix.app.survey.main.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.StaticObj
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.bean.DevName
import com.android.lib.ble.bean.SurveyToolInfo
import com.android.lib.ble.handle.DGpsDataHandler
import com.android.lib.ble.packet.MAX_HOR_STD
import com.android.lib.ble.packet.MAX_VER_STD
import com.bumptech.glide.Glide
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.update.CheckUpdateUtils
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.BitmapUtils
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.StringUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.dgps.DGPSManager
import com.galronix.app.gs.lib.routeplan.croute.remainingDays
import com.galronix.app.survey.R
import com.galronix.app.survey.api.AccountApi
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.api.SdkApi
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapMenu
import com.galronix.app.survey.bean.PosInfo
import com.galronix.app.survey.contants.StaticDataSource
import com.galronix.app.survey.dgps.BaseStationInfoActivity
import com.galronix.app.survey.dgps.DGPSInfo
import com.galronix.app.survey.dgps.DGpsManager
import com.galronix.app.survey.enums.MapMenuGroupType
import com.galronix.app.survey.enums.MapMenuGroupType.ALL
import com.galronix.app.survey.enums.MapMenuGroupType.REMOVE_CALIBRATE
import com.galronix.app.survey.enums.MapMenuGroupType.REMOVE_SURVEY_MODE_AND_DEVICE
import com.galronix.app.survey.field.abmode.QuickStepOneFragment
import com.galronix.app.survey.field.abmode.QuickStepTwoFragment
import com.galronix.app.survey.field.customize.CustomizeStepOneFragment
import com.galronix.app.survey.field.customize.CustomizeStepTwoFragment
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.field.detail.edit.PointEditFragment
import com.galronix.app.survey.field.list.PlotListFragment
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.DrawerMenuAdapter
import com.galronix.app.survey.main.adapter.MapMenuAdapter
import com.galronix.app.survey.main.adapter.PosInfoAdapter
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.ble.SurveyInfoActivity
import com.galronix.app.survey.main.map.JsInterface
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.main.ranging.RangingFragment
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.DrawerMenu
import com.galronix.app.survey.offline.DrawerMenuCheckAdapter
import com.galronix.app.survey.require.RequireListActivity
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.DeviceListDialog
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.survey.util.PhotoRequestOptions
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.observerData
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mars.xlog.Log
import dialog.ConfirmDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import recyclerview.BaseRecyclerAdapter
import recyclerview.WrapContentLinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements the drawer-menu callbacks (updateQxServiceDate, updateUser, closeDrawer) and offers
 * show/hide helpers that the presenter side calls to change panels, map menu groups and status
 * rows.
 */
class MainViewModel(val mActivity: MainActivity) : MainCallBack.DrawerMenuView {

    /**
     * showBack sets a back icon here and showPanel(false) restores the menu icon; the click
     * handler on mDrawer, not this view, does the back or menu work.
     */
    var mIvMenu: ImageView? = null

    /**
     * Holds the map tool menu whose rows come from mMapMenuList.
     */
    private var mRvMapMenu: RecyclerView? = null

    /**
     * Drawable level set by updateBattery; reset sets it to 0.
     */
    private var ivBattery: ImageView? = null
    /**
     * Clicking this layout, like surveyInfoLayout, opens the base station info screen through
     * onLookSignal.
     */
    var mSignalRectLayout: LinearLayout? = null
    /**
     * Its image level is set by updateSignal; reset sets it to 0.
     */
    var ivRectSignal: ImageView? = null

    /**
     * The visibility of this list gates the one-second ticker in listenePosInfo: rows are rebuilt
     * only while it is VISIBLE, so after showPosInfo(true) the old rows stay until the next tick.
     */
    private var mRvPosInfo: RecyclerView? = null

    // 手持绘制路线
    private var mIvPaint: ImageView? = null

    // 手持lan和校准
    private var mIvSportSvy: ImageView? = null

    /**
     * Adapter over posInfos; every rebuild clears posInfos and then calls notifyDataSetChanged on
     * this adapter.
     */
    private var mPosInfoAdapter: PosInfoAdapter? = null

    private var surveyInfoLayout: LinearLayout? = null

    /**
     * Assigned in init only after initMainViews and initDrawerViews have run. The click listeners
     * registered there read it only when a click arrives, which is after assignment.
     */
    var mainPresenter: MainPresenter

    /**
     * Kept locked closed while closed (see onDrawerClosed), so the START drawer is opened by the
     * mDrawer click when currentStep is MAIN; onBackPressed and click handlers dereference it with
     * !!.
     */
    var drawer: DrawerLayout? = null

    var mMapMenuAdapter: MapMenuAdapter? = null
    /**
     * updateMapMenu clears and refills this same list in place and then notifies mMapMenuAdapter,
     * so the list object handed to the adapter is never replaced.
     */
    var mMapMenuList: MutableList<MapMenu>? = null

    /**
     * Set to null by destroy, after which loadJsUrl and screenWebView see null.
     */
    var mWebView: WebView? = null

    /**
     * Drawer menu rows as int-keyed maps from StaticDataSource; updateQxServiceDate writes into
     * key 3 of the row at index 4.
     */
    var datas: ArrayList<Map<Int, Any>> = ArrayList()
    /**
     * Cleared and refilled from StaticDataSource on every DataInfo emission, then redrawn by
     * checkMenuAdapter.
     */
    var checkDatas: ArrayList<DrawerMenu> = ArrayList()
    /**
     * After each rebuild, by showStatusByPacket or by disconnectShow, this list holds exactly
     * three rows in the same order: svs, diff age, positioning accuracy.
     */
    var posInfos: ArrayList<PosInfo> = ArrayList()

    private var mMenuAdapter: DrawerMenuAdapter? = null
    private var checkMenuAdapter: DrawerMenuCheckAdapter? = null
    private var mAdd: FrameLayout? = null
    private var mAddField: FrameLayout? = null
    private var mFlContainer: FrameLayout? = null
    private var mDrawer: FrameLayout? = null
    private var expandLayout: FrameLayout? = null
    private var ivExpand: ImageView? = null
    private var llExpand: LinearLayout? = null
    /**
     * True while the plot container is shown; expandPlot sets it true and collapsePlot sets it
     * false.
     */
    var isPlotExpand: Boolean = true
    /**
     * Created and shown in initWebView before the map page starts loading; destroy dismisses it.
     */
    var mapLoading: QMUITipDialog? = null

    private var mIvAvatar: ImageView? = null
    private var mTvUsername: TextView? = null
    private var mTvPhone: TextView? = null
    private var mRvDrawerMenu: RecyclerView? = null
    private var mTvLogout: TextView? = null
    private var mRvCheckDrawerMenu: RecyclerView? = null
    private var mTvVersion: TextView? = null
    private var mTvVersionHint: TextView? = null
    /**
     * Built in init once the presenter exists, because it is given mainPresenter.blePrensenter.
     */
    private var mDeviceListDialog: DeviceListDialog? = null


    init {
        isPlotExpand = true

        // View lookups come first so that the fields are filled before the presenter and the
        // WebView use this object.
        initMainViews()
        initDrawerViews()

        // Must precede initWebView, which builds the JsInterface from mainPresenter.mapMode, and
        // the dialog setup below, which uses mainPresenter.blePrensenter.
        mainPresenter = MainPresenter(this)

        initWebView()

        mDeviceListDialog = DeviceListDialog.newBuilder(mActivity).build()
        mDeviceListDialog!!.setPresenter(mainPresenter.blePrensenter)

        // These three startup requests are fire-and-forget; their results are ignored or saved by
        // consumers, and errors only print a stack trace.
        listCropShape()
        listLandformType()
        reportVersionInfo()
    }

    /**
     * Looks up the drawer's views and fills both drawer lists. It subscribes to DGPS-mode and
     * data-mode changes, shapes the drawer's slide and lock behavior, and sets up the version
     * label and its update check.
     */
    private fun initDrawerViews() {
        mIvAvatar = mActivity.findViewById(R.id.iv_avatar)
        mTvUsername = mActivity.findViewById(R.id.tv_username)
        mTvPhone = mActivity.findViewById(R.id.tv_phone)
        mRvDrawerMenu = mActivity.findViewById(R.id.rv_drawer_menu)
        mRvCheckDrawerMenu = mActivity.findViewById(R.id.rv_check)
        mTvLogout = mActivity.findViewById(R.id.tv_logout)
        mTvVersion = mActivity.findViewById(R.id.tv_version)
        mTvVersionHint = mActivity.findViewById(R.id.tv_version_hint)

        // Reads mainPresenter lazily at click time, which is safe from the init ordering described
        // above.
        mTvLogout?.setOnClickListener { mainPresenter.drawerMenuImp.onLogoutClick() }

        // Main Menu
        datas = StaticDataSource.getDrawerMenuData(mActivity)
        mMenuAdapter = DrawerMenuAdapter(
            mRvDrawerMenu,
            datas,
            R.layout.item_drawer_menu
        )
        // LimitClick.isFrequentClick drops repeated taps on the same view, so a fast double tap
        // dispatches onMenuItemClick once.
        mMenuAdapter?.addOnItemClickListener { view, data, position ->
            if (LimitClick.isFrequentClick(view)) {
                return@addOnItemClickListener
            }
            mainPresenter.drawerMenuImp.onMenuItemClick(position, data)
        }

        checkDatas = StaticDataSource.getDrawerMenuCheckList(mActivity)
        mRvCheckDrawerMenu?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(mActivity)
            checkMenuAdapter = DrawerMenuCheckAdapter(
                recycler,
                checkDatas,
                R.layout.activity_main_drawer_menu_item
            )
            // The checklist click handling is delegated to DrawerModeClickListener, which is given
            // this view model.
            checkMenuAdapter?.addOnItemClickListener(DrawerModeClickListener(this@MainViewModel))
            recycler.adapter = checkMenuAdapter
        }

        // Each DGPS mode value is stored in DGPSInfo and StaticObj.stationMode. The values 0, 1, 2
        // and 3 each speak their own string resource; any other value is stored silently. The
        // drawer menu is then redrawn, and errors are ignored.
        DGpsManager
            .obDGPSMode()
            .subscribeOn(AndroidSchedulers.mainThread())
            .lifecycle(mActivity)
            .subscribe({
                DGPSInfo.changeMode(it)
                StaticObj.stationMode = it
                if (it == 0) {
                    TTSSpeech.speak(R.string.enter_online_mode)
                } else if (it == 1) {
                    TTSSpeech.speak(R.string.enter_offline_mode)
                } else if (it == 2) {
                    TTSSpeech.speak(R.string.enter_cloud_bs_mode)
                } else if (it == 3) {
                    TTSSpeech.speak(R.string.enter_docomo_bs_mode)
                }
                mMenuAdapter?.notifyDataSetChanged()
            }, {
            })

        // On each DataInfo change the checklist is rebuilt and the DGPS model follows
        // DataInfo.mode: mode 0 sets model 2 and mode 1 sets model 1, while any other mode leaves
        // the model unchanged.
        DataInfo.observerData()
            .applyScherdulers()
            .lifecycle(mActivity)
            .subscribe({

                // 显示导航列表
                checkDatas.clear()
                checkDatas.addAll(StaticDataSource.getDrawerMenuCheckList(mActivity))
                checkMenuAdapter?.notifyDataSetChanged()
                val mode = DataInfo.mode
                if (mode == 0) {
                    DGPSManager.setCurrentDGPSModel(mActivity, 2)
                } else if (mode == 1) {
                    DGPSManager.setCurrentDGPSModel(mActivity, 1)
                }
            }, {
                // Errors from this stream are only logged; the checklist keeps its last contents.
                Log.e(TAG, "Error on updating DataInfo", it)
            })

        mRvDrawerMenu?.let {
            it.layoutManager = WrapContentLinearLayoutManager(mActivity)
            it.adapter = mMenuAdapter
        }
        drawer = mActivity.findViewById(R.id.drawer)
        // A transparent scrim means the content is not dimmed while the drawer is open; it is
        // shifted by onDrawerSlide instead.
        drawer?.setScrimColor(Color.TRANSPARENT)

        drawer?.apply {
            addDrawerListener(object : DrawerLayout.DrawerListener {

                // Pushes the content view (child 0) so that its left edge follows the drawer's
                // right edge, with a width of one device width. For example, with the menu's right
                // edge at 300 and a device width of 1080, the content is laid out from 300 to
                // 1380.
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    // display the offset content
                    // If displayed from left, the content view is offset to the right
                    // srcRef is content at offset 0.0
                    val srcRef = drawer!!.getChildAt(0)
                    // the menu view
                    val newMenu = drawer!!.getChildAt(1)
                    val l = newMenu.right
                    srcRef.layout(
                        l,
                        srcRef.top,
                        newMenu.right + AndroidUtils.getDeviceWidth(mActivity).toInt(),
                        srcRef.bottom
                    )
                }

                // While the drawer is open it can be swiped or tapped closed.
                override fun onDrawerOpened(drawerView: View) {
                    drawer!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }

                // Once closed, swipe-opening is disabled again, leaving the mDrawer click as the
                // way to open it.
                override fun onDrawerClosed(drawerView: View) {
                    drawer!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }

                override fun onDrawerStateChanged(newState: Int) {

                }
            })
        }

        // The label is two capitalized words, then " v", then the app's version name.
        mTvVersion?.text =
            (StringUtils.initialUpperCase("Acme") + StringUtils.initialUpperCase("release") + " v" + AndroidUtil.getVersionName(
                mActivity
            ))

        // The update check is skipped, with a warning dialog, when DataInfo.mode is 1, and also
        // when no network is available; otherwise CheckUpdateUtils runs with its second argument
        // set to true.
        mTvVersion?.setOnClickListener { view ->
            if (LimitClick.isFrequentClick(view)) {
                return@setOnClickListener
            }
            if (DataInfo.mode == 1) {
                ConfirmDialog.newBuilder(mActivity)
                    .setMessage(R.string.offline_version_warn)
                    .build()
                    .show()
                return@setOnClickListener
            }
            if (AndroidUtils.isNetworkAvailable(mActivity)) {
                CheckUpdateUtils(mActivity, true).doCheckNewVersionTask()
            } else {
                ConfirmDialog.newBuilder(mActivity)
                    .setMessage(R.string.version_warn)
                    .build()
                    .show()
            }
        }
    }

    /**
     * Requires datas to have at least five rows, with the service-date row at index 4, as built by
     * StaticDataSource.getDrawerMenuData; the day text goes under key 3 and the menu is redrawn.
     */
    override fun updateQxServiceDate(day: String) {
        (datas[4] as MutableMap<Int, Any>)[3] = day
        mMenuAdapter?.notifyDataSetChanged()
    }

    /**
     * Looks up the map screen's views, fills the tool menu and status list, and starts the
     * position and survey-tool subscriptions. It then wires the buttons, including the mDrawer
     * button, which acts as menu or back depending on the current step.
     */
    private fun initMainViews() {

        mRvMapMenu = mActivity.findViewById(R.id.rv_tools)
        mIvMenu = mActivity.findViewById(R.id.mIvMenu)
        surveyInfoLayout = mActivity.findViewById(R.id.llSurveyInfo)
        ivBattery = mActivity.findViewById(R.id.ivBattery)

        mIvPaint = mActivity.findViewById(R.id.iv_paint)
        mIvSportSvy = mActivity.findViewById(R.id.iv_spot_calibrate)

        // The screen starts on the REMOVE_SURVEY_MODE_AND_DEVICE group, the same group that
        // showPanel(false) restores.
        mMapMenuList = MapMenuManager.getGroup(REMOVE_SURVEY_MODE_AND_DEVICE)

        mMapMenuAdapter = MapMenuAdapter(mRvMapMenu, mMapMenuList, R.layout.map_menu_item)

        mRvMapMenu?.apply {
            layoutManager = WrapContentLinearLayoutManager(mActivity)
            adapter = mMapMenuAdapter!!.apply {
                addOnItemClickListener(object :
                    BaseRecyclerAdapter.OnItemClickListener<MapMenu> {
                    override fun onItemClick(itemView: View?, data: MapMenu?, pos: Int) {
                        // Forwards the clicked item's type to the map menu model; a row without
                        // data or type would throw here through !!.
                        mainPresenter.mapMenuMode.onMapMenuItemClick(data!!.type!!)
                    }
                })
            }
        }

        mRvPosInfo = mActivity.findViewById(R.id.rvPosInfo)
        mRvPosInfo?.apply {
            mPosInfoAdapter = PosInfoAdapter(this, posInfos, R.layout.item_pos_info)
            layoutManager = WrapContentLinearLayoutManager(mActivity)
            adapter = mPosInfoAdapter
        }
        // Both subscriptions start before mainPresenter is assigned; neither handler reads it.
        listenePosInfo()
        listenerSurveyInfo()

        // Resets the static connection flag at startup, before any survey-tool emission arrives.
        SurveyToolInfo.isConnect = false
        mDrawer = mActivity.findViewById(R.id.mDrawer)
        mSignalRectLayout = mActivity.findViewById(R.id.llSignalRect)
        ivRectSignal = mActivity.findViewById(R.id.ivRectSignal)

        mAdd = mActivity.findViewById(R.id.mAdd)
        llExpand = mActivity.findViewById(R.id.llExpand)
        expandLayout = mActivity.findViewById(R.id.expandLayout)
        ivExpand = mActivity.findViewById(R.id.ivExpand)
        mAddField = mActivity.findViewById(R.id.mAddField)
        mFlContainer = mActivity.findViewById(R.id.fl_container)

        mSignalRectLayout?.setOnNoDoubleClickListener { onLookSignal() }
        // Acts only if a PlotListFragment is registered under its class-name tag; otherwise the
        // tap does nothing.
        mAddField?.setOnNoDoubleClickListener {
            mActivity.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)
                ?.let {
                    (it as PlotListFragment).addPlot()
                }
        }

        surveyInfoLayout?.setOnNoDoubleClickListener {
            onLookSignal()
        }

        // The selected state doubles as the toggle: selecting shows the hand-painted route and
        // deselecting hides it; setPaintSelected can set the state without calling either method.
        mIvPaint?.setOnClickListener {
            mIvPaint!!.isSelected = !mIvPaint!!.isSelected
            if (mIvPaint!!.isSelected) {
                mainPresenter.mapMode.showHandPaintRoute()
            } else {
                mainPresenter.mapMode.hideHandPaintRoute()
            }
        }

        mIvSportSvy?.setOnClickListener {
            mainPresenter.mapMode.addSurveyPoint()
        }

        // Acts as the top-left menu or back button. A visible RangingFragment is exited and
        // handling continues. A visible PointEditFragment is exited and handling stops there.
        // Otherwise the action depends on mainModel.currentStep.
        mDrawer?.setOnNoDoubleClickListener {

            mActivity.supportFragmentManager.findFragmentByTag(RangingFragment::class.java.name)
                ?.let {
                    if ((it as RangingFragment).isVisible) {
                        it.exit()
                    }
                }
            mActivity.supportFragmentManager.findFragmentByTag(PointEditFragment::class.java.name)
                ?.let {
                    if ((it as PointEditFragment).isVisible) {
                        it.exit()
                        return@setOnNoDoubleClickListener
                    }
                }

            // MAIN opens the drawer and FIELD_LIST cancels the plot list. FIELD_DETAIL hides the
            // status rows and calls back() on the fragment matching currentIndex. Any other step,
            // or a fragment that is missing, leaves the tap without effect.
            val currentStep = mainPresenter.mainModel.currentStep
            when {
                currentStep == Constants.MAIN -> {
                    drawer!!.openDrawer(Gravity.START)
                }

                currentStep == Constants.FIELD_LIST -> {
                    val fragment =
                        mActivity.supportFragmentManager.findFragmentByTag(PlotListFragment::class.java.name)
                    if (fragment != null) {
                        (fragment as PlotListFragment).onCancel()
                    }
                }

                currentStep == Constants.FIELD_DETAIL -> {
                    // The position rows are hidden before stepping back, whichever detail fragment
                    // handles the back.
                    mainPresenter.mainView.showPosInfo(false)

                    val currentIndex = mainPresenter.mainModel.currentIndex
                    when {
                        currentIndex == Constants.INDEX_PLOT_DETAIL -> {
                            val fragment =
                                mActivity.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name)

                            if (fragment != null) {
                                (fragment as PlotDetailFragment).back()
                            }
                        }
                        currentIndex == Constants.INDEX_QUICK_STEP_ONE -> {
                            val fragment =
                                mActivity.supportFragmentManager.findFragmentByTag(QuickStepOneFragment::class.java.name)
                            if (fragment != null) {
                                (fragment as QuickStepOneFragment).back()
                            }
                        }
                        currentIndex == Constants.INDEX_QUICK_STEP_TWO -> {
                            val fragment =
                                mActivity.supportFragmentManager.findFragmentByTag(QuickStepTwoFragment::class.java.name)

                            if (fragment != null) {
                                (fragment as QuickStepTwoFragment).back()
                            }
                        }
                        currentIndex == Constants.INDEX_CUSTOMIZE_STEP_ONE -> {
                            val fragment =
                                mActivity.supportFragmentManager.findFragmentByTag(CustomizeStepOneFragment::class.java.name)
                            if (fragment != null) {
                                (fragment as CustomizeStepOneFragment).back()
                            }
                        }
                        currentIndex == Constants.INDEX_CUSTOMIZE_STEP_TWO -> {
                            val fragment =
                                mActivity.supportFragmentManager.findFragmentByTag(CustomizeStepTwoFragment::class.java.name)
                            if (fragment != null) {
                                (fragment as CustomizeStepTwoFragment).back()
                            }
                        }
                    }
                }
            }

        }

        // expandLayout is visible only while collapsed, so tapping it re-expands the plot
        // container and hides itself.
        expandLayout?.setOnNoDoubleClickListener {
            expandPlot()
        }

        // Opens the requirement list with Const.REQUIRE_LIST; a frequent tap on the same view is
        // dropped.
        mAdd?.setOnClickListener { view ->
            if (LimitClick.isFrequentClick(view)) {
                return@setOnClickListener
            }
            RequireListActivity.launch(mActivity, Const.REQUIRE_LIST)
        }
    }

    /**
     * Sets the tvSurvey label from each SurveyToolInfo emission. GEN1 and GEN2 show the
     * survey_tool text, the name and the generation tag. GEN3 shows a serial number parsed by
     * DevName, except for one exact surveyName kept as it is. When disconnected it shows the
     * survey_tool text followed by the disconnected text.
     */
    private fun listenerSurveyInfo() {

        SurveyToolInfo.observerData()
            .lifecycle(mActivity)
            .applyScherdulers()
            .subscribe({
                // Looked up again on every emission instead of being cached in a field.
                val tvSurvey = mActivity.findViewById<TextView>(R.id.tvSurvey)
                tvSurvey.text =
                    if (it.isConnect) {
                        when (it.currentGen) {
                            StaticObj.GEN1 -> {
                                mActivity.getString(R.string.survey_tool) + it.surveyName + "(" + mActivity.getString(R.string.gen1) + ")"
                            }
                            StaticObj.GEN2 -> {
                                mActivity.getString(R.string.survey_tool) + it.surveyName + "(" + mActivity.getString(R.string.gen2) + ")"
                            }
                            StaticObj.GEN3 -> {
                                if (it.surveyName == "EAVision") {
                                    it.surveyName + "(" + mActivity.getString(R.string.gen3) + ")"

                                } else {
                                    // For a name like "ABC123" the label becomes
                                    // DevName("ABC123").serialNum followed by the gen3 tag in
                                    // parentheses; the survey_tool prefix is left out in this
                                    // branch.
                                    val serialNum =
                                        DevName(it.surveyName).serialNum
                                    serialNum.toString() + "(" + mActivity.getString(R.string.gen3) + ")"
                                }
                            }
                            else -> {
                                // Unknown generations show the survey_tool text and the name with
                                // no generation tag.
                                mActivity.getString(R.string.survey_tool) + it.surveyName
                            }
                        }
                    } else {
                        mActivity.getString(R.string.survey_tool) + mActivity.getString(R.string.disconnected)
                    }
            }, {
                Log.e(TAG, "Error on updating SurveyToolInfo", it)
            })

    }

    fun updateBattery(level: Int) {
        ivBattery?.setImageLevel(level)
    }

    /**
     * Clears the connection-related display: battery and signal levels go to 0 and the survey tool
     * is removed from the map. Only when a PlotDetailFragment exists are its GPS signal zeroed and
     * the status rows replaced by disconnectShow.
     */
    fun reset() {
        updateBattery(0)
        // 清除站点信息
        updateSignal(0)
        // 清除测绘设备信息
        mainPresenter.mapMode.clearSurveyTool()

        mActivity.supportFragmentManager.findFragmentByTag(PlotDetailFragment::class.java.name)
            ?.let {
                (it as PlotDetailFragment).setIvGpsSignal(0)
                disconnectShow()
            }
    }

    // 更新定位信息数据
    fun showStatusByPacket() {
        // Rebuilds the three status rows from DGpsDataHandler.positionPackage, or for GEN3 from
        // DevManager.currentDev. Red (color_DC143C) marks a warning and color_8AE1BC marks a
        // normal state. Row 1 picks its branch through StaticObj.getSurveyGen(), while rows 2 and
        // 3 read StaticObj.currGen.
        posInfos.clear()
        val packet = DGpsDataHandler.positionPackage

        val posInfo = PosInfo().apply {
            label = mActivity.getString(R.string.svs)
        }

        // GEN1 shows a status word, not a count: it warns when svs is below 16 or solnSvs is below
        // 10. For example, svs 18 with solnSvs 9 gives exception in red, and svs 16 with solnSvs
        // 10 gives normal.
        if (StaticObj.getSurveyGen() == StaticObj.GEN1) {
            val svs = packet.svs
            val solnSvs = packet.solnSvs
            val showWarn =
                svs < 16 || solnSvs < 10
            if (showWarn) {
                posInfo.apply {
                    value = mActivity.getString(R.string.exception)
                    valusTxtColor = R.color.color_DC143C
                }
            } else {
                posInfo.apply {
                    value = mActivity.getString(R.string.dgps_state_normal)
                    valusTxtColor = R.color.color_8AE1BC
                }
            }
        } else if (StaticObj.getSurveyGen() == StaticObj.GEN2) {
            val solnSvs = packet.solnSvs
            val showWarn = solnSvs < 22
            if (showWarn) {
                posInfo.apply {
                    value = mActivity.getString(R.string.exception)
                    valusTxtColor = R.color.color_DC143C
                }
            } else {
                posInfo.apply {
                    value = mActivity.getString(R.string.dgps_state_normal)
                    valusTxtColor = R.color.color_8AE1BC
                }
            }
        } else if (StaticObj.getSurveyGen() == StaticObj.GEN3) {
            if (DevManager.currentDev == null) {
                posInfo.apply {
                    value = "0"

                    valusTxtColor = R.color.color_DC143C
                }
            } else {
                val currentDev = DevManager.currentDev
                val gpsNumSat = currentDev!!.devicePosition.gpsNumSat
                Log.e(TAG, "num:$gpsNumSat")
                posInfo.apply {
                    value = gpsNumSat.toString()
                    val showWarn = gpsNumSat < 6
                    valusTxtColor = if (showWarn) R.color.color_DC143C else R.color.color_8AE1BC
                }
            }
        }
        // For a generation none of the branches match, row 1 is still added with only its label
        // set.
        posInfos.add(posInfo)

        val posInfo1 = PosInfo().apply {
            label = mActivity.getString(R.string.diff_age)
        }

        val currGen = StaticObj.currGen

        // GEN1 and GEN2 read diff_age. Exactly 0.0 means no value: the row reads exception if DGPS
        // is connected and disconnected if not, red either way. Otherwise 3.2 reads normal, while
        // 5.1 and above read exception.
        if (currGen == StaticObj.GEN1 || currGen == StaticObj.GEN2) {
            val diffAge = packet.diff_age
            if (diffAge == 0.0f) {
                posInfo1.apply {
                    value = if (DGPSManager.isDGPSConnected()) {
                        mActivity.getString(R.string.exception)
                    } else {
                        mActivity.getString(R.string.disconnected)
                    }
                    valusTxtColor = R.color.color_DC143C
                }
            } else {
                val showWarn = diffAge >= 5.1f && diffAge <= Float.MAX_VALUE
                if (showWarn) {
                    posInfo1.apply {
                        value = mActivity.getString(R.string.exception)
                        valusTxtColor = R.color.color_DC143C
                    }
                } else {
                    posInfo1.apply {
                        value = mActivity.getString(R.string.dgps_state_normal)
                        valusTxtColor = R.color.color_8AE1BC
                    }
                }
            }
        } else if (currGen == StaticObj.GEN3) {
            if (DevManager.currentDev == null) {
                posInfo1.apply {
                    value = if (DGPSManager.isDGPSConnected()) {
                        mActivity.getString(R.string.exception)
                    } else {
                        mActivity.getString(R.string.disconnected)
                    }

                    valusTxtColor = R.color.color_DC143C
                }
            } else {
                val currentDev = DevManager.currentDev
                val gpsDiffAge = currentDev!!.devicePosition.gpsDiffAge
                if (gpsDiffAge == 0.0f) {
                    posInfo1.apply {
                        value = if (DGPSManager.isDGPSConnected()) {
                            mActivity.getString(R.string.exception)
                        } else {
                            mActivity.getString(R.string.disconnected)
                        }
                        valusTxtColor = R.color.color_DC143C
                    }
                } else {
                    val showWarn = gpsDiffAge >= 5.1f && gpsDiffAge <= Float.MAX_VALUE
                    if (showWarn) {
                        posInfo1.apply {
                            value = mActivity.getString(R.string.exception)
                            valusTxtColor = R.color.color_DC143C
                        }
                    } else {
                        posInfo1.apply {
                            value = mActivity.getString(R.string.dgps_state_normal)
                            valusTxtColor = R.color.color_8AE1BC
                        }
                    }
                }
            }
        }
        posInfos.add(posInfo1)

        val posInfo2 = PosInfo().apply {
            label = mActivity.getString(R.string.positioning_accuracy)
        }

        // The accuracy row is built per generation from lat_std and lon_std (plus hgt_std for
        // GEN2), or from devicePosition.positionAccuracyLevel for GEN3.
        when (StaticObj.currGen) {
            StaticObj.GEN1 -> {
                // A zero in either lat_std or lon_std reads low in red. Any std of 1 or more also
                // reads low. Both below 0.25 reads high. The values in between read normal, red
                // when StaticObj.isHighAcc is set. For example, lat 0.3 with lon 0.2 reads normal.
                if (packet.lat_std == 0.0f || packet.lon_std == 0.0f) {
                    // 此时设备连接但是没有定位信号，显示低精度
                    posInfo2.apply {
                        value = mActivity.getString(R.string.low)
                        valusTxtColor = R.color.color_DC143C
                    }
                } else {
                    val showWarn = packet.lat_std >= 1 || packet.lon_std >= 1
                    if (showWarn) {
                        posInfo2.apply {
                            value = mActivity.getString(R.string.low)
                            valusTxtColor = R.color.color_DC143C
                        }
                    } else if (packet.lat_std < 0.25 && packet.lon_std < 0.25) {
                        posInfo2.apply {
                            value = mActivity.getString(R.string.high)
                            valusTxtColor = R.color.color_8AE1BC
                        }
                    } else {
                        posInfo2.apply {
                            value = mActivity.getString(R.string.normal)
                            valusTxtColor = if(StaticObj.isHighAcc) R.color.color_DC143C else R.color.color_8AE1BC
                        }
                    }
                }
            }
            // GEN2 has no middle level: a horizontal std at or above MAX_HOR_STD, or a height std
            // at or above MAX_VER_STD, reads low; anything else with non-zero stds reads high.
            StaticObj.GEN2 -> {
                if (packet.lat_std == 0.0f || packet.lon_std == 0.0f) {
                    // 此时设备连接但是没有定位信号，显示低精度
                    posInfo2.apply {
                        value = mActivity.getString(R.string.low)
                        valusTxtColor = R.color.color_DC143C
                    }
                } else {
                    val showWarn = packet.lat_std >= MAX_HOR_STD
                            || packet.lon_std >= MAX_HOR_STD
                            || packet.hgt_std >= MAX_VER_STD
                    if (showWarn) {
                        posInfo2.apply {
                            value = mActivity.getString(R.string.low)
                            valusTxtColor = R.color.color_DC143C
                        }
                    } else {
                        posInfo2.apply {
                            value = mActivity.getString(R.string.high)
                            valusTxtColor = R.color.color_8AE1BC
                        }
                    }
                }
            }
            // GEN3 maps levels 0 to 3 to low, normal, high and rtk, and anything else to low. The
            // warning color depends on StaticObj.chType: 0 warns below level 1, 1 and 5 warn below
            // level 2, and any other chType always warns. For example, chType 1 at level 1 reads
            // normal in red.
            StaticObj.GEN3 -> {
                if (DevManager.currentDev == null) {

                    posInfo2.apply {
                        value = mActivity.getString(R.string.low)
                        valusTxtColor = R.color.color_DC143C
                    }
                } else {
                    val currentDev = DevManager.currentDev
                    val positionAccuracyLevel = currentDev!!.devicePosition.positionAccuracyLevel
                    Log.e(TAG, "positionAccuracyLevel:$positionAccuracyLevel")
                    val linkedText: String = when (positionAccuracyLevel) {
                        0 -> mActivity.getString(R.string.low)
                        1 -> mActivity.getString(R.string.normal)
                        2 -> mActivity.getString(R.string.high)
                        3 -> mActivity.getString(R.string.rtk)
                        else -> mActivity.getString(R.string.low)
                    }
                    posInfo2.apply {
                        val showWarn =
                            if (StaticObj.chType == 0) {
                                positionAccuracyLevel < 1
                            } else if (StaticObj.chType == 1) {
                                positionAccuracyLevel < 2

                            } else if (StaticObj.chType == 5) {
                                positionAccuracyLevel < 2

                            } else {
                                true
                            }
                        value = linkedText
                        valusTxtColor =
                            if (showWarn) R.color.color_DC143C else R.color.color_8AE1BC
                    }
                }
            }
        }

        posInfos.add(posInfo2)

        // One notify after all three rows are added, so the list never shows a partial rebuild.
        mPosInfoAdapter?.notifyDataSetChanged()
    }

    /**
     * Ticks at once and then every 1000 ms on the main thread. Each tick, while the status list is
     * visible, shows live rows when a survey device is connected and the fixed disconnected rows
     * when it is not. Errors are logged.
     */
    fun listenePosInfo() {

        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .lifecycle(mActivity)
            .subscribe({
                if (mRvPosInfo?.visibility == View.VISIBLE) {
                    if (BlePrensenter.isConnSurveyDevice) {
                        showStatusByPacket()
                    } else {
                        disconnectShow()
                    }
                }
            }, {
                Log.e(TAG, "Error on updating position info", it)
            })

    }

    /**
     * Fixed three red rows: svs "0", diff age exception and accuracy low, in the same order
     * showStatusByPacket uses.
     */
    private fun disconnectShow() {
        posInfos.clear()
        posInfos.add(PosInfo().apply {
            label = mActivity.getString(R.string.svs)
            value = "0"
            valusTxtColor = R.color.color_DC143C
        })
        posInfos.add(PosInfo().apply {
            label = mActivity.getString(R.string.diff_age)
            value = mActivity.getString(R.string.exception)
            valusTxtColor = R.color.color_DC143C
        })
        posInfos.add(PosInfo().apply {
            label = mActivity.getString(R.string.positioning_accuracy)
            value = mActivity.getString(R.string.low)
            valusTxtColor = R.color.color_DC143C
        })
        mPosInfoAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the plot container and hides the re-expand button; collapsePlot does the reverse.
     */
    fun expandPlot() {
        isPlotExpand = true
        expandLayout?.visibility = View.GONE
        showContainer(true)
    }

    fun collapsePlot() {
        isPlotExpand = false
        expandLayout?.visibility = View.VISIBLE
        showContainer(false)
    }

    val activity: MainActivity
        get() = mActivity

    val mapViewModel: MapModelImp
        get() = mainPresenter.mapMode

    /**
     * Shared by the signal layout and the survey-info layout clicks.
     */
    fun onLookSignal() {
        BaseStationInfoActivity.launch(mActivity)
    }

    fun updateSignal(signal: Int) {
        ivRectSignal?.setImageLevel(signal)
    }

    /**
     * Releases the dialog, the loading tip, EventBus and the BLE presenter, then destroys the
     * WebView and clears the field, so later loadJsUrl calls do nothing.
     */
    fun destroy() {
        mDeviceListDialog?.release()
        mapLoading?.dismiss()
        EventBus.getDefault().unregister(this)
        mainPresenter.blePrensenter.apply { destroy() }

        mWebView?.apply {
            // 释放 WebView
            destroy()
        }
        mWebView = null

    }

    /**
     * Shows the loading tip, then sets up the WebView. The JsInterface is exposed to the page as
     * "android"; it is added before the page load so that Survey.html can reach it. JavaScript is
     * enabled, zoom is built in but its on-screen controls are hidden, and MapWebViewClient
     * receives this view model.
     */
    fun initWebView() {

        mapLoading = QMUITipDialog.Builder(mActivity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(AppConfig.getString(R.string.map_loading))
            .create()

        mapLoading?.show()

        mWebView = mActivity.findViewById(R.id.webView)
        mWebView?.apply {

            addJavascriptInterface(
                JsInterface(mainPresenter.mapMode),
                "android"
            )

            webChromeClient = WebChromeClient()

            settings.apply {
                javaScriptEnabled = true
                displayZoomControls = false
                //设置内置的缩放控件。若为false，则该WebView不可缩放
                builtInZoomControls = true
                blockNetworkImage = false
                javaScriptCanOpenWindowsAutomatically = true
            }

            webViewClient = MapWebViewClient(this@MainViewModel)
        }

        // This static switch applies to every WebView in the app process, not just the map.
        WebView.setWebContentsDebuggingEnabled(false)

        loadJsUrl("file:///android_asset/map/Survey.html")
    }

    /**
     * Used both for loading the page and for "javascript:" calls into it; every call is logged
     * except those starting with javascript:locationCenter.
     */
    fun loadJsUrl(jsUrl: String) {
        if (!jsUrl.startsWith("javascript:locationCenter")) {
            FieldDebug.e("WebJs", "jsUrl->$jsUrl")
        }
        mWebView?.loadUrl(jsUrl)
    }

    fun screenWebView(): Bitmap {
        return BitmapUtils.getViewBitmap(mWebView, BitmapUtils.WebViewBitmap())
    }

    /**
     * When connected, opens the survey info screen. Otherwise it speaks a not-connected prompt and
     * then either shows the device list dialog or, when isShowUi is false, has the dialog check
     * BLE before scanning.
     */
    fun connetSurveyDevice(isShowUi: Boolean) {
        if (BlePrensenter.isConnSurveyDevice) {
            SurveyInfoActivity.launch(mActivity)
        } else {
            TTSSpeech.speak(R.string.tts_not_connected_mapping_device)
            if (isShowUi) {
                mDeviceListDialog?.show()
            } else {
                mDeviceListDialog?.checkBleEnableBeforScan()
            }
        }
    }

    fun showContainer(isShow: Boolean) {
        if (isShow) {
            mFlContainer?.visibility = View.VISIBLE
        } else {
            mFlContainer?.visibility = View.GONE
        }
    }

    fun showPosInfo(isShow: Boolean) {
        val visible = if (isShow) View.VISIBLE else View.GONE
        mRvPosInfo?.visibility = visible
    }

    /**
     * Switches the tool menu to the REMOVE_CALIBRATE group and clears the survey-mode selection in
     * MapMenuManager.
     */
    fun showCalibrateButton() {
        updateMapMenu(REMOVE_CALIBRATE)
        MapMenuManager.setSurveyModeSelected(false)
    }

    fun showBack() {
        mIvMenu?.setImageResource(R.drawable.ic_back)
    }

    /**
     * isShow must not be null (!! throws). true shows the container and hides the add button,
     * leaving the icon as it is. false restores the menu icon, hides the container, shows the add
     * button and resets the tool menu group.
     */
    fun showPanel(isShow: Boolean?) {
        if (isShow!!) {
            mFlContainer?.visibility = View.VISIBLE
            mAdd?.visibility = View.GONE
        } else {
            mIvMenu?.setImageResource(R.drawable.ic_menu)
            mFlContainer?.visibility = View.GONE
            mAdd?.visibility = View.VISIBLE
            updateMapMenu(REMOVE_SURVEY_MODE_AND_DEVICE)
        }
    }

    fun hideAddRequire() {
        llExpand?.visibility = View.GONE
    }

    fun showAddRequire() {
        llExpand?.visibility = View.VISIBLE
    }

    /**
     * Both branches pass the current BlePrensenter.isConnSurveyDevice flag to
     * MapMenuManager.getGroup, so a group's items can differ by connection state. The list is
     * refilled in place before notifying the adapter.
     */
    fun updateMapMenu(group: MapMenuGroupType) {
        mMapMenuList!!.clear()
        if (group == ALL) {
            mMapMenuList!!.addAll(MapMenuManager.getGroup(ALL, BlePrensenter.isConnSurveyDevice))
        } else {
            mMapMenuList!!.addAll(MapMenuManager.getGroup(group, BlePrensenter.isConnSurveyDevice))
        }
        mMapMenuAdapter!!.notifyDataSetChanged()
    }

    /**
     * The paint toggle and the spot-calibrate button are always shown or hidden together.
     */
    fun setPaintVisibility(isShow: Boolean) {
        mIvPaint?.visibility = if (isShow) View.VISIBLE else View.GONE
        mIvSportSvy?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setPaintSelected(isSelected: Boolean) {
        mIvPaint?.isSelected = isSelected
    }

    /**
     * The name falls back to "--". The second line depends on account_type: 1 shows the phone, 2
     * the email and 3 the user name, each with "--" when missing, and any other type shows "--".
     * The avatar load needs mIvAvatar to have been found in initDrawerViews.
     */
    override fun updateUser(user: UserInfo) {
        if (mTvUsername != null) {
            mTvUsername?.text = user.real_name ?: "--"
        }

        if (mTvPhone != null) {
            val text = when (user.account_type) {
                1 -> user.phone ?: "--"
                2 -> user.email ?: "--"
                3 -> user.user_name ?: "--"
                else -> "--"
            }
            mTvPhone?.text = text
        }

        Glide.with(mIvAvatar!!)
            .load(user.avatar)
            .apply(PhotoRequestOptions.getUserAvator())
            .into(mIvAvatar!!)
    }

    override fun closeDrawer() {
        drawer?.closeDrawers()
    }

    /**
     * This method and the four below it only forward to the map model, so drawing happens in
     * MapModelImp.
     */
    fun showField2Area(require: Require, field2: Field2) {
        mainPresenter.mapMode.showField2(require, field2)
    }

    fun showAllField2Area(list: ArrayList<Field2>) {
        mainPresenter.mapMode.showAllField2Area(list)
    }

    fun showAllField2AreaNew(list: ArrayList<Field2>) {
        mainPresenter.mapMode.showAreaListNew(list)
    }

    fun clearAllField2Area() {
        mainPresenter.mapMode.clearAllField2Area()
    }

    fun highlightSelectArea(json: String) {
        mainPresenter.mapMode.highlightSelectArea(json)
    }

    /**
     * Before the model loads the plot list, the container is shown, the add button hidden and the
     * add-require row shown. Map points and no-fly zones are cleared, and the tool menu is set to
     * REMOVE_CALIBRATE with survey mode deselected.
     */
    fun loadPlotListView(data: Intent) {
        mFlContainer?.visibility = View.VISIBLE
        mAdd?.visibility = View.GONE
        showAddRequire()
        mainPresenter.mapMode.clearAllPoint()
        mainPresenter.mapMode.cleanNoFlyZone()
        updateMapMenu(REMOVE_CALIBRATE)
        MapMenuManager.setSurveyModeSelected(false)
        mainPresenter.mainModel.loadPlotListView(data)
    }

    /**
     * An open START drawer takes the back press and is closed; only when it is closed does the
     * press go to the activity.
     */
    fun onBackPressed() {
        if (drawer!!.isDrawerOpen(Gravity.START)) {
            drawer!!.closeDrawer(Gravity.START)
        } else {
            mActivity.onBackPressed()
        }
    }

    fun reciveUsedField(data: Intent) {
        mainPresenter.mainModel.reciveUsedField(data)
    }

    fun refreshPlotList() {
        mainPresenter.mainModel.refreshPlotList()
    }

    /**
     * Re-applies the stored distance-visibility flag from MapMenuManager to the map.
     */
    fun resetMapDistance() {
        mainPresenter.mapMode.switchShowDistance(
            MapMenuManager.isSelectedDistanceVisible
        )
    }

    /**
     * The add-require row is hidden before the model shows the detail panel for the given field
     * and its siblings.
     */
    fun showPlotDetailPanel(
        require: Require,
        field2: Field2,
        fields: ArrayList<Field2>
    ) {
        hideAddRequire()
        mainPresenter.mainModel.showPlotDetailPanel(require, field2, fields)
    }

    fun onResultUsedField(bean: UsedFieldResponseDataBean, field: Field2) {
        mainPresenter.mainModel.onResultUsedField(bean, field)
    }

    /**
     * Uses the same arguments as listCropShape (1, 99 and an empty string);
     * LandFormTypeSaveConsumer handles the response in doOnNext, before the thread compose and the
     * lifecycle binding.
     */
    fun listLandformType() {
        // The landforms are stored for the field dialogs; errors are only printed.
        RetrofitFactory.instance.getManagerService(RequireApi::class.java)
            .listLandformType(1, 99, "")
            .doOnNext(LandFormTypeSaveConsumer)
            .compose(RxUtils.setNetUIThread())
            .lifecycle(mActivity)
            .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * Sends AppConfig.versionType, UniqueID.get() and the version code as a string; the response
     * is ignored and errors are printed.
     */
    fun reportVersionInfo() {
        RetrofitFactory.instance.getManagerService(AccountApi::class.java)
            .reportVersionInfo(
                AppConfig.versionType,
                UniqueID.get(), AndroidUtils.getVersionCode(mActivity).toString()
            )
            .doOnNext { }
            .compose(RxUtils.setNetUIThread())
            .lifecycle(mActivity)
            .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * CropShapeSaveConsumer handles the response in doOnNext; the subscriber does nothing with it.
     */
    fun listCropShape() {
        RetrofitFactory.instance.getManagerService(RequireApi::class.java)
            .listCropShapeType(1, 99, "")
            .doOnNext(CropShapeSaveConsumer)
            .compose(RxUtils.setNetUIThread())
            .lifecycle(mActivity)
            .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * Compares the server's remaining days, taken from the first list item, with the local count
     * from remainingDays plus one. When they differ, it reports the local expiry date. When they
     * match and fewer than 31 days remain, it shows a dialog with that date. A failed response
     * shows a toast.
     */
    fun verifySdkExpiration() {
        RetrofitFactory.instance.getManagerService(SdkApi::class.java)
            .listMSdkInfo("1", AppConfig.versionType, "routePlan")
            .applyScherdulers()
            .lifecycle(mActivity)
            .subscribe({ response ->
                if (response.isSuccess) {
                    val result = response.result
                    if (result != null) {
                        // Stays -1 when the list is null or empty, which then differs from the
                        // local count unless that count is -2, so the date is reported.
                        var remainDays = -1
                        val list = result.list
                        if (list != null && list.size > 0) {
                            remainDays = list[0].remainDays
                        }

                        // One-element arrays that remainingDays fills as output values; only
                        // daysToExpirationDate is read afterwards.
                        val expirationDays = IntArray(1)
                        val daysToExpirationDate = IntArray(1)
                        remainingDays(expirationDays, daysToExpirationDate)
                        // The expiry date is today plus daysToExpirationDate[0] days, formatted as
                        // yyyy-MM-dd; this same string goes to the report and the dialog.
                        val expirationDate =
                            Calendar.getInstance()
                        expirationDate.time = Date(System.currentTimeMillis())
                        expirationDate.add(
                            Calendar.DAY_OF_YEAR,
                            daysToExpirationDate[0]
                        )
                        val dateString =
                            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(expirationDate.timeInMillis)
                        Log.e(
                            TAG,
                            "expiration date: $dateString, remainDays: $remainDays, expirationDays: ${daysToExpirationDate[0] + 1}"
                        )

                        // Example: a local count of 29 expects a server value of 30. A server
                        // value of 30 takes the else branch and shows the dialog, while 45
                        // triggers reportSdkInfo.
                        if (remainDays != daysToExpirationDate[0] + 1) {
                            Log.e(TAG, "report sdk time: $dateString")
                            reportSdkInfo(dateString)
                        } else {
                            if (remainDays < 31) {
                                val tip = String.format(
                                    mActivity.resources.getString(R.string.sdk_remain_days),
                                    dateString
                                )
                                ConfirmDialog
                                    .newBuilder(mActivity)
                                    .setMessage(tip)
                                    .build()
                                    .show()
                            }
                            Log.e(TAG, "remainDays == daysToExpirationDate[0]")
                        }
                    }
                } else {
                    ToastUtils.showShort(R.string.get_sdk_info_failed)
                }
            }) { obj: Throwable -> obj.printStackTrace() }
    }

    /**
     * Posts the same "1", versionType and "routePlan" values as verifySdkExpiration, plus the date
     * string; the result is ignored.
     */
    private fun reportSdkInfo(expirationTime: String) {
        RetrofitFactory.instance.getManagerService(SdkApi::class.java)
            .reportMSdkInfo("1", AppConfig.versionType, "routePlan", expirationTime)
            .applyScherdulers()
            .lifecycle(mActivity)
            .subscribe({ }, { it.printStackTrace() })
    }

    companion object {

        /**
         * Recomputed on each access from the application context, so it always reflects
         * DGPSManager's current model.
         */
        val mode: Int?
            get() = DGPSManager.currentDGPSModel(AppConfig.application)

        const val TAG = "MainViewModel"
    }
}
