/*
 * Runs the first step of setting an A/B line on a field. It draws the field and its neighbours on
 * the map, reads stored A and B points from the field's parameter JSON, and lets the user capture,
 * recentre on or clear each point. Point changes arrive as ABPoint events on the EventBus. They
 * are written into params, persisted in the background, and used to refresh which controls show.
 * loadField must run first, because the handlers, save and confirm rely on require, field2 and
 * abPoint, the last two through !!; confirm hands these on to QuickStepTwoFragment.
 */
package com.galronix.app.survey.field.abmode

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.gs.lib.routeplan.bean.LatLng
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.ABParams
import com.galronix.app.survey.bean.ABPoint
import com.galronix.app.survey.bean.ABShowPoint
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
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

class QuickStepOneFragment : KtBaseFragment() {

    /**
     * Requirement whose finished state and freeze flag gate every action through verifyRequire;
     * back may change both.
     */
    var require: Require? = null

    var field2: Field2? = null

    /**
     * All fields of the requirement; the others are drawn around the current one and passed on to
     * step two and editNewField.
     */
    var mFields = ArrayList<Field2>()

    private var mainActivity: MainActivity? = null

    /**
     * Current A/B strings, each a comma-separated pair; an empty value or "-1" counts as unset
     * everywhere in this class.
     */
    private var abPoint: ABPoint? = null

    private var params: ABParams? = null

    /**
     * Set when leaving through confirm or handleBack; after that, onEvent no longer writes points
     * into params or the database.
     */
    var isDestroy: Boolean = false

    override fun getContentViewId(): Int = R.layout.fragment_quick_step_one

