/*
 * Registers the app with the DJI SDK, and when an aircraft connects it switches the host activity
 * into a landscape, fullscreen drone mode, sets up the DJI UX widgets and feeds aircraft position
 * and RTK state into shared app state. Registration is guarded by an atomic flag. The product
 * connect and change callbacks run initView and then registerListener on the main thread, while
 * disconnect turns the uav-mode flag off and restores portrait. Every connection event sends a
 * broadcast with a fixed action string. A picture-in-picture swap between the FPV layout and the
 * map container is tracked by isMapMini and animated with ResizeAnimation.
 */
package com.galronix.app.survey.main.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.CHType
import com.android.lib.ble.bean.GeoPoint
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.galronix.app.crm.commlib.utils.SystemBarHelper
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.util.getFlightController

import dji.common.error.DJIError
import dji.common.error.DJISDKError
import dji.common.flightcontroller.FlightControllerState
import dji.common.flightcontroller.RTKState
import dji.common.flightcontroller.rtk.ReferenceStationSource
import dji.common.useraccount.UserAccountState
import dji.common.util.CommonCallbacks
import dji.sdk.base.BaseComponent
import dji.sdk.base.BaseProduct
import dji.sdk.sdkmanager.DJISDKInitEvent
import dji.sdk.sdkmanager.DJISDKManager
import dji.sdk.useraccount.UserAccountManager
import dji.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers
import dji.thirdparty.io.reactivex.disposables.CompositeDisposable
import dji.thirdparty.io.reactivex.functions.Consumer
import dji.ux.beta.accessory.widget.rtk.RTKWidget
import dji.ux.beta.cameracore.widget.cameracontrols.CameraControlsWidget
import dji.ux.beta.cameracore.widget.fpvinteraction.FPVInteractionWidget
import dji.ux.beta.core.extension.hide
import dji.ux.beta.core.panel.systemstatus.SystemStatusListPanelWidget
import dji.ux.beta.core.panel.topbar.TopBarPanelWidget

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The activity is used as a coroutine scope through its launch calls and as the source of every
 * view looked up here, so all view ids must exist in its current layout.
 */
class DJIViewModel(val mActivity: MainActivity) {
    /**
     * Set to true on the first call and never reset in this class, so each instance registers at
     * most once, even after a failed registration.
     */
    private var isRegistrationInProgress = AtomicBoolean(false)
    /**
     * Action of the broadcast sent by notifyStatusChange, for receivers that track the SDK
     * connection state.
     */
    private val FLAG_CONNECTION_CHANGE = "dji_sdk_connection_change"
    // 控制画中画的变量
    private var isMapMini = false
    /**
     * Makes the top-bar widget removal run only once, because initView runs on every connect and
     * removing by index again would drop further widgets.
     */
    private var isTopBarTrimmed = false
    /**
     * Holds the subscriptions made in initView, which clears it first so that reconnects do not
     * stack duplicate subscribers.
     */
    private val compositeDisposable = CompositeDisposable()
    private val widgetHeight = SizeUtils.dp2px(120f)
    private val widgetWidth = SizeUtils.dp2px(180f)
    private val widgetMargin = SizeUtils.dp2px(1f)
    /**
     * The screen size is read once at construction and is not refreshed after the orientation
     * changes made below.
     */
    private val deviceWidth = ScreenUtils.getAppScreenWidth()
    private val deviceHeight = ScreenUtils.getAppScreenHeight()

