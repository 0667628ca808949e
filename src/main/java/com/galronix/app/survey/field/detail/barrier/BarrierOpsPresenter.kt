/*
 * Manages the list of barrier areas for a plot's detail screen and links the list view to the map.
 * Each user action is first checked against the requirement state and freeze flag, then sent to
 * the map view model through its js or delete calls, and executetype records which operation is
 * waiting for a reply. The map's reply arrives as a MapInfo event on the main thread. That event
 * replaces the local list, applies the current slope to each area, moves the selection according
 * to the waiting operation, and then resets executetype to NONE. setRequireState must run before
 * any action method, because mRequireState is lateinit.
 */
package com.galronix.app.survey.field.detail.barrier

import android.text.TextUtils
import base.BaseDialog
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.field.detail.edit.PointEditFragment
import com.galronix.app.survey.main.bean.Barrier
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.util.Util
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BarrierOpsPresenter(
        val view: BarrierOpsContract.View,
        val mMainViewModel: MainViewModel,
        val onUpdateStateListener: PlotDetailFragment.OnUpdateStateListener
) : BarrierOpsContract.Presenter {
    /**
     * Kinds of map operation that can be waiting for a reply; onMapInfoEvent uses them to decide
     * how the selection moves.
     */
    enum class EXECUTETYPE {
        NONE, CREATE, DELETE, RECORD, REPEAL
    }

    /**
     * Set just before a map call and read by the next onMapInfoEvent.
     */
    internal var executetype = EXECUTETYPE.NONE
    private var mLocalBarrierList: MutableList<Barrier> = ArrayList()
    /**
     * The slope whose correction is already applied to every area in mLocalBarrierList;
     * refreshBarrierArea uses it to undo that correction.
     */
    private var mSlope: Int = 0
    private var gpsSignal: Int = 0
    private var mChType: Int = 0
    /**
     * Reading this before setRequireState has run throws UninitializedPropertyAccessException, so
     * the action methods depend on that call.
     */
    private lateinit var mRequireState: String
    /**
     * A value of 1 means the requirement is frozen, and most actions then only speak a TTS prompt.
     */
    var reqIsFreeze: Int = 0

    init {
        start()
    }

    override fun getLocalBarrierList(): List<Barrier> = mLocalBarrierList

    override fun getRequireState(): String = mRequireState

    override fun reqIsFreeze(): Int = reqIsFreeze

    override fun setChType(chType: Int) {
        mChType = chType
    }

    override fun setSlope(slope: Int) {
        mSlope = slope
    }

    override fun setRequireState(requireState: String, reqIsFreeze: Int) {
        mRequireState = requireState
        this.reqIsFreeze = reqIsFreeze
        // Button states depend on both values, so they are redrawn for the current selection.
        view.refreshBtnState(view.getSelectPosition())
    }

    override fun start() {
    }

    override fun addBarrierArea() {
        if (TextUtils.equals(Require.STATE_FINISHED, mRequireState)) {
            view.requiredFinished()
            return
        }
        if (reqIsFreeze == 1) {
            view.tts(R.string.tts_require_freeze)
            return
        }
        // A new area is allowed only when the list is empty or the last area already has at least
        // three points, which is enough to close a polygon.
        if (!isBarrierClosed()) {
            view.showShortMessage(R.string.tts_barrier_not_close)
            view.tts(R.string.tts_barrier_not_close)
            return
        }
        onUpdateStateListener.onChange()
        executetype = EXECUTETYPE.CREATE
        // Areas are numbered from 1 on the map side, so with two existing areas the new one is
        // number 3.
        mMainViewModel.mapViewModel.jsCreateBarrier(mLocalBarrierList.size + 1)
    }

    override fun addBarrierPoint(barrierArea: Int) {
        if (TextUtils.equals(Require.STATE_FINISHED, mRequireState)) {
            view.requiredFinished()
            return
        }
        onUpdateStateListener.onChange()
        mMainViewModel.mapViewModel.jsAddBarrierPoint(barrierArea)
    }

    override fun repealBarrierPoint(barrierArea: Int) {
        if (TextUtils.equals(Require.STATE_FINISHED, mRequireState)) {
            view.requiredFinished()
            return
        }
        if (reqIsFreeze == 1) {
            view.tts(R.string.tts_require_freeze)
            return
        }
        onUpdateStateListener.onChange()
        executetype = EXECUTETYPE.REPEAL
        mMainViewModel.mapViewModel.jsRepealLastBarrierPoint(barrierArea)
    }

    /**
     * The area is selected before the checks, so it stays selected even when an early return stops
     * the sheet from opening.
     */
    override fun barrierAreaLongClick(position: Int) {
        selectBarrier(position)
        if (TextUtils.equals(Require.STATE_FINISHED, mRequireState)) {
            view.requiredFinished()
            return
        }
        if (reqIsFreeze == 1) {
            view.tts(R.string.tts_require_freeze)
            return
        }
        view.showBarrierAreaLongClick(QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, itemView, index, text ->
            dialog.dismiss()
            when (index) {
                0 -> {
                    EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.BARRIER_POINT_EDIT)
                    onUpdateStateListener.onChange()
                    // An area with no points has nothing to edit, so the editor is not opened.
                    if (mLocalBarrierList[position].barrier_path.size == 0) {
                        view.showShortMessage(R.string.tts_barrier_no_point)
                        view.tts(R.string.tts_barrier_no_point)
                        return@OnSheetItemClickListener
                    }
                    // Passes 2, the area's 1-based number and its point count to the point editor.
                    mMainViewModel.mActivity.addFragmentToActivity(R.id.fl_container, PointEditFragment.newInstance(
                            2, position + 1, mLocalBarrierList[position].barrier_path.size), PointEditFragment::class.java.name)
                }
                1 -> {
                    view.showDelecteBarrierAreaDialog(BaseDialog.OnConfirmClickListener { view ->
                        onUpdateStateListener.onChange()
                        executetype = EXECUTETYPE.DELETE
                        // Map numbers are 1-based, so list position 0 deletes area 1.
                        mMainViewModel.mapViewModel.deleteBarrier(position + 1)
                        true
                    })
                }
            }
        })
    }

    override fun selectBarrier(position: Int) {
        val b = mLocalBarrierList[position]
        view.setBarrierAreaSelected(position)
        view.refreshBtnState(position)
        // Stores the 1-based label on the shared Barrier object before it is posted to
        // subscribers.
        b.index = "${position + 1}"
        EventBus.getDefault().post(b)
    }

    override fun refreshBarrierArea(slope: Int) {
        mLocalBarrierList.forEach {
            // Multiplies by the value Util.getCosValue returns for the old slope to undo the old
            // correction, then divides by the value for the new slope. With values of 0.5 and 0.8,
            // an area of 10.00 becomes 5.00 and then 6.25, rounded to two decimals.
            val curAreaBySlope: Float = BigDecimal(it.barrier_area * Util.getCosValue(mSlope.toDouble())).setScale(2, RoundingMode.HALF_UP).toFloat()
            it.barrier_area = BigDecimal(curAreaBySlope / Util.getCosValue(slope.toDouble())).setScale(2, RoundingMode.HALF_UP).toFloat() //根据坡度矫正
        }
        // Must come after the loop, because the loop reads the old mSlope.
        mSlope = slope
        view.refreshBarrierList(mLocalBarrierList.isEmpty())
    }

    //判断障碍物是否已闭合
    private fun isBarrierClosed(): Boolean = Util.isEmpty(mLocalBarrierList) || mLocalBarrierList[mLocalBarrierList.size - 1].barrier_path.size >= 3

    /**
     * Runs on the main thread because it updates the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapInfoEvent(mapInfo: MapInfo?) {
        mapInfo?.run {
            val oldSize = mLocalBarrierList.size
            // Captured before the clear, so it is true only when no areas were held before this
            // event.
            val firstCreate: Boolean = mLocalBarrierList.isEmpty()
            mLocalBarrierList.clear()
            // Each incoming area is divided by the current slope's cosine value, and this changes
            // the event's own Barrier objects before they are kept.
            barier.forEach {
                val curAreaBySlope = it.barrier_area
                it.barrier_area = BigDecimal(curAreaBySlope / Util.getCosValue(mSlope.toDouble())).setScale(2, RoundingMode.HALF_UP).toFloat()
            }
            mLocalBarrierList.addAll(barier)
            view.refreshBarrierList(firstCreate)
            if (executetype == EXECUTETYPE.CREATE) {
                // After a create, the selection moves to the new last area.
                view.setSelectPosition(mLocalBarrierList.size - 1)
            } else if (executetype == EXECUTETYPE.DELETE) {
                view.setSelectPosition(-1)
            } else if (executetype == EXECUTETYPE.REPEAL) {
                // If an undo removed a whole area, for example going from 3 areas to 2, the
                // selection is cleared; if it removed only a point, the selection is kept.
                if (mLocalBarrierList.size < oldSize) {
                    view.setSelectPosition(-1)
                }
            }
            // Reset so that later map updates do not repeat this selection change.
            executetype = EXECUTETYPE.NONE
            view.refreshBtnState(view.getSelectPosition())
        }
        // Called even when mapInfo is null.
        view.dismiss()
    }

}