    override fun initArguments(savedInstanceState: Bundle?) {
        // If the host is not MainActivity, mainActivity stays null and every map call below
        // becomes a no-op through the safe calls.
        if (activity is MainActivity) {
            mainActivity = activity as MainActivity
        }
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    fun loadField(require: Require, field2: Field2, fields: ArrayList<Field2>) {
        this.require = require
        this.field2 = field2
        mFields = fields
        // Clearing first removes drawings left by a previously loaded field before the neighbours
        // and then this field are drawn.
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.clearAllLayer()
        showAroundField()
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.showField(require, field2)
        // When Gson yields null, an empty ABParams is used, so abPoint may be null and all later
        // checks treat both points as unset.
        params = Gson().fromJson(field2.getParamJson(), ABParams::class.java) ?: ABParams()
        abPoint = params?.abPoint
        // Each side is converted only when set, so an unset side stays null in shPoint; for
        // example A="30.5,114.3" and B="-1" shows only A as LatLng(30.5, 114.3).
        if (!TextUtils.isEmpty(abPoint?.pointA) || !TextUtils.isEmpty(abPoint?.pointB)) {
            val shPoint = ABShowPoint()
            abPoint?.pointA?.let { pointA ->
                if (!TextUtils.isEmpty(pointA) && pointA != "-1") {
                    val pointAArray = pointA.split(",")
                    val lngA = LatLng(pointAArray[0].toDouble(), pointAArray[1].toDouble())
                    shPoint.pointA = lngA
                }
            }
            abPoint?.pointB?.let { pointB ->
                if (!TextUtils.isEmpty(pointB) && pointB != "-1") {
                    val pointBArray = pointB.split(",")
                    val lngB = LatLng(pointBArray[0].toDouble(), pointBArray[1].toDouble())
                    shPoint.pointB = lngB
                }
            }
            val shPointStr = Gson().toJson(shPoint)
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelShowPoint(shPointStr)
        }
        // Uses requireView, so loadField only works after the view exists.
        updateBtn()
    }

    fun showAroundField() {
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.let {
            val temp = ArrayList<Field2>()
            // Uses equals, so only items equal to field2 are left out of the neighbour layer.
            mFields.forEach { item ->
                if (item != field2) {
                    temp.add(item)
                }
            }
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.showAllField2Area(temp)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The finished check runs before the freeze check, so a requirement that is both only
     * announces the finished message; a null require passes.
     */
    fun verifyRequire(): Boolean {
        if (require?.requirement_state == Require.STATE_FINISHED) {
            var sp = requireContext().getString(R.string.tts_require_done)
            TTSSpeech.speak(sp)
            ToastUtils.showShort(R.string.tts_require_done)
            return false
        }

        if (require?.freeze == 1) {
            var sp = requireContext().getString(R.string.tts_require_freeze)
            TTSSpeech.speak(sp)
            ToastUtils.showShort(R.string.tts_require_freeze)
            return false
        }
        return true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val btnConfirm = requireView().findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnNoDoubleClickListener {
            if (!verifyRequire()) return@setOnNoDoubleClickListener
            // Set before the map call, so any ABPoint event arriving from here on is no longer
            // saved.
            isDestroy = true
            val point = ABPoint()
            point.pointA = "-"
            point.pointB = "-"
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelAddPoint(Gson().toJson(point))

            mainActivity?.mViewModel?.mainPresenter?.mainModel?.onSwitchFragment(Constants.INDEX_QUICK_STEP_TWO)
            // Step two is found by its class-name tag; if it is not found, the survey-mode menu is
            // left unchanged.
            val fragment = mainActivity?.supportFragmentManager?.findFragmentByTag(QuickStepTwoFragment::class.java.name)
            if (fragment != null) {
                (fragment as QuickStepTwoFragment).loadField(require!!, field2!!, mFields)
                MapMenuManager.setSurveyModeSelected(false)
                mainActivity?.mViewModel?.mMapMenuAdapter?.notifyDataSetChanged()
                mainActivity?.mViewModel?.mainPresenter?.mapMenuMode?.updateSurveyMode(false)
            }
        }

        val layoutA = requireView().findViewById<RelativeLayout>(R.id.layoutA)
        layoutA.setOnNoDoubleClickListener {
            if (!verifyRequire()) return@setOnNoDoubleClickListener
            // A stored A only recentres the map on it; otherwise the map is asked to capture A as
            // a new border point.
            val point = abPoint
            if (!TextUtils.isEmpty(point?.pointA) && point?.pointA != "-1") {
                val pointAArray = point?.pointA!!.split(",")
                val ptA = LatLng(pointAArray[0].toDouble(), pointAArray[1].toDouble())
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.mapCenterMoveToLatLng(Gson().toJson(ptA))
            } else {
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.addBorderPoint(Constants.POINTA)
            }
        }

        val layoutB = requireView().findViewById<RelativeLayout>(R.id.layoutB)
        layoutB.setOnNoDoubleClickListener {
            if (!verifyRequire()) return@setOnNoDoubleClickListener
            // Mirrors the A handler for point B.
            val point = abPoint
            if (!TextUtils.isEmpty(point?.pointB) && point?.pointB != "-1") {
                val pointBArray = point?.pointB!!.split(",")
                val ptB = LatLng(pointBArray[0].toDouble(), pointBArray[1].toDouble())
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.mapCenterMoveToLatLng(Gson().toJson(ptB))
            } else {
                mainActivity?.mViewModel?.mainPresenter?.mapMode?.addBorderPoint(Constants.POINTB)
            }
        }

        val layoutRepealA = requireView().findViewById<LinearLayout>(R.id.layoutRepealA)
        layoutRepealA.setOnNoDoubleClickListener {
            if (!verifyRequire()) return@setOnNoDoubleClickListener
            val point = ABPoint()
            // Clearing A sends "-" for A and an empty B.
            point.pointA = "-"
            point.pointB = ""
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelAddPoint(Gson().toJson(point))
        }

        val layoutRepealB = requireView().findViewById<LinearLayout>(R.id.layoutRepealB)
        layoutRepealB.setOnNoDoubleClickListener {
            if (!verifyRequire()) return@setOnNoDoubleClickListener
            val point = ABPoint()
            // Mirrors the A clear, with "-" in B and an empty A.
            point.pointA = ""
            point.pointB = "-"
            mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelAddPoint(Gson().toJson(point))
        }
    }

    /**
     * Example: A="1,2", B="-1" shows the A clear control, hides the B clear control and makes
     * confirm INVISIBLE, which keeps its layout space.
     */
    fun updateBtn() {
        val layoutRepealA = requireView().findViewById<LinearLayout>(R.id.layoutRepealA)
        layoutRepealA?.visibility = if (TextUtils.isEmpty(abPoint?.pointA) || abPoint?.pointA == "-1") View.GONE else View.VISIBLE
        val layoutRepealB = requireView().findViewById<LinearLayout>(R.id.layoutRepealB)
        layoutRepealB?.visibility = if (TextUtils.isEmpty(abPoint?.pointB) || abPoint?.pointB == "-1") View.GONE else View.VISIBLE
        val btnConfirm = requireView().findViewById<Button>(R.id.btnConfirm)
        btnConfirm?.visibility = if (TextUtils.isEmpty(abPoint?.pointA) || TextUtils.isEmpty(abPoint?.pointB) || abPoint?.pointA == "-1" || abPoint?.pointB == "-1") View.INVISIBLE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(abPoint: ABPoint) {
        // The local copy updates even after isDestroy, so the controls still match the map.
        this.abPoint = abPoint
        if (!isDestroy) {
            params?.abPoint = abPoint
            save()
        }
        updateBtn()

        //如果到了太近的位置
        if (abPoint.pointA == "-1" || abPoint.pointB == "-1") {
            ToastUtils.showShort(R.string.ab_too_close)
        }
    }

    /**
     * Writes the current params into field2.paramJson, changing the in-memory field too, and saves
     * it as a mix field; the error consumer is empty, so failures are not reported.
     */
    fun save() {
        Observable.fromCallable {
            return@fromCallable field2!!
        }.map {
            it.paramJson = Gson().toJson(params)
            MixFieldDataSourse.getInstance().saveMixField(it.toMixField())
        }.applyScherdulers().subscribe({ }, { })
    }

    fun back() {
        // Finished requirements leave at once. Otherwise poltHelper reports the field's task
        // state, and code 3 leaves directly only for offline fields, falling through to
        // editNewField otherwise.
        mainActivity?.let { activity ->
            if (require?.requirement_state == Require.STATE_FINISHED) {
                handleBack()
            } else {
                field2?.let {
                    activity.poltHelper.checkFieldHasTask(it, object : PoltHelper.CheckFieldHasTaskResult {
                        override fun onResult(isUsed: Int) {
                            // 0: leave directly, 3: offline fields leave directly, 4: frozen, 5: finished, others edit the field first
                            if (isUsed == 0) {
                                handleBack()
                            } else if (isUsed == 3 && field2!!.offlineFlag == 1) {
                                handleBack()
                            } else if (isUsed == 4) {
                                // Codes 4 and 5 record the new state on require and in the
                                // database before leaving, so later verifyRequire calls refuse.
                                require?.freeze = 1
                                updateRequire()
                                handleBack()
                            } else if (isUsed == 5) {
                                require?.requirement_state = Require.STATE_FINISHED
                                updateRequire()
                                handleBack()
                            } else {
                                activity.poltHelper.editNewField(field2!!, mFields) {
                                    handleBack()
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Nothing is done when require is null; the update is bound to the host activity's lifecycle
     * through the MainActivity cast.
     */
    fun updateRequire() {
        if (require != null) {
            Observable.just(require!!).map {
                UserDataBase.getInatance().requireInfoDao.updateRequire(it)
            }.compose(RxUtils.setNetUIThread())
                .lifecycle(activity as MainActivity)
                .subscribe({ }, { })
        }
    }

    fun handleBack() {
        // Every exit path goes through here: it clears both points on the map, stops further saves
        // and returns to the plot list.
        ToastUtils.showShort(R.string.tts_field_not_closed)
        isDestroy = true

        val point = ABPoint()
        point.pointA = "-"
        point.pointB = "-"
        mainActivity?.mViewModel?.mainPresenter?.mapMode?.ABModelAddPoint(Gson().toJson(point))

        val intent = Intent()
        // The plot list receives the requirement, including any freeze or finished state set in
        // back.
        intent.putExtra(Const.KEY_REQUIRE, require)
        mainActivity?.mViewModel?.loadPlotListView(intent)
        removeFragment()
    }

}