    fun startSDKRegistration() {
        // compareAndSet lets only the first caller through, so concurrent calls cannot register
        // twice.
        if (isRegistrationInProgress.compareAndSet(false, true)) {
            mActivity.launch(Dispatchers.IO) {
                DJISDKManager.getInstance().registerApp(
                    mActivity.application,
                    object : DJISDKManager.SDKManagerCallback {
                        override fun onRegister(djiError: DJIError) {
                            // Only a successful registration starts the product connection; any
                            // other error is just logged.
                            if (djiError == DJISDKError.REGISTRATION_SUCCESS) {
                                DJISDKManager.getInstance().startConnectionToProduct()
                            } else {
                                Log.e("dji register app", djiError.description)
                            }
                        }

                        // Leaves drone mode: it clears the shared flag, goes back to sensor
                        // portrait and restores the status bar on the main thread.
                        override fun onProductDisconnect() {
                            //退出无人机模式
                            StaticObj.isUavMode = false
                            ToastUtils.showShort("无人机已断开，退出无人机打点模式")
                            mActivity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            mActivity.launch(Dispatchers.Main) {
                                SystemBarHelper.immersiveStatusBar(mActivity, 0f)
                            }
                            notifyStatusChange()
                        }

                        override fun onProductConnect(baseProduct: BaseProduct?) {
                            // The uav-mode check makes the setup run only on the first connect;
                            // later events while already in drone mode skip it but still
                            // broadcast.
                            if (baseProduct != null && baseProduct.isConnected && !StaticObj.isUavMode) {
                                StaticObj.isUavMode = true
                                ToastUtils.showShort("无人机已连接，进去无人机打点模式")
                                //切换无人机横屏
                                mActivity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                //切换无人机全屏
                                mActivity.launch(Dispatchers.Main) {
                                    mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                                    initView()
                                    registerListener()
                                }
                            }
                            notifyStatusChange()
                        }

                        // Same handling as onProductConnect, so a product that first shows up as a
                        // change also enters drone mode.
                        override fun onProductChanged(baseProduct: BaseProduct?) {
                            if (baseProduct != null && baseProduct.isConnected && !StaticObj.isUavMode) {
                                StaticObj.isUavMode = true
                                ToastUtils.showShort("无人机已连接，进去无人机打点模式")
                                mActivity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                //切换无人机全屏
                                mActivity.launch(Dispatchers.Main) {
                                    mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                                    initView()
                                    registerListener()
                                }
                            }
                            notifyStatusChange()
                        }

                        override fun onComponentChange(
                            componentKey: BaseProduct.ComponentKey?,
                            oldComponent: BaseComponent?,
                            newComponent: BaseComponent?
                        ) {
                            // A listener goes on each new component so that its connectivity
                            // changes also trigger the broadcast.
                            if (newComponent != null) {
                                newComponent.setComponentListener(object :
                                    BaseComponent.ComponentListener {
                                    override fun onConnectivityChange(isConnected: Boolean) {
                                        notifyStatusChange()
                                    }
                                })
                            }
                        }

                        override fun onInitProcess(
                            sdkInitEvent: DJISDKInitEvent?,
                            totalProcess: Int
                        ) {
                        }

                        override fun onDatabaseDownloadProgress(current: Long, total: Long) {}
                    })
            }
        }
    }

    /**
     * Sends the connection-change broadcast from the activity's scope without extra data, so
     * receivers must query the state themselves.
     */
    fun notifyStatusChange() {
        mActivity.launch {
            val intent = Intent(FLAG_CONNECTION_CHANGE)
            mActivity.sendBroadcast(intent)
        }
    }

    /**
     * Adjusts the DJI UX widgets for drone mode and subscribes to panel events; it may run more
     * than once per instance.
     */
    fun initView() {
        if (!isTopBarTrimmed) {
            isTopBarTrimmed = true
            // Removal is by index, and the indices shift after each removal. With right widgets 0
            // to 4, removing index 1 gives 0,2,3,4, removing index 1 again gives 0,3,4, and
            // removing index 2 then drops the original widget 4.
            mActivity.findViewById<TopBarPanelWidget>(R.id.panel_top_bar)?.removeRightWidget(1)
            mActivity.findViewById<TopBarPanelWidget>(R.id.panel_top_bar)?.removeRightWidget(1)
            mActivity.findViewById<TopBarPanelWidget>(R.id.panel_top_bar)?.removeRightWidget(2)
        }

        mActivity.findViewById<CameraControlsWidget>(R.id.widget_camera_control)
            ?.setCameraSettingsMenuIndicatorWidgetVisibility(false)
        mActivity.findViewById<CameraControlsWidget>(R.id.widget_camera_control)
            ?.setExposureSettingsIndicatorWidgetVisibility(false)

        // Connects the system status and GPS widgets to the connection and signal views in the
        // layout, so those views follow their state.
        mActivity.findViewById<TopBarPanelWidget>(R.id.panel_top_bar)?.systemStatusWidget?.setStateChangeCallback(
            mActivity.findViewById(R.id.connection_view)
        )
        mActivity.findViewById<TopBarPanelWidget>(R.id.panel_top_bar)?.gpsSignalWidget?.setStateChangeCallback(
            mActivity.findViewById(R.id.signal_view)
        )

        compositeDisposable.clear()

        // Statusbar Integration
        compositeDisposable.add(mActivity.findViewById<SystemStatusListPanelWidget>(R.id.widget_panel_system_status_list)
            ?.closeButtonPressed()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Consumer<Boolean> {
                // The panel hides itself only when the close stream emits true.
                override fun accept(hide: Boolean) {
                    if (hide) {
                        mActivity.findViewById<SystemStatusListPanelWidget>(R.id.widget_panel_system_status_list)
                            ?.hide()
                    }
                }
            }))

