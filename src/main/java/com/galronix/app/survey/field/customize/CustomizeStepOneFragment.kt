/*
 * Drives the first step of customizing a field, in which the user measures up to two map points
 * that are stored as a Border list inside the field's paramJson. loadField must run first: it sets
 * require, field2 and params, draws the map and copies any saved points into routeList. New points
 * arrive as LandPoint events on EventBus, and undo removes the last one; both paths persist
 * through save and refresh the buttons through updateBtn. Confirm clears the map markers and
 * passes the same require, field and field list to CustomizeStepTwoFragment, while back and
 * handleBack return to the plot list.
 */
package com.galronix.app.survey.field.customize

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.listeners.OnLongClickListener
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.gs.lib.routeplan.bean.LandPoint
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.gs.lib.routeplan.utils.CoorConvertUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABParams
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.BorderOpsAdapter
import com.galronix.app.survey.main.bean.Border
import com.galronix.app.survey.manager.MapMenuManager
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import recyclerview.BaseRecyclerAdapter

class CustomizeStepOneFragment : KtBaseFragment(), BaseRecyclerAdapter.OnItemClickListener<Border> {

    /**
     * Set by loadField; confirm, back and save dereference it with !!, so they throw if it is
     * still null.
     */
    var field2: Field2? = null
    var require: Require? = null

    /**
     * The other fields loaded with this one; showAroundField draws every entry except field2.
     */
    private var mFields = arrayListOf<Field2>()
    private var mAdapter: BorderOpsAdapter? = null
    /**
     * Decoded from field2.paramJson; once a point is added or undone its list refers to routeList
     * itself, so save serializes the current points.
     */
    private var params: ABParams? = null

    /**
     * Backing list of the adapter, limited to two entries by the add button and by onEvent.
     */
    private var routeList: ArrayList<Border> = ArrayList()
    private var mainActivity: MainActivity? = null
    override fun getContentViewId() = R.layout.fragment_customize_step_one

