/*
 * Shows the detail screen of one plot. It hosts a border child fragment and a barrier child
 * fragment in one container and switches between them from a tab list. It also shows the border
 * and barrier areas corrected for slope and lets the user lower the positioning channel type.
 * initViews creates the presenter, so it must run before loadField. loadField stores the plot and
 * hands it to the presenter, which reports back through loadFieldSuccess, updateBorderArea,
 * updateFieldUi and leaveFieldDetail. field2, the two area fields and onUpdateStateListener are
 * shared by these callbacks, the slope dialog and both child fragments.
 */
package com.galronix.app.survey.field.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.lib.ble.StaticObj
import com.android.lib.ble.bean.CHType
import com.android.lib.ble.extensions.sendSetting
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.HandPaintInfo
import com.galronix.app.survey.bean.HandPaintRoute
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.contants.StaticDataSource
import com.galronix.app.survey.enums.SurveyType
import com.galronix.app.survey.field.detail.barrier.BarrierOpsFragment
import com.galronix.app.survey.field.detail.border.BorderOpsFragment
import com.galronix.app.survey.jsapi.JSCallTag
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.SurveyTabAdapter
import com.galronix.app.survey.main.bean.SurveyTab
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter

/**
 * The CoroutineScope is backed by a Main-dispatcher scope, so every launch here runs on the main
 * thread until onDestroy cancels it.
 */
class PlotDetailFragment : KtBaseFragment(), PlotDetailContract.View, Serializable, CoroutineScope {
    /**
     * Set only by loadField; many methods below dereference it with !!, so they throw if no plot
     * has been loaded.
     */
    var field2: Field2? = null
        private set
    var require: Require? = null
        private set
    /**
     * loadField clears this list and refills it from the caller's list, so later changes to the
     * caller's list do not affect it.
     */
    var fields = ArrayList<Field2>()
    lateinit var presenter: PlotDetailContract.Presenter
    lateinit var mMainViewModel: MainViewModel
    lateinit var mainActivity: MainActivity
    private lateinit var mBarrierOpsFragment: BarrierOpsFragment
    private lateinit var mBorderOpsFragment: BorderOpsFragment
    private var mCurrFragment: Fragment? = null
    private lateinit var mTabAdapter: SurveyTabAdapter

    /**
     * These hold the areas before slope correction; updateArea divides them by the slope cosine
     * for display.
     */
    var borderArea: Double = 0.00
    var barrierArea: Double = 0.00
    private val scope = CoroutineScope(Dispatchers.Main)
    private var locationTask: Disposable? = null
    /**
     * Slope at load time; choosing a different slope in the dialog marks the plot as changed.
     */
    var initSlope = 0

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun getContentViewId(): Int {
        return R.layout.fragment_survey_main
    }

    override fun initArguments(savedInstanceState: Bundle?) {}
    fun back() {
        presenter.backDetail()
    }

    /**
     * Sets the global channel type to the plot's own type before the presenter loads, so any
     * channel setting sent afterwards starts from the plot's value.
     */
    fun loadField(require: Require, field2: Field2, fields: ArrayList<Field2>) {
        this.require = require
        this.field2 = field2
        this.fields.clear()
        this.fields.addAll(fields)
        StaticObj.chType = field2.ch_type
        presenter.loadField(require, field2, fields)
    }

    /**
     * Casts the host to MainActivity, which throws if another activity hosts this fragment. The
     * view model is taken before super so it is ready for initViews.
     */
    override fun onAttach(context: Context) {
        mainActivity = activity as MainActivity
        mMainViewModel = mainActivity.mainViewModel
        super.onAttach(context)
    }

    override fun showNoFlyZone(jsonData: String) {
        mMainViewModel.mapViewModel.showNoFlyZone(jsonData)
    }