        // RTK窗口显示时，隐藏其他面板
        compositeDisposable.add(mActivity.findViewById<RTKWidget>(R.id.widget_rtk)?.uiStateUpdates
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Consumer<RTKWidget.UIState> {
                override fun accept(uiState: RTKWidget.UIState) {
                    // Only visibility updates that show the RTK widget are handled; all other UI
                    // states are ignored.
                    if (uiState is RTKWidget.UIState.VisibilityUpdated) {
                        if (uiState.isVisible) {
                            hideOtherPanels(mActivity.findViewById<RTKWidget>(R.id.widget_rtk))
                        }
                    }
                }
            })
        )
    }

    /**
     * Logs into the DJI user account, then wires flight-controller position, RTK settings and the
     * picture-in-picture click handlers.
     */
    fun registerListener() {
        UserAccountManager.getInstance().logIntoDJIUserAccount(
            mActivity,
            object : CommonCallbacks.CompletionCallbackWith<UserAccountState> {
                override fun onSuccess(value: UserAccountState) {
                    ToastUtils.showShort("login success")
                }

                override fun onFailure(error: DJIError) {
                    ToastUtils.showShort("login error ${error.description}")
                }
            }
        )

        // With no flight controller the position and RTK setup is skipped entirely, and chType is
        // left unchanged.
        getFlightController()?.let { flightController ->
            //获取飞机实时位置
            flightController.setStateCallback(object : FlightControllerState.Callback {
                override fun onUpdate(flightControllerState: FlightControllerState) {
                    // Each state update is posted to the main thread before it reaches the map
                    // view model.
                    mActivity.launch(Dispatchers.Main) {
                        val lat = flightControllerState.aircraftLocation.latitude
                        val lon = flightControllerState.aircraftLocation.longitude
                        val heading = flightControllerState.aircraftHeadDirection
                        // Updates with a NaN latitude or longitude are dropped, so the map never
                        // gets an invalid point.
                        if (!java.lang.Double.isNaN(lat) && !java.lang.Double.isNaN(lon)) {
                            // The moving flag is true only while flying with at least one non-zero
                            // velocity axis; hovering in place counts as not moving.
                            mActivity.mViewModel?.mapViewModel?.uavMoved(
                                GeoPoint(lat, lon),
                                heading,
                                flightControllerState.isFlying && (flightControllerState.velocityX != 0f || flightControllerState.velocityY != 0f || flightControllerState.velocityZ != 0f)
                            )
                        }
                    }
                }
            })

            //RTK控制
            flightController.rtk?.run {
                // The RTK calls only log their results, so a failed setting does not change the
                // flow.
                setRtkEnabled(true) { error ->
                    Log.i("DJI","setRtkEnabled ${error?.description}")
                }
                setRTKMaintainPositioningAccuracyModeEnabled(true) { error ->
                    Log.i("DJI","setRTKMaintainPositioningAccuracyModeEnabled ${error?.description}")
                }
                setReferenceStationSource(
                    ReferenceStationSource.NETWORK_RTK,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(djiError: DJIError?) {
                            Log.i("DJI","rtk setReferenceStationSource ${djiError?.description}")
                        }
                    }
                )
                setStateCallback(object : RTKState.Callback {
                    override fun onUpdate(state: RTKState) {
                        // Each RTK update sets the shared coordinate type: the RTK type while RTK
                        // is in use, otherwise the common type.
                        StaticObj.chType = if (state.isRTKBeingUsed) CHType.getCH_RTK()
                        else CHType.getCH_COMMON()
                    }
                })
            } ?: kotlin.run {
                // An aircraft without RTK always uses the common coordinate type.
                StaticObj.chType = CHType.getCH_COMMON()
            }
        }

        // 画中画切换功能，本质就是换位置
        mActivity.findViewById<RelativeLayout>(R.id.layout_fpv)?.setOnClickListener {
            onViewClick(it)
        }

        // 遮罩层的监听
        mActivity.findViewById<View>(R.id.cover)?.setOnClickListener {
            // A tap on the cover counts as a tap on the map, which restores the large map.
            onViewClick(mActivity.findViewById<FrameLayout>(R.id.fl_map))
        }
    }

    /**
     * Swaps which of the FPV layout and the map fills the screen. The view is compared by identity
     * against both, and isMapMini ignores clicks that do not match the current state.
     */
    private fun onViewClick(view: View) {
        val fpv: RelativeLayout = mActivity.findViewById<RelativeLayout>(R.id.layout_fpv)
        val root = mActivity.findViewById<ConstraintLayout>(R.id.root_view)
        val container = mActivity.findViewById<FrameLayout>(R.id.fl_map)
        val fpvInteractionWidget =
            mActivity.findViewById<FPVInteractionWidget>(R.id.widget_fpv_interaction)
        // When the FPV layout is tapped while the map is large, the FPV moves to child index 0 so
        // it is drawn beneath the shrinking map, it grows to full size, and its touch interaction
        // and the cover are turned on.
        if (view === fpv && !isMapMini) {
            root.removeView(fpv)
            root.addView(fpv, 0)
            resizeViews(fpv, container)
            fpvInteractionWidget.isInteractionEnabled = true
            isMapMini = true
            mActivity.findViewById<View>(R.id.cover)?.visibility = View.VISIBLE
        } else if (view === container && isMapMini) {
            root.removeView(fpv)
            // Putting the FPV back right after the map container makes it draw above the enlarged
            // map again, as the small window.
            root.addView(fpv, root.indexOfChild(container) + 1)
            resizeViews(container, fpv)
            fpvInteractionWidget.isInteractionEnabled = false
            isMapMini = false
            mActivity.findViewById<View>(R.id.cover)?.visibility = View.GONE
        }
    }

    /**
     * Runs two opposite ResizeAnimations at once. The grown view gets margin 0, which puts it into
     * the constrained full-size layout, and the shrunk view gets the small margin.
     */
    private fun resizeViews(viewToEnlarge: View, viewToShrink: View) {
        viewToEnlarge.startAnimation(
            ResizeAnimation(
                viewToEnlarge,
                widgetWidth,
                widgetHeight,
                deviceWidth,
                deviceHeight,
                0
            )
        )
        viewToShrink.startAnimation(
            ResizeAnimation(
                viewToShrink,
                deviceWidth,
                deviceHeight,
                widgetWidth,
                widgetHeight,
                widgetMargin
            )
        )
    }

    /**
     * Changes a view's ConstraintLayout params frame by frame over 300 ms, so the view must be a
     * direct child of a ConstraintLayout or the cast fails.
     */
    private class ResizeAnimation internal constructor(
        private val view: View,
        private val fromWidth: Int,
        private val fromHeight: Int,
        private val toWidth: Int,
        private val toHeight: Int,
        private val margin: Int
    ) :
        Animation() {

        companion object {
            private const val DURATION = 300
        }

        init {
            duration = DURATION.toLong()
        }

        /**
         * Height moves linearly. For example, from 300 to 1080 at interpolatedTime 0.5 gives h 780
         * and a height of 300 + 390 = 690. With margin 0 the width is set to 0, which is
         * match-constraint, and it is bounded by the parent's start and fl_container.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val h = toHeight - fromHeight
            val w = toWidth - fromWidth
            val lp = view.layoutParams as ConstraintLayout.LayoutParams
            lp.height = (fromHeight + h * interpolatedTime).toInt()
            lp.width = if (margin != 0) (fromWidth + w * interpolatedTime).toInt() else 0
            // Both margins are written on every frame, so the small window sits inset by the
            // margin and the full-size view has none.
            lp.rightMargin = margin
            lp.bottomMargin = margin
            if (margin == 0) {
                lp.endToStart = R.id.fl_container
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // requestLayout is needed on each frame, because changing the layout params alone does
            // not trigger a new layout.
            view.requestLayout()
        }
    }

    /**
     * Hides every listed panel that is not the given widget, comparing by reference identity; only
     * the RTK widget is in the list.
     */
    private fun hideOtherPanels(widget: View?) {
        val panels = arrayOf<View>(
            mActivity.findViewById<RTKWidget>(R.id.widget_rtk)
        )
        for (i in panels.indices) {
            if (widget !== panels[i]) {
                panels[i].visibility = View.GONE
            }
        }
    }


}
