/*
 * Runs the second step of quick field capture: it builds a field border from the saved A and B
 * points, pushed out by a distance of 3 to 800 to the left or right. loadField must be called
 * first, because it stores the require and field, reads the field's paramJson into params and
 * abPoint, and then calls init to restore the inputs and map. preView writes the new border,
 * direction and distance back into params, and handleConfirm previews and then saves that state
 * after a delay. onConfirmClick then decides what happens to the field before the plot list is
 * shown. repeal clears the saved border and hands the same field back to step one.
 */
package com.galronix.app.survey.field.abmode

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar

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
import com.galronix.app.survey.bean.ABPoint
import com.galronix.app.survey.bean.ABShowPoint
import com.galronix.app.survey.bean.Area
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.util.ABCalculate
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson

import dialog.CommonDialog

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rallatia.Tip

/**
 * 功能描述：快速采集 第二步扩张范围
 */
class QuickStepTwoFragment : KtBaseFragment(), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Set only when the host activity is a MainActivity; every map call goes through this with
     * null-safe calls, so all map drawing is skipped while it is null.
     */
    private var mainActivity: MainActivity? = null
    var require: Require? = null
    var field2: Field2? = null
    /**
     * Comes from params; each point is a comma-separated pair of numbers, and the first two parts
     * are parsed as doubles.
     */
    private var abPoint: ABPoint?=null
    private var params:ABParams?=null
    /**
     * The full field list of the require; showAroundField draws every entry except field2, and
     * editNewField receives the whole list.
     */
    var mFields = arrayListOf<Field2>()


    override fun getContentViewId(): Int
        = R.layout.fragment_quick_step_two

    /**
     * Registers for EventBus here, and onDestroy unregisters, so Area events reach onEvent for as
     * long as the fragment exists.
     */
    override fun initArguments(savedInstanceState: Bundle?) {
        val activity = activity
        if (activity is MainActivity) {
            mainActivity = activity
        }
        EventBus.getDefault().register(this)
    }

    fun loadField(require: Require, field2: Field2, fields: ArrayList<Field2>) {
        this.require = require
        this.field2 = field2
        this.mFields = fields
        // Old layers are cleared before the neighbouring fields and the current field are drawn.
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.clearAllLayer()
        showAroundField()
        //地图定位到地块选择
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.showField(require, field2)

        // params and abPoint hold the working state that init, preView, repeal and saveToLocalDB
        // all read and change in place.
        params = Gson().fromJson(field2.paramJson,ABParams::class.java)
        abPoint = params?.abPoint
        init()
    }

    /**
     * Draws whichever of A and B is present, even if only one of them is. It then restores the
     * distance and side, and shows the stored border; an empty stored border is rebuilt through
     * preView, and a null one draws nothing.
     */
    fun init() {
        if (!TextUtils.isEmpty(abPoint?.pointA) || !TextUtils.isEmpty(abPoint?.pointB)){
            val point = ABShowPoint()
            if (!TextUtils.isEmpty(abPoint?.pointA)){
                val split = abPoint?.pointA!!.split(",")
                point.pointA = LatLng(split[0].toDouble(),split[1].toDouble())
            }
            if (!TextUtils.isEmpty(abPoint?.pointB)){
                val split = abPoint?.pointB!!.split(",")
                point.pointB = LatLng(split[0].toDouble(),split[1].toDouble())
            }
            val str = Gson().toJson(point)
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelShowPoint(str)
        }
        requireView().findViewById<EditText>(R.id.etDistance).setText(params?.expandDistance?.toString())
        // A direction of 1 selects right, and any other value, null included, selects left, which
        // matches the 0/1 values preView writes.
        if (params?.expandDirection==1){
            requireView().findViewById<RadioButton>(R.id.btnRight).isChecked = true
        }else{
            requireView().findViewById<RadioButton>(R.id.btnLeft).isChecked = true
        }

        if (params?.borderList!=null){
            if (params?.borderList!!.isNotEmpty()){
                //以字符串形式展示出航线路线 点与点的分隔符为;  经纬度的分隔符为,
                val mapBorderPoints = params?.borderList!!.joinToString(";") { "${it.getxPoint()},${it.getyPoint()}" }
                //扩展地块范围
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.hideABArea()
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.showABArea(mapBorderPoints)
            }else{
                preView()
            }
        }
    }

    /**
     * Returns false for a finished or frozen require after speaking and toasting the reason; each
     * button handler calls this before it does anything.
     */
    fun verifyRequire():Boolean{
        if (require?.requirement_state == Require.STATE_FINISHED) {
            TTSSpeech.speak(requireContext().getString(R.string.tts_require_done))
            ToastUtils.showShort(R.string.tts_require_done)
            return false
        }
        if (require != null && require?.freeze == 1) {
            TTSSpeech.speak(requireContext().getString(R.string.tts_require_freeze))
            ToastUtils.showShort(R.string.tts_require_freeze)
            return false
        }
        return true
    }

    /**
     * Delivered on the main thread; the area stored here is what saveToLocalDB later writes as the
     * border area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(area: Area) {
        if (field2 != null) {
            field2?.field_area = area.area
        }
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /*
    * 1.判断距离输入是否合法
    * */
    fun checkIlegal():Boolean{
        // A blank entry and a value outside 3..800 each get their own toast; for example, 2 and
        // 801 fail and 3 and 800 pass.
        val distance = requireView().findViewById<EditText>(R.id.etDistance).text.toString()
        if (TextUtils.isEmpty(distance.trim())){
            ToastUtils.showShort(R.string.input_distance_warn)
            return false
        }else if (requireView().findViewById<EditText>(R.id.etDistance).text.toString().toInt()<3 || requireView().findViewById<EditText>(R.id.etDistance).text.toString().toInt()>800){
            ToastUtils.showShort(R.string.distance_range_warn)
            return false
        }
        return true
    }
    /*
    * 预览
    * */
    fun preView(){
        // Does nothing unless both A and B are set. This is the only place that puts a new border
        // into params, so a save without a preview stores the old border.
        if (!TextUtils.isEmpty(abPoint?.pointB) && !TextUtils.isEmpty(abPoint?.pointA)){
            val pointAll1 = abPoint?.pointA!!.split(",")
            val pointAll2 = abPoint?.pointB!!.split(",")
            // Any choice other than the right button, including no choice at all, counts as
            // direction 0 (left).
            var direction = if (requireView().findViewById<RadioGroup>(R.id.group).checkedRadioButtonId != R.id.btnRight ){
                0
            }else{
                1
            }
            val pointA = LandPoint(pointAll1[0].toDouble(),pointAll1[1].toDouble())
            val pointB = LandPoint(pointAll2[0].toDouble(),pointAll2[1].toDouble())
            val mapBorderPoints = ABCalculate.genBorderByAB(pointA,pointB,direction,requireView().findViewById<EditText>(R.id.etDistance).text.toString().toDouble())
            //以字符串形式展示出航线路线 点与点的分隔符为;  经纬度的分隔符为,
            val mapPoints = mapBorderPoints.joinToString(";") { "${it.getxPoint()},${it.getyPoint()}" }

            // These values are written into params so that init can restore them later and
            // saveToLocalDB can persist them.
            params?.expandDirection = direction
            params?.borderList = mapBorderPoints
            params?.expandDistance = requireView().findViewById<EditText>(R.id.etDistance).text.toString().toInt()

            // The timestamp is in seconds, for example 1700000000123 ms gives 1700000000.
            field2?.isNeedUpdate = true
            field2?.update_time = System.currentTimeMillis()/1000

            mainActivity?.mViewModel?.mainPresenter?.mapMode?.hideABArea()
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.showABArea(mapPoints)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        requireView().findViewById<FrameLayout>(R.id.mPreview).setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }
            if (checkIlegal()){
                hideKeyboard(requireView().findViewById<FrameLayout>(R.id.mPreview))
                preView()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.mRepeal).setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }
            repeal()
        }
        requireView().findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The seek bar starts at 0 and the distance at 3, so progress 47 shows "50" with
                // the cursor placed after its two characters.
                requireView().findViewById<EditText>(R.id.etDistance).setText((progress+3).toString())
                requireView().findViewById<EditText>(R.id.etDistance).setSelection((progress+3).toString().length)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        requireView().findViewById<EditText>(R.id.etDistance).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The reverse mapping of the seek bar: the text 50 sets progress 47. An empty or
                // out-of-range entry only shows a toast and leaves the bar where it was.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().toInt()>=3 && s.toString().toInt()<=800){
                    requireView().findViewById<SeekBar>(R.id.seekBar).progress = s.toString().toInt()-3
                }else{
                    ToastUtils.showShort(R.string.distance_range_warn)
                }
            }

        })
        requireView().findViewById<Button>(R.id.btnConfirm).setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }
            handleConfirm()
        }
    }

    /**
     * 保存到数据库
     */
    fun saveToLocalDB(): Observable<Any> {
        // fromCallable reads field2 only when subscribed, so the field as it stands at that moment
        // is saved. Each border point is stored as [x, y, "C"], and the MapPoint built here
        // replaces any existing one on the field.
        return Observable
                .fromCallable { field2!! }
                .map {
                    it.paramJson = Gson().toJson(params)
                    val toLocalDB = MapPoint()
                    toLocalDB.borderArea = it.field_area
                    val points = arrayListOf<ArrayList<String>>()
                    params?.borderList?.forEach { latlng->
                        val aPoint = arrayListOf<String>()
                        aPoint.add(latlng.getxPoint().toString())
                        aPoint.add(latlng.getyPoint().toString())
                        aPoint.add("C")
                        points.add(aPoint)
                    }
                    toLocalDB.borderPoint = points
                    it.mapPoint = toLocalDB
                    MixFieldDataSourse.getInstance().saveMixField(it.toMixField())
                }
    }

    fun save() {
        // Waits three seconds before saving, with the loading tip shown from subscription until
        // completion. Success moves on to onConfirmClick; the error handler is empty, so after a
        // failure only doFinally runs.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(Schedulers.io())
                        .flatMap { saveToLocalDB() }.applyScherdulers()
                .doOnSubscribe {
                    Tip.showLoading(activity)
                }
                .doFinally {
                    Tip.dismiss()
                }
                .subscribe(
                        { onConfirmClick() },
                        { })
    }

    /**
     * 绘制已分配地块，编辑模式不显示当前地块
     */
    fun showAroundField() {
        // Fields are compared with field2 by equality, so the field being edited is left out of
        // the background layer.
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.showAllField2Area(
                mFields.filter { it != field2 } as ArrayList<Field2>
        )
    }

    fun back() {
        // A finished or frozen require cannot be saved, so it returns to the list without asking.
        if (require?.requirement_state == Require.STATE_FINISHED || require?.freeze==1) {
            loadPlotList()
            return
        }
        val dialog = CommonDialog.newBuilder(activity)
                .setMessage(R.string.is_save_warn)
                .setConfirmText(R.string.save)
                .setCancelText(R.string.not_save)
                .setOnConfirmClickListener {
                    // Choosing save runs the same validate, preview and delayed save as the
                    // confirm button; not saving returns to the list without writing anything.
                    handleConfirm()
                    true
                }
                .setOnCancelClickListener {
                    loadPlotList()
                }
                .build()
        dialog.show()
    }

    /**
     * 更新需求状态
     */
    fun updateRequire() {
        // The local copy lets the null check smart-cast. The DAO update is mapped through
        // RxUtils.setNetUIThread and bound to the activity's lifecycle, and both its result and
        // its errors are ignored.
        val require = require
        if (require != null) {
            val requestHandle = Observable.just(require)
                    .map {
                        UserDataBase.getInatance().requireInfoDao.updateRequire(it)
                    }
                    .compose(RxUtils.setNetUIThread())
                    .lifecycle(activity as MainActivity)
            requestHandle.subscribe({}, {})
        }
    }

    fun handleConfirm() {
        //确定绘制
        if (checkIlegal()){
            // The preview comes first so that params hold the border for the current distance and
            // side before save serializes them.
            preView()
            save()
        }
    }

    /**
     * Called only after a successful save. A finished require goes straight to the list; otherwise
     * checkFieldHasTask's result code picks the branch.
     */
    fun onConfirmClick() {
        if (mainActivity == null) {
            return
        }
        if (require?.requirement_state == Require.STATE_FINISHED) {
            loadPlotList()
            return
        }else{
            mainActivity!!.poltHelper.checkFieldHasTask(field2!!, object : PoltHelper.CheckFieldHasTaskResult {
                override fun onResult(isUsed: Int) {
                    when (isUsed) {
                        0 -> {//地块没有被使用
                            loadPlotList()
                        }
                        3 -> {//离线地块直接返回列表，否则编辑地块
                            // In code 3, a field with offlineFlag 1 goes straight back to the
                            // list; any other field goes through editNewField, and the list opens
                            // in its callback.
                            if (field2!!.offlineFlag==1){
                                loadPlotList()
                            }else{
                                mainActivity!!.poltHelper.editNewField(field2!!, mFields) {
                                    loadPlotList()
                                }
                            }
                        }
                        // Codes 4 and 5 change the require in memory, persist it through
                        // updateRequire without waiting, and go to the list at once.
                        4 -> {//冻结需求并更新
                            require?.freeze=1
                            updateRequire()
                            loadPlotList()
                        }
                        5 -> {//将需求标记为已完成并更新
                            require?.requirement_state=Require.STATE_FINISHED
                            updateRequire()
                            loadPlotList()
                        }
                        else -> {
                            mainActivity!!.poltHelper.editNewField(field2!!, mFields) {
                                loadPlotList()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 移除当前步骤并返回地块列表
     */
    fun loadPlotList() {
        clearMapLayer()
        removeFragment()
        mainActivity?.supportFragmentManager?.let {
            // The step-one fragment is looked up by its class-name tag and removed as well, so
            // neither step stays open under the plot list.
            val fragment = it.findFragmentByTag(QuickStepOneFragment::class.java.name)
            if (fragment != null) {
                (fragment as QuickStepOneFragment).removeFragment()
            }
        }
        val intent = Intent()
        // The require is passed on so that the plot list view opens for the same require.
        intent.putExtra(Const.KEY_REQUIRE, require as Serializable?)
        mainActivity?.mViewModel?.loadPlotListView(intent)
    }

    /*
    * 清理图层
    * */
    fun clearMapLayer(){
        //清理扩展地块
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.hideABArea()
        //清理AB点选点
        val ab = ABPoint()
        // Both points are set to "-", and the result is sent through ABModelAddPoint, the call
        // used here to clear the A and B markers.
        ab.pointA = "-"
        ab.pointB = "-"
        val str = Gson().toJson(ab)
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelAddPoint(str)
    }

    /**
     * Resets the border to empty, the direction to 0 and the distance to 3, the lowest allowed
     * value, and the area to "0.0". It saves the reset, then reloads step one with the same
     * require, field and list.
     */
    fun repeal(){
        clearMapLayer()
        //将步骤切换到第一步
        mainActivity?.mViewModel?.mainPresenter?.mainModel?.onSwitchFragment(Constants.INDEX_QUICK_STEP_ONE)
        //清空路劲数据
        params?.borderList = arrayListOf()
        params?.expandDirection = 0
        params?.expandDistance = 3
        if (params != null) {
            field2?.paramJson = Gson().toJson(params)
        }
        // saveToLocalDB will still replace mapPoint with one built from the now-empty border and
        // the "0.0" area.
        field2?.mapPoint?.borderArea = "0.0"
        field2?.mapPoint?.borderPoint= arrayListOf()
        field2?.field_area = "0.0"
        field2?.isNeedUpdate = true
        field2?.update_time = System.currentTimeMillis()/1000
        saveToLocalDB().applyScherdulers().subscribe({
            removeFragment()
            mainActivity?.supportFragmentManager?.let {
                val fragment = it.findFragmentByTag(QuickStepOneFragment::class.java.name)
                if (fragment != null) {
                    (fragment as QuickStepOneFragment).loadField(require!!, field2!!, mFields)
                    fragment.isDestroy = false
                    MapMenuManager.setSurveyModeSelected(false)
                    mainActivity?.mViewModel?.mMapMenuAdapter?.notifyDataSetChanged()
                    mainActivity?.mViewModel?.mainPresenter?.mapMenuMode?.updateSurveyMode(false)
                }
            }
        },{})
    }
}
