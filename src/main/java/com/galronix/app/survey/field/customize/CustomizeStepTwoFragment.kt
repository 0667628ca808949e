/*
 * Runs the second step of editing a custom-route field. It decodes the field's stored AB
 * parameters, lets the user set the line count (1–400) and the spray width (2.0–4.0) through
 * linked text fields and seek bars, draws the generated route and border on the map, and writes
 * the result to the local database. The normal path is loadField, then init, then preView. Confirm
 * runs checkIlegal, preView and save; save then calls saveToLocalDB and onConfirmClick, which
 * returns to the plot list. preView writes into the shared params object that saveToLocalDB
 * serializes, so a preview must run before a save. Repeal resets the parameters and reloads step
 * one.
 */
package com.galronix.app.survey.field.customize

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import base.BaseDialog

import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABParams
import com.galronix.app.survey.bean.Area
import com.galronix.app.survey.bean.CustomizeRoute
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.bean.Border
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.util.ABCalculate
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson
import com.tencent.mars.xlog.Log

import dialog.CommonDialog

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_customize_step_two.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rallatia.Tip

/**
 * 自定义航线地块操作 第二步
 */
class CustomizeStepTwoFragment : KtBaseFragment(), SeekBar.OnSeekBarChangeListener {
    /**
     * Stays null when the host is not MainActivity; every map call is chained through it with ?.
     * and then does nothing.
     */
    private var mainActivity: MainActivity? = null
    var field2: Field2? = null
    var require: Require? = null
    /**
     * Decoded from field2.paramJson in loadField. preView fills in the route results and
     * saveToLocalDB serializes the object back into the field.
     */
    private var params: ABParams? = null
    /**
     * The AB points taken from params.list; preView uses the first two as points A and B and draws
     * nothing with fewer than two.
     */
    private var list = ArrayList<Border>()
    /**
     * All fields loaded with the current field; they are drawn as neighbours and passed on to
     * editNewField and back to step one.
     */
    private var mFields: ArrayList<Field2> = ArrayList()

    override fun initArguments(savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            mainActivity = activity as MainActivity
        }

        // Paired with the unregister in onDestroy; while registered, Area events update the
        // current field's area.
        EventBus.getDefault().register(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_customize_step_two
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Each action button first checks verifyRequire, so a finished or frozen require cannot be
        // previewed, repealed or saved.
        mPreview.setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }

            if (checkIlegal()) {
                hideKeyboard(mPreview)
                preView()
            }
        }
        seekBarNum.setOnSeekBarChangeListener(this)
        seekBarSpray.setOnSeekBarChangeListener(this)
        mRepeal.setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }

            repeal()
        }

        mConfirm.setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }

            handleConfirm()
        }

        // Keeps the line-count seek bar in step with typed text; an empty or out-of-range value
        // leaves the bar alone and shows the range warning.
        etNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) >= 1 && Integer.parseInt(s.toString()) <= 400) {
                    // Value n maps to progress n-1, so typing 1 gives progress 0. The progress
                    // change calls onProgressChanged, which writes the same number back into the
                    // field.
                    seekBarNum.progress = Integer.parseInt(s.toString()) - 1
                } else {
                    ToastUtils.showShort(R.string.route_range_warn)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etSpray.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Maps a typed spray width in the 2.0–4.0 range onto the seek bar in steps of 0.1;
                // anything else shows the range warning.
                if (!TextUtils.isEmpty(s.toString()) && java.lang.Double.parseDouble(s.toString()) >= 2.0 && java.lang.Double.parseDouble(s.toString()) <= 4.0) {
                    // Example: 2.7 minus 2 gives about 0.7, times 10 rounded half-up gives
                    // progress 7. The rounding absorbs the binary inexactness of
                    // BigDecimal(double).
                    var progress: BigDecimal = BigDecimal(java.lang.Double.parseDouble(s.toString())).subtract(BigDecimal(2.0))
                    progress = progress.multiply(BigDecimal(10.0)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    seekBarSpray.progress = progress.toInt()
                } else {
                    ToastUtils.showShort(R.string.spray_range_warn)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Re-runs preView before saving so params holds the route built from the current inputs rather
     * than an older preview.
     */
    fun handleConfirm() {
        if (checkIlegal()) {
            preView()
            save()
        }
    }

    /**
     * 载入地块
     */
    fun loadField(require: Require, field2: Field2, fields: ArrayList<Field2>) {
        // Stores the field context, clears old map layers, draws the neighbouring fields and the
        // selected field, then decodes params and fills the UI through init.
        this.require = require
        this.field2 = field2
        mFields = fields
        val gson = Gson()
        //清除之前上一个地块
        (mainActivity?.mViewModel?.mainPresenter?.mapMode as MapModelImp?)?.clearAllLayer()
        //显示周边地块
        showAroundField()
        //显示当前所选地块
        (mainActivity?.mViewModel?.mainPresenter?.mapMode as MapModelImp?)?.showField(require, field2)
        //生成航线参数
        params = gson.fromJson(field2.paramJson, ABParams::class.java)
        // Requires paramJson to decode to parameters with a non-null point list; otherwise this
        // line throws.
        list = params?.list!!
        init()
    }

    /**
     * Setting the texts moves the seek bars through the text watchers. The stored AB points are
     * drawn, and a stored border is redrawn as-is instead of being recomputed.
     */
    fun init() {
        etNum.setText(params?.num?.toString())
        etSpray.setText(params?.spray?.toString())
        if (params?.expandDirection == 1) {
            btnRight.isChecked = true
        } else {
            btnLeft.isChecked = true
        }

        params?.let {
            if (it.list?.isNotEmpty() == true) {
                it.list?.forEach {
                    mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAirPlanShowPoint(
                        Gson().toJson(
                            LatLng(
                                ("${it.latitude}").toDouble(),
                                ("${it.longitude}").toDouble()
                            )
                        )
                    )
                }
            }
        }

        params?.borderList?.let{
            if (it.isNotEmpty()){
                // Points are encoded as "x,y" pairs joined by ";", the same format preView builds.
                val border = params?.borderList?.joinToString(";") {point ->  "${point.getxPoint()},${point.getyPoint()}"}
                val route = params?.routeList?.joinToString(";") {point -> "${point.getxPoint()},${point.getyPoint()}"}
                val dataJson = Gson().toJson(CustomizeRoute().apply {
                    airPlanPoints = route
                    borderPoints = border
                })
                // Cleans the custom-route layer first so the stored route does not stack on an
                // earlier one.
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPClean()
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPShow(dataJson)
            }else {
                // Reached only when borderList exists but is empty; a null borderList skips this
                // block, so nothing is computed.
                preView()
            }
        }
    }

    fun preView() {
        // The size check alone covers the empty case.
        if (list.isEmpty() || list.size < 2) {
            return
        }

        // The right radio button gives direction 1; any other choice gives 0. The value is stored
        // as expandDirection.
        val direction = if (group.checkedRadioButtonId == R.id.btnRight) 1 else 0

        // ABCalculate builds the route from A, B, the direction, the spray width and the line
        // count; the border is then derived from that route.
        val routePoints = ABCalculate.generateRoutePoints(
                LandPoint(java.lang.Double.parseDouble("${list[0].latitude}"), java.lang.Double.parseDouble("${list[0].longitude}")),
                LandPoint(java.lang.Double.parseDouble("${list[1].latitude}"), java.lang.Double.parseDouble("${list[1].longitude}")),
                direction, java.lang.Double.parseDouble(etSpray.text.toString()),
                Integer.parseInt(etNum.text.toString())
        )
        val borderPoints = ABCalculate.genBorderByCustomize(routePoints, Integer.parseInt(etNum.text.toString()), java.lang.Double.parseDouble(etSpray.text.toString()))

        val route = routePoints.joinToString(";"){
            point ->  "${point.getxPoint()},${point.getyPoint()}"
        }
        val border = borderPoints.joinToString(";") {point ->  "${point.getxPoint()},${point.getyPoint()}"}
        // Copies everything that is drawn into params so a later save stores exactly what the user
        // saw.
        params?.apply {
            this.expandDirection = direction
            this.spray = java.lang.Double.parseDouble(etSpray.text.toString())
            this.num = Integer.parseInt(etNum.text.toString())
            this.borderList = borderPoints
            this.routeList = routePoints
            this.list = this@CustomizeStepTwoFragment.list
        }
        field2?.apply {
            this.isNeedUpdate = true
            // The update time is in seconds, not milliseconds.
            this.update_time = System.currentTimeMillis()/1000
        }
        (mainActivity?.mViewModel?.mainPresenter?.mapMode)?.customAPClean()

        val plotData = Gson().toJson(CustomizeRoute().apply {
            airPlanPoints = route
            this.borderPoints = border
        })

        mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPShow(plotData)
    }

    /**
     * 检查输入合法性
     */
    fun checkIlegal(): Boolean {
        // Checks run in order: empty count, empty width, count range, width range. The first
        // failure shows its toast and returns false.
        if (TextUtils.isEmpty(etNum.text.toString().trim())) {
            ToastUtils.showShort(R.string.input_route_warn)
            return false
        }

        if (TextUtils.isEmpty(etSpray.text.toString().trim())) {
            ToastUtils.showShort(R.string.inupt_spray_warn)
            return false
        }

        if (Integer.parseInt(etNum.text.toString()) < 1 || Integer.parseInt(etNum.text.toString()) > 400) {
            ToastUtils.showShort(R.string.route_range_warn)
            return false
        }

        if (java.lang.Double.parseDouble(etSpray.text.toString()) < 2.0 || java.lang.Double.parseDouble(etSpray.text.toString()) > 4.0) {
            ToastUtils.showShort(R.string.spray_range_warn)
            return false
        }

        return true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(area: Area) {
        Log.e("StepTwo", "area:" + area.area)
        field2?.field_area = area.area
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.seekBarNum -> {
                // The seek bar is zero-based, so progress 0 means one line.
                val num = progress + 1
                etNum.setText("$num")
                etNum.setSelection("$num".length)
            }

            R.id.seekBarSpray -> {
                //喷幅最小2，最大4，每格0.1
                val bigProgress = BigDecimal(progress.toDouble()).divide(BigDecimal(10.0)).add(BigDecimal(2.0)).setScale(1, BigDecimal.ROUND_HALF_UP)
                val spray = bigProgress.toString()
                etSpray.setText(spray)
                etSpray.setSelection(spray.length)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * 保存到本地数据库
     */
    fun saveToLocalDB(): Observable<Any> {
        // A null field2 makes fromCallable end the stream in error. Both callers show that
        // error to the user, so nothing is saved and nothing moves on.
        return Observable
            .fromCallable { field2 }
            .map { //修改paramJson
                // Serializes the current params into the field. It then rebuilds mapPoint from the
                // border points, each stored as x, y and the tag "C", and saves the field as a
                // MixField. If borderList is null, mapPoint gets the area but no points.
                val gson = Gson()
                it.paramJson = gson.toJson(params)

                val mapPoint = MapPoint()
                mapPoint.borderArea = it.field_area
                params?.borderList?.let {
                    val points = ArrayList<List<String>>()
                    it.forEach {
                        val point = ArrayList<String>()
                        point.add("" + it.getxPoint())
                        point.add("" + it.getyPoint())
                        point.add("C")
                        points.add(point)
                    }
                    mapPoint.borderPoint = points
                }
                it.mapPoint = mapPoint

				//生成MixField
				MixFieldDataSourse
						.getInstance()
						.saveMixField(it.toMixField())
            }
    }

    fun clearMapLayer() {
        //清除地图覆盖物
        params?.list?.apply {
            // Removes one drawn point per AB point, so a list of two calls customAPRepealLastPoint
            // twice before the final clean.
            var len = this.size
            while (len > 0) {
                len--
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPRepealLastPoint()
            }
        }

        mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPClean()
    }

    /**
     * 保存
     */
    fun save() {
        // The loading tip is shown at subscribe time, so it covers both the 3-second wait and the
        // database write. onConfirmClick runs only if the save succeeds, and errors are shown.
        Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(Schedulers.io())
            .flatMap { saveToLocalDB() }
            .applyScherdulers()
            .doOnSubscribe { Tip.showLoading(activity) }
            .doFinally { Tip.dismiss() }
            .subscribe({ onConfirmClick() }, { showError(it) })
    }

    /**
     * Uses toString when the exception has no message, and shows nothing if the fragment is
     * detached.
     */
    private fun showError(e: Throwable) {
        activity?.let { Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
    }


    /**
     * 加载地块列表
     */
    fun loadPlotList() {
        // Clears the map and removes both step fragments before the plot list view is opened with
        // the same require.
        clearMapLayer()
        removeFragment()
        //移除第一步页面
        mainActivity?.supportFragmentManager?.findFragmentByTag(CustomizeStepOneFragment::class.java.name)?.let {
            (it as CustomizeStepOneFragment?)?.removeFragment()
        }

        mainActivity?.mViewModel?.loadPlotListView(Intent().apply {
            putExtra(Const.KEY_REQUIRE, require)
        })
    }

    fun back() {
        // A finished or frozen require cannot be saved, so the user leaves without being asked.
        if (require?.requirement_state == Require.STATE_FINISHED || require?.freeze == 1) {
            loadPlotList()
            return
        }
        //提示用户是否保存当前编辑，退出
        CommonDialog.newBuilder(activity)
            .setMessage(R.string.is_save_warn)
            .setConfirmText(R.string.save)
            .setCancelText(R.string.not_save)
            .setOnConfirmClickListener(object : BaseDialog.OnConfirmClickListener {
                override fun onConfirm(confirmView: View?): Boolean {
                    handleConfirm()
                    return true
                }
            })
            .setOnCancelClickListener(object : BaseDialog.OnCancelClickListener {
                override fun onCancel(cancelView: View?) {
                    loadPlotList()
                }
            }).build().show()
    }

    /**
     * Writes the changed require to the database off the UI thread. Both the result and any error
     * are ignored, and the cast needs the host to be MainActivity.
     */
    fun updateRequire() {
        require?.let {
            Observable.just(it)
                .map {
                    UserDataBase.getInatance().requireInfoDao.updateRequire(it)
                }
                .compose(RxUtils.setNetUIThread())
                .lifecycle(activity as MainActivity)
                .subscribe({
                }, {
                })
        }
    }

    /**
     * 点击确定
     */
    fun onConfirmClick() {
        // A finished require goes straight back to the list. Otherwise poltHelper reports a
        // numeric usage code for the field, and that code decides what happens next.
        mainActivity?.apply {
            require?.apply {
                if (requirement_state == Require.STATE_FINISHED) {
                    loadPlotList()
                    return
                }
            }

            poltHelper.checkFieldHasTask(
                field2!!,
                object : PoltHelper.CheckFieldHasTaskResult {
                    override fun onResult(isUsed: Int) {
                        // Code 0, or code 3 for a field with offlineFlag 1, returns directly. Code
                        // 4 freezes the require and code 5 marks it finished, each saved before
                        // returning. Every other code runs editNewField first.
                        if (isUsed == 0) {
                            loadPlotList()
                        } else if (isUsed == 3 && field2!!.offlineFlag == 1) {
                            loadPlotList()
                        } else if (isUsed == 4) {
                            require?.apply {
                                freeze = 1
                            }
                            updateRequire()
                            loadPlotList()
                        } else if (isUsed == 5) {
                            require?.apply {
                                requirement_state = Require.STATE_FINISHED
                            }
                            updateRequire()
                            loadPlotList()
                        } else {
                            poltHelper.editNewField(field2!!, mFields) {
                                loadPlotList()
                            }
                        }
                    }
                })
        }
    }

    fun showAroundField() {
        (mainActivity?.mViewModel?.mainPresenter?.mapMode as MapModelImp?)?.apply {
            // Drops the current field by equality, so it is drawn only once, by showField.
            showAllField2Area(mFields.filter { it != field2 } as ArrayList<Field2>)
        }
    }

    fun verifyRequire(): Boolean {
        // The finished state is checked before the frozen state, so a require that is both gets
        // the finished message.
        if (require?.requirement_state == Require.STATE_FINISHED) {
            TTSSpeech.speak(requireContext().getString(R.string.tts_require_done))
            ToastUtils.showShort(R.string.tts_require_done)
            return false
        }

        if (require?.freeze == 1) {
            TTSSpeech.speak(requireContext().getString(R.string.tts_require_freeze))
            ToastUtils.showShort(R.string.tts_require_freeze)
            return false
        }

        return true
    }

    //撤销
    fun repeal() {
        // Resets the route settings to defaults (direction 0, one line, width 2.0, no border or
        // route) but keeps the AB point list. It zeroes the area, saves, and on success returns to
        // step one with the same field.
        clearMapLayer()
        //选择航线类型
        mainActivity?.mViewModel?.mainPresenter?.mainModel?.onSwitchFragment(
                Constants.INDEX_CUSTOMIZE_STEP_ONE
        )

        //清除输入
        params?.apply {
            this.borderList = ArrayList()
            this.routeList = ArrayList()
            this.expandDirection = 0
            this.num = 1
            this.spray = 2.0

            field2?.apply {
                // saveToLocalDB serializes params again, so paramJson ends up the same either way.
                paramJson = Gson().toJson(params)
            }
        }

        // saveToLocalDB replaces mapPoint with one built from field_area "0.0" and the now-empty
        // borderList.
        field2?.mapPoint?.apply {
            borderArea = "0.0"
            borderPoint = ArrayList()
        }

        field2?.apply {
            field_area = "0.0"
            isNeedUpdate = true
            update_time = System.currentTimeMillis()/1000
        }

        saveToLocalDB().applyScherdulers()
            .subscribe({
                // Runs only after the reset is stored. Step one is reloaded with the same require,
                // field and list, and survey mode is turned off in the map menu.
                removeFragment()
                //返回第一步并重新载入地块
                mainActivity?.supportFragmentManager?.findFragmentByTag(CustomizeStepOneFragment::class.java.name)?.let {
                    (it as CustomizeStepOneFragment?)?.loadField(require!!, field2!!, mFields)
                    MapMenuManager.setSurveyModeSelected(false)
                    mainActivity?.mViewModel?.mMapMenuAdapter?.notifyDataSetChanged()
                    mainActivity?.mViewModel?.mainPresenter?.mapMenuMode?.updateSurveyMode(false)
                }
            }, { showError(it) })
    }

}