    override fun initArguments(savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            mainActivity = activity as MainActivity
        }
        // Paired with unregister in onDestroy; LandPoint events are delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    fun showAroundField() {
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.showAllField2Area(mFields.filter { it != field2 } as ArrayList<Field2>)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        val mConfirm = requireView().findViewById<TextView>(R.id.mConfirm)
        mConfirm.setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }
            // Removes points from the end, one map marker per point, so the map and the list stay
            // in step; nothing is saved here, so the stored JSON keeps its points.
            while (routeList.size > 0) {
                routeList.removeAt(routeList.size - 1)
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPRepealLastPoint()
            }
            if (activity is MainActivity) {
                val mainActivity = activity as MainActivity
                mainActivity?.mViewModel?.mainPresenter?.mainModel?.onSwitchFragment(Constants.INDEX_CUSTOMIZE_STEP_TWO)
                // Step two is looked up by its class name as tag; if it is absent, the fragment
                // switch still happens but nothing is loaded into it.
                val fragment = mainActivity?.supportFragmentManager?.findFragmentByTag(CustomizeStepTwoFragment::class.java.name)
                if (fragment != null) {
                    (fragment as CustomizeStepTwoFragment).loadField(require!!, field2!!, mFields)
                    MapMenuManager.setSurveyModeSelected(false)
                    //非编辑状态不需要显示编辑菜单
                    mainActivity?.mViewModel?.mMapMenuAdapter?.notifyDataSetChanged()
                    mainActivity?.mViewModel?.mainPresenter?.mapMenuMode?.updateSurveyMode(false)
                }
            }
        }

        val rvPint = requireView().findViewById<RecyclerView>(R.id.rvPint)
        rvPint.layoutManager = object : GridLayoutManager(rvPint.context, 3) {
            // An IndexOutOfBoundsException thrown during layout is printed and ignored instead of
            // propagating.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        rvPint.setHasFixedSize(true)
        // The long-click callback does nothing.
        mAdapter = BorderOpsAdapter(rvPint, routeList, R.layout.fragment_border_ops_item, object : OnLongClickListener {
            override fun onClick(view: View?, position: Int) {
            }
        })
        mAdapter?.pointFlag = 1
        mAdapter?.addOnItemClickListener(this)

        rvPint.adapter = mAdapter

        //点位测量
        val mAddPoint = requireView().findViewById<LinearLayout>(R.id.mAddPoint)
        mAddPoint.setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }
            // Only two points are allowed; with two present, the add button also has no effect.
            if (routeList.size >= 2) {
                return@setOnNoDoubleClickListener
            }
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.addBorderPoint(Constants.POINT_CUSTOMIZE)
        }
        val mRepeal = requireView().findViewById<FrameLayout>(R.id.mRepeal)
        mRepeal.setOnNoDoubleClickListener {
            if (!verifyRequire()) {
                return@setOnNoDoubleClickListener
            }
            // Undo drops the last point, saves the shorter list, updates the buttons and removes
            // the matching marker from the map.
            if (routeList.size > 0) {
                routeList.removeAt(routeList.size - 1)
                mAdapter?.notifyDataSetChanged()
                params?.list = routeList
                save()
                updateBtn()
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPRepealLastPoint()
            }
        }
    }

    /**
     * Returns false, with a spoken message and a toast, when the requirement is finished or frozen
     * (freeze 1); a null require passes both checks.
     */
    fun verifyRequire(): Boolean{
        if (require?.requirement_state == Require.STATE_FINISHED) {
            val ttsText = requireContext().getString(R.string.tts_require_done)
            TTSSpeech.speak(ttsText )
            ToastUtils.showShort(R.string.tts_require_done)
            return false
        }
        if (require!=null&&require?.freeze ==1){
            val ttsText = requireContext().getString(R.string.tts_require_freeze)
            TTSSpeech.speak(ttsText )
            ToastUtils.showShort(R.string.tts_require_freeze)
            return false
        }
        return true
    }

    override fun onItemClick(view: View, data: Border, position: Int) {
        // The Border is posted on EventBus only from the adapter's selection callback; the map is
        // then centred on the point, sent as LatLng JSON.
        mAdapter?.setSelectPosition(position, object : End<Boolean> {
            override fun end(b: Boolean) {
                EventBus.getDefault().post(data)
            }
        })
        val latLng = LatLng(data.latitude.toDouble(), data.longitude.toDouble())
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.mapCenterMoveToLatLng(Gson().toJson(latLng))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The map is cleared before the surrounding fields and this field are drawn, so earlier layers
     * do not remain.
     */
    fun loadField(require: Require, field2: Field2, fields: ArrayList<Field2>) {
        this.require = require
        this.field2 = field2
        this.mFields = fields
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.clearAllLayer()
        showAroundField()
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.showField(require, field2)
        params = Gson().fromJson(field2.paramJson, ABParams::class.java)
        // Gson returns null for null or empty JSON, so an empty ABParams is used instead.
        if (params == null) {
            params = ABParams()
        }
        // With a null list, routeList keeps whatever it held before; with an empty list, updateBtn
        // is not called.
        if (params?.list != null) {
            routeList.clear()
            routeList.addAll(params?.list!!)
            mAdapter?.notifyDataSetChanged()
            // Example: saved JSON with two points shows two markers, and updateBtn then hides the
            // add button and shows confirm.
            if (params?.list!!.isNotEmpty()) {
                //已测量标记
                params?.list!!.forEach {
                    val latLng = LatLng(it.latitude.toDouble(), it.longitude.toDouble())
                    mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAirPlanShowPoint(Gson().toJson(latLng))
                }
                updateBtn()
            }
        }
    }

    /**
     * A finished requirement leaves at once. Otherwise the field check result decides: 0, or 3 on
     * an offline field, leaves; 4 freezes the requirement and 5 finishes it, each saved before
     * leaving; any other value runs editNewField and leaves in its callback.
     */
    fun back() {
        val mainActivity = this.mainActivity ?: return
        if (require?.requirement_state == Require.STATE_FINISHED) {
            handleBack()
        } else {
            mainActivity.poltHelper.checkFieldHasTask(field2!!, object : PoltHelper.CheckFieldHasTaskResult {
                override fun onResult(isUsed: Int) {
                    if (isUsed == 0 || (isUsed == 3 && field2!!.offlineFlag == 1)) {
                        handleBack()
                        return
                    }
                    if (isUsed == 4) {
                        require?.freeze = 1
                        updateRequire()
                        handleBack()
                        return
                    }
                    if (isUsed == 5) {
                        require?.requirement_state = Require.STATE_FINISHED
                        updateRequire()
                        handleBack()
                        return
                    }
                    mainActivity.poltHelper.editNewField(field2!!, mFields) {
                        handleBack()
                    }
                }
            })
        }
    }

    /**
     * Map markers are removed one per point, the requirement goes back to the plot list through an
     * Intent extra, and then this fragment is removed.
     */
    fun handleBack() {
        ToastUtils.showShort(R.string.tts_field_not_closed)
        while (routeList.size > 0) {
            routeList.removeAt(routeList.size - 1)
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.customAPRepealLastPoint()
        }
        val intent = Intent()
        intent.putExtra(Const.KEY_REQUIRE, require)
        mainActivity?.mViewModel?.loadPlotListView(intent)
        removeFragment()
    }

    //更新需求
    fun updateRequire() {
        // The DAO update runs through an Observable tied to the activity's lifecycle; errors are
        // ignored, and the activity is cast to MainActivity.
        if (require!= null) {
            Observable.just(require!!).map {
                UserDataBase.getInatance().requireInfoDao.updateRequire(it)
            }.compose(RxUtils.setNetUIThread()).lifecycle(activity as MainActivity).subscribe({ }, { })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(point: LandPoint) {
        // A third point is dropped, which matches the cap on the add button.
        if (routeList.size == 2) {
            return
        }
        // The label is the 1-based position ("1", then "2"); the x and y values are later read
        // back as latitude and longitude.
        routeList.add(Border("${routeList.size + 1}", "${point.getxPoint()}", "${point.getyPoint()}"))
        params?.list = routeList

        save()
        mAdapter?.notifyDataSetChanged()

        updateBtn()

        if (routeList.size == 2){
            // Two points at a distance of at most 1 by getDistance are rejected: a toast is shown
            // and the undo button is clicked in code, which removes the second point after
            // verifyRequire passes again.
            if (CoorConvertUtil.getDistance(routeList[0].latitude.toDouble(),routeList[0].longitude.toDouble(),routeList[1].latitude.toDouble(),routeList[1].longitude.toDouble()) <= 1){
                ToastUtils.showShort(R.string.route_too_close)

                requireView().findViewById<FrameLayout>(R.id.mRepeal).callOnClick()
            }
        }
    }

    /**
     * Serializes params into field2.paramJson and saves the field off the caller's thread; a
     * failure, including a null field2, is passed to an empty error handler.
     */
    fun save() {
        Observable.fromCallable {
            field2!!.paramJson = Gson().toJson(params)
            MixFieldDataSourse.getInstance().saveMixField(field2!!.toMixField())
        }.applyScherdulers().subscribe({}, {})
    }

    /**
     * Example: with 0 or 1 points, add is visible and confirm is gone; with 2, add is gone and
     * confirm is visible.
     */
    fun updateBtn() {
        requireView().findViewById<LinearLayout>(R.id.mAddPoint).visibility = if (routeList.size < 2) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.mConfirm).visibility = if (routeList.size < 2) View.GONE else View.VISIBLE
    }

}