    /**
     * The presenter is created first because the slope listener, EventBus registration and every
     * later callback use it. The child fragments are created further down; the tab listener only
     * reads them when clicked, after they exist.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        presenter = PlotDetailPresenter(this, mainActivity.poltHelper, onUpdateStateListener)
        presenter.listNoFlyZone()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_tab)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        mTabAdapter = SurveyTabAdapter(recyclerView, StaticDataSource.getSurveyTabs(), R.layout.survey_tab_item)
        // Moves the tab highlight for any tab, but swaps the visible child only for BORDER and
        // BARRIER types.
        mTabAdapter.addOnItemClickListener(object: BaseRecyclerAdapter.OnItemClickListener<SurveyTab> {
            override fun onItemClick(itemView: View, data: SurveyTab, position: Int) {
                mTabAdapter.setSelectedIndex(position)
                when(data.type) {
                    SurveyType.BORDER -> gotoFragment(mBorderOpsFragment)
                    SurveyType.BARRIER -> gotoFragment(mBarrierOpsFragment)
                    else -> {
                    }
                }
            }
        })
        recyclerView.adapter = mTabAdapter
        val mSlopeView = requireView().findViewById<TextView>(R.id.mSlope)
        // The slope label works in two modes, chosen by its current text. The calculate prompt
        // asks the map for a server slope calculation; any other text opens the manual slope
        // dialog.
        mSlopeView.setOnNoDoubleClickListener {
            val mSlopeView = requireView().findViewById<TextView>(R.id.mSlope)
            if (mSlopeView.visibility == View.GONE) return@setOnNoDoubleClickListener
            // Slope editing needs a closed border of at least three points
            field2?.mapPoint?.borderPoint?.let {
                if (it.size < 3) return@setOnNoDoubleClickListener
            }
            // The match depends on updateSlop or loadFieldSuccess having set the label to the
            // exact slope_cal string.
            if (getString(R.string.slope_cal) == requireView().findViewById<TextView>(R.id.mSlope).text.toString()) {
                if(field2?.offlineFlag == 1){
                   ToastUtils.showShort("离线模式无法对坡地面积进行准确计算")
                    return@setOnNoDoubleClickListener
                }
                if (AndroidUtils.isNetworkAvailable(activity) == false) {
                    ToastUtils.showShort("未连接到网络，无法进行坡地面积计算，请检查网络")
                    return@setOnNoDoubleClickListener
                }
                showLoding("坡度面积计算中")
                // The loading tip stays up until the calculation result is handled elsewhere; this
                // call only starts it.
                mMainViewModel.mapViewModel.getSlopCalculationAllInAreaPoints()
            } else {
                // The dialog starts at the plot's current slope. If field2 is null, the !! throws
                // here, before the dialog opens.
                SlopeDialog(mainActivity, field2?.slope!!, object : SlopeDialog.OnSlopeChoseListener {
                    override fun onSlopeChose(slopeValue: Int) {
                        requireView().findViewById<TextView>(R.id.mSlope).text = java.lang.String.format(getString(R.string.slope), slopeValue);
                        field2?.let {
                            // Only a real change from the load-time slope sets the dirty flag, so
                            // picking the same value back does not mark the plot as changed.
                            if (initSlope!=slopeValue){
                                onUpdateStateListener.onChange()
                            }
                            field2!!.slope = slopeValue
                            // The rate is (1 − cos)/cos × 100, truncated. For example, if
                            // getCosValue returns 0.8, the rate is 0.2 / 0.8 × 100 = 25.
                            field2!!.slopeRate = (((1 - Util.getCosValue(slopeValue.toDouble())) / Util.getCosValue(slopeValue.toDouble())) * 100).toInt()
                            // Recomputes the displayed areas with the new slope and saves the
                            // plot, then lets the barrier presenter rescale its own areas.
                            updateArea()
                            mBarrierOpsFragment.presenter?.refreshBarrierArea(it.slope)
                        }
                    }
                }).show()
            }
        }
        // Both children go into the same container, and only the border child is shown. commitNow
        // applies this at once, so mCurrFragment matches what is on screen.
        mBorderOpsFragment = BorderOpsFragment.newInstance()
        mCurrFragment = mBorderOpsFragment
        mBorderOpsFragment.setOnUpdateStateListener(onUpdateStateListener)
        mBarrierOpsFragment = BarrierOpsFragment.newInstance()
        mBarrierOpsFragment.setOnUpdateStateListener(onUpdateStateListener)
        childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container_, mBorderOpsFragment)
            add(R.id.fl_container_, mBarrierOpsFragment)
            show(mBorderOpsFragment)
            hide(mBarrierOpsFragment)
        }.commitNow()
        // Registers the presenter, not this fragment, with EventBus; onDestroy unregisters it.
        EventBus.getDefault().register(presenter)
        initListener()
    }

    /**
     * The thread is detected by its name. Off the main thread, the work is posted to the Android
     * main thread before the view is touched. Example: "12.345" becomes 12.35 with half-up
     * rounding. A non-numeric string throws NumberFormatException.
     */
    override fun updateBorderArea(area: String) {
        if (Thread.currentThread().name == "main") {
            borderArea = BigDecimal(area).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            updateArea()
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                borderArea = BigDecimal(area).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                updateArea()
            }
        }
    }

    /**
     * Resets slope and rate to 0 and shows the slope label only for landform_id "2". The label
     * shows the calculate prompt when Const.hdField has type "2", and otherwise shows the slope,
     * which is now 0. It then asks the map for the border area, passing the border points as JSON.
     */
    fun updateSlop() {
        field2?.let {
            it.slope = 0
            it.slopeRate = 0
            it.landform?.let { landform ->
                if (TextUtils.equals(landform.landform_id, "2")) {
                    requireView().findViewById<TextView>(R.id.mSlope).visibility = View.VISIBLE
                    if (Const.hdField != null && Const.hdField!!.type == "2")
                        requireView().findViewById<TextView>(R.id.mSlope).text = getString(R.string.slope_cal)
                    else
                        requireView().findViewById<TextView>(R.id.mSlope).text = java.lang.String.format(getString(R.string.slope), field2!!.slope);

                } else {
                    requireView().findViewById<TextView>(R.id.mSlope).visibility = View.GONE
                }
            }
            mMainViewModel.mapViewModel.getArea(Gson().toJson(it.mapPoint.borderPoint))
        }
    }

    /**
     * Wires the three channel-type controls. Each one changes StaticObj.chType and then sends the
     * setting from a main-thread coroutine.
     */
    private fun initListener() {
        requireView().findViewById<View>(R.id.ivDowngrade).setOnNoDoubleClickListener {
            TTSSpeech.speak(R.string.tts_enter_downgrade)
            // Steps down one level: RTK to HIGH, or HIGH to COMMON. For any other type, chType is
            // left as it is, but the controls below are still swapped.
            when {
                StaticObj.chType == CHType.getCH_RTK() -> {
                    requireView().findViewById<TextView>(R.id.tvCurrentType).text = getString(R.string.high_precision)
                    StaticObj.chType = CHType.getCH_HIGH()
                }
                StaticObj.chType == CHType.getCH_HIGH() -> {
                    requireView().findViewById<TextView>(R.id.tvCurrentType).text = getString(R.string.common)
                    StaticObj.chType = CHType.getCH_COMMON()
                    ToastUtils.showLong(R.string.downgrade_common_warn)
                }
                else -> {
                }
            }
            requireView().findViewById<View>(R.id.ivDowngrade).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivQuit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCurrentType).visibility = View.VISIBLE
            launch { sendSetting() }
        }
        // From the label, only HIGH can step down to COMMON. The setting is sent even when nothing
        // changed.
        requireView().findViewById<View>(R.id.tvCurrentType).setOnNoDoubleClickListener {
            if (StaticObj.chType == CHType.getCH_HIGH()) {
                requireView().findViewById<TextView>(R.id.tvCurrentType).text = getString(R.string.common)
                StaticObj.chType = CHType.getCH_COMMON()
                ToastUtils.showLong(R.string.downgrade_common_warn)
            }
            launch { sendSetting() }
        }
        requireView().findViewById<View>(R.id.ivQuit).setOnNoDoubleClickListener {
            TTSSpeech.speak(R.string.tts_exit_downgrade)
            // Restores the plot's own channel type, undoing every downgrade step at once.
            StaticObj.chType = field2!!.ch_type
            requireView().findViewById<View>(R.id.ivQuit).visibility = View.GONE
            requireView().findViewById<View>(R.id.tvCurrentType).visibility = View.GONE
            requireView().findViewById<View>(R.id.ivDowngrade).visibility = View.VISIBLE
            launch { sendSetting() }
        }
    }

    /**
     * Runs when the presenter finishes loading. The downgrade button is hidden for plots whose
     * type is already COMMON. The slope label is enabled only when the border has at least three
     * points. The slope steps read this.field2 rather than the passed field.
     */
    override fun loadFieldSuccess(mCurrentRequire: Require, mCurrentField2: Field2) {
        requireView().findViewById<TextView>(R.id.mPlotName).text = mCurrentField2.name
        requireView().findViewById<View>(R.id.ivDowngrade).visibility = if (mCurrentField2.ch_type == CHType.getCH_COMMON()) View.GONE else View.VISIBLE
        field2?.let {
            if (it.mapPoint != null) {
                if ((it.mapPoint.borderPoint.size >= 3)) {
                    requireView().findViewById<TextView>(R.id.mSlope).setTextColor(resources.getColor(R.color.color_209a75))
                    requireView().findViewById<TextView>(R.id.mSlope).isEnabled = true
                } else if ((it.mapPoint.borderPoint.size < 3)) {
                    requireView().findViewById<TextView>(R.id.mSlope).setTextColor(resources.getColor(R.color.black_6))
                    requireView().findViewById<TextView>(R.id.mSlope).isEnabled = false
                }
            }
            it.landform?.let { landform ->
                if (TextUtils.equals(landform.landform_id, "2")) {
                    requireView().findViewById<TextView>(R.id.mSlope).visibility = View.VISIBLE
                    if (Const.hdField != null && Const.hdField!!.type == "2") {
                        requireView().findViewById<TextView>(R.id.mSlope).text = getString(R.string.slope_cal)
                        // In calculate mode the stored slope is cleared, so initSlope below also
                        // becomes 0.
                        it.slope = 0
                        it.slopeRate = 0
                    } else
                        requireView().findViewById<TextView>(R.id.mSlope).text = java.lang.String.format(getString(R.string.slope), field2!!.slope);
                } else {
                    requireView().findViewById<TextView>(R.id.mSlope).visibility = View.GONE
                }
            }
            // Captured after the possible reset, so the dialog compares against the value actually
            // in use.
            initSlope = it.slope
            val handDrawnRouteJson = it.handDrawnRouteJson
            // The paint controls are shown and selected only when the plot has a non-empty
            // hand-drawn route JSON.
            mMainViewModel.setPaintVisibility(!handDrawnRouteJson.isNullOrEmpty())
            mMainViewModel.setPaintSelected(!handDrawnRouteJson.isNullOrEmpty())
        }
        // Collects every other plot, compared with equals, so the map draws them around the
        // current one.
        val list = ArrayList<Field2>()
        fields.filter {
            it!=field2
        }.forEach {
            list.add(it)
        }
        mMainViewModel.showAllField2Area(list)
        mMainViewModel.showField2Area(mCurrentRequire, mCurrentField2)
        // Only the first route in the parsed list is drawn. Bad JSON, a null list or an empty list
        // throws inside the try and is only logged.
        field2?.let {
            val content = it.handDrawnRouteJson
            if (content!=null){
                try {
                    if (content.isNullOrEmpty()==false){
                        val paintInfo = Gson().fromJson<HandPaintInfo>(content, HandPaintInfo::class.java)
                        (paintInfo.list!!.get(0) as HandPaintRoute).run {
                            mMainViewModel.mapViewModel.addHandPaintRoute(sprayMode,pathJson)
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG,"show hand paint ex:${e}");
                }
            }
        }
        mMainViewModel.showCalibrateButton()

        // Only a ch_type of 1 triggers the tts_high_field announcement.
        if (mCurrentField2.ch_type == 1)
            ttsMessage(R.string.tts_high_field)
        if (MapMenuManager.isSelectedDistanceVisible)
            mMainViewModel.mapViewModel.switchShowDistance(true)
        // Child presenters get the requirement state before position polling starts.
        updateButtonsState(mCurrentRequire, mCurrentField2)
        startLocationUpdate()
    }

    /**
     * Redraws the surrounding plots with the same filter as loadFieldSuccess.
     */
    fun showAround() {
        val list = ArrayList<Field2>()
        fields.filter {
            it!=field2
        }.forEach {
            list.add(it)
        }
        mMainViewModel.showAllField2Area(list)
    }

    override fun ttsMessage(content: Int) {
        TTSSpeech.speak(content)
    }

    /**
     * Pushes requirement state, freeze flag and channel type to both child presenters; the barrier
     * presenter also gets the slope. A child whose presenter is still null is skipped.
     */
    private fun updateButtonsState(mCurrentRequire: Require, mCurrentField2: Field2) {
        mBorderOpsFragment.presenter?.let {
            it.setRequireState(mCurrentRequire.requirement_state, mCurrentRequire.freeze)
            it.setChType(mCurrentField2.ch_type)
        }
        mBarrierOpsFragment.presenter?.let {
            it.setRequireState(mCurrentRequire.requirement_state, mCurrentRequire.freeze)
            it.setChType(mCurrentField2.ch_type)
            it.setSlope(mCurrentField2.slope)
        }
    }

    /**
     * Disposes any earlier task first, so only one poll runs. The first tick comes after 5 seconds
     * and then repeats every 5 seconds, re-centring the map on the main thread. An error ends the
     * polling.
     */
    private fun startLocationUpdate() {
        stopLocationUpdate()
        locationTask = Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    mMainViewModel.mapViewModel.locationCenter(false)
                }, {
                    stopLocationUpdate()
                })
    }

    private fun stopLocationUpdate() {
        locationTask?.let {
            it.dispose()
            locationTask = null
        }
    }

    /**
     * Does nothing when the target child is already shown. The transaction is committed only when
     * mCurrFragment is non-null, which initViews ensures.
     */
    private fun gotoFragment(toFragment: Fragment) {
        if (mCurrFragment != toFragment) {
            childFragmentManager.beginTransaction().apply {
                mCurrFragment?.let {
                    hide(it).show(toFragment).commitNow()
                    mCurrFragment = toFragment
                }
            }
        }
    }

    /**
     * Runs on the main dispatcher. It clears the dirty flag, sends the barrier-error response to
     * the JS side, then shows the error marks and sets the survey as inactive. Any exception is
     * logged and the loading tip is dismissed.
     */
    override fun getFieldError() {
        launch {
            try {
                showLoding()
                onUpdateStateListener.isUpdateChange=false
                JSCallTag.getIntance().callJS(JSCallTag.JSBackMethod.responseBarrierErrorDetail, JSCallTag.TAG.POLTDETAIL_BACK)
                //显示障碍物误差标记
                mMainViewModel.mapViewModel.BarrierErrorDetail()
                //刷新界面状态
                mMainViewModel.mapViewModel.surveyActive(false)
            } catch (e: Exception) {
                Log.e("PlotDetail", "ex:${e}")
                Tip.dismiss()
            }
        }
    }

    /**
     * Passes the requirement back to the plot list through an Intent, hides the paint controls,
     * stops polling and removes this fragment.
     */
    override fun leaveFieldDetail(mCurrentRequire: Require) {
        dismiss()
        val fieldBundle = Intent()
        fieldBundle.putExtra(Const.KEY_REQUIRE, mCurrentRequire as Serializable)
        mMainViewModel.loadPlotListView(fieldBundle)
        mMainViewModel.setPaintVisibility(false)
        stopLocationUpdate()
        removeFragment()
    }

    /**
     * Selects the matching drawable in the icon's level-list.
     */
    override fun setIvGpsSignal(level: Int) {
        requireView().findViewById<ImageView>(R.id.iv_gps_signal).setImageLevel(level)
    }

    override fun screenWebView(): Bitmap {
        return mMainViewModel.screenWebView()
    }

    /**
     * Takes both areas from the map as they are, without the two-decimal rounding that
     * updateBorderArea applies.
     */
    override fun updateFieldUi(mapInfo: MapInfo) {
        borderArea = mapInfo.borderArea.toDouble()
        barrierArea = mapInfo.barrierArea.toDouble()
        updateArea()
    }

    /**
     * Enables the slope label only with three or more border points. It divides both flat areas by
     * the slope cosine and rounds half-up to two decimals. For example, a border area of 10.00
     * with a cosine of 0.5 gives 20.00. The corrected border area is written to the plot and then
     * saved through the presenter.
     */
    fun updateArea() {
        field2?.let {
            if (it.mapPoint != null) {
                if ((it.mapPoint.borderPoint.size >= 3)){
                    requireView().findViewById<TextView>(R.id.mSlope).setTextColor(resources.getColor(R.color.color_209a75))
                    requireView().findViewById<TextView>(R.id.mSlope).isEnabled = true
                }else if ((it.mapPoint.borderPoint.size < 3)){
                    requireView().findViewById<TextView>(R.id.mSlope).setTextColor(resources.getColor(R.color.black_6))
                    requireView().findViewById<TextView>(R.id.mSlope).isEnabled = false
                }
            }
        }
        // Throws if no plot is loaded, because of the !!.
        val cosValue = Util.getCosValue(field2!!.slope.toDouble())
        val borderAreaS = BigDecimal(borderArea / cosValue).setScale(2, RoundingMode.HALF_UP)
        requireView().findViewById<TextView>(R.id.tv_border_area).text = I18nUtil.conversionMuArea(borderAreaS.toFloat(), false)
        requireView().findViewById<TextView>(R.id.tv_barrier_area).text = I18nUtil.conversionMuArea(BigDecimal(barrierArea / cosValue).setScale(2, RoundingMode.HALF_UP).toFloat(), false)

        // Only the border area is stored on the plot; the corrected barrier area is shown but not
        // saved here.
        field2!!.field_area = borderAreaS.toString()
        field2?.mapPoint?.borderArea = borderAreaS.toString()

        presenter.savePlotDetail()
    }

    override fun showField2Area(mCurrentRequire: Require, mCurrentField2: Field2) {

        mMainViewModel.showField2Area(mCurrentRequire, mCurrentField2)
    }

    /**
     * Unregisters the presenter, stops polling and cancels coroutines before super, so no queued
     * work touches a destroyed view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(presenter)
        stopLocationUpdate()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * A dirty flag shared by the presenter and both child fragments. onChange sets it, and
     * getFieldError clears it.
     */
    class OnUpdateStateListener {
        var isUpdateChange = false;

        fun onChange() {
            isUpdateChange=true;
        }
    }

    /**
     * A plain public field for Java callers. It is built with the fragment, so it exists before
     * initViews passes it to the presenter and children.
     */
    @JvmField
    val onUpdateStateListener: OnUpdateStateListener=OnUpdateStateListener();
}
