/*
 * Runs an on-map point-editing session for one kind of point: pointType 1 edits border points and
 * pointType 2 edits barrier points, where the barrier is picked by firstIndex. Every action is
 * passed on to the map view model, which is reached through MainActivity's MainViewModel.
 * Construction turns edit mode on, resets the map distance and wires up the bottom menu, four
 * nudge buttons and a sequence-number picker. Each selection or nudge pushes the current number
 * onto operateHistory, and the undo menu item reads that stack back. The session ends when the
 * user discards in exit's dialog or when an EditCheck event arrives, and SN events move the
 * selection.
 */
package com.galronix.app.survey.field.detail.edit

import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.galronix.app.crm.commlib.utils.NoDoubleClickHelper
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.EditCheck
import com.galronix.app.survey.bean.SN
import com.galronix.app.survey.contants.StaticDataSource
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.BottomMenuAdapter
import com.galronix.app.survey.main.home.MainViewModel
import dialog.CommonDialog
import com.galronix.app.survey.main.dialog.SelectSnDialog
import java.util.LinkedList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recyclerview.BaseRecyclerAdapter

/**
 * Also serves as the click listener for the bottom menu, through the adapter's forwarding
 * listener.
 */
class PointEditViewModel


    (val fragment: PointEditFragment, val pointType: Int,
     var mCurrSn: Int, val countSn: Int) : BaseRecyclerAdapter.OnItemClickListener<Pair<*, *>> {
    // Stays null when the host activity is not MainActivity, and then every map call below
    // silently does nothing.
    private var mMainViewModel: MainViewModel? = null

    // Assigned in initListener, which initViews calls before attaching it to the four nudge
    // buttons.
    private lateinit var mTrimmingClickListener: View.OnClickListener

    // The number last chosen in the picker dialog. Null until the user first confirms a choice.
    private var mAdjustSn: Int? = null
    // The constructor's mCurrSn, captured before initViews may reset mCurrSn to 1. Barrier calls
    // use it to say which barrier is being edited.
    private val firstIndex: Int


    // Stack of selected sequence numbers, where push and pop work on the head. Undo reads it.
    private val operateHistory = LinkedList<Int>()
    // True right after an undo has restored a number, so the next undo does not discard the head
    // again.
    private var isLastReal: Boolean = false

    // Order matters here: firstIndex and mMainViewModel must be set before switchPointEditModel
    // reads them.
    init {
        this.firstIndex = mCurrSn
        if (fragment.activity is MainActivity) {
            mMainViewModel = (fragment.activity as MainActivity).mainViewModel
        }
        switchPointEditModel(true)
        resetMapDistance()
        initViews()
    }


    // The dialog is asynchronous, so the distance reset and the survey-mode update below run at
    // once, before the user answers.
    fun exit(){
        CommonDialog.newBuilder(fragment.activity)
            .setMessage(R.string.hint_save_edit)
            .setCancelText(R.string.not_save)
            .setConfirmText(R.string.save)
            .setOnCancelClickListener(
                object : BaseDialog.OnCancelClickListener {
                    override fun onCancel(view: View) {
                        // "Not save" rolls back every change, leaves edit mode and closes the
                        // editor.
                        repealLastChangePointSn(true)
                        switchPointEditModel(false)
                        updateSurveyMode(false)
                        fragment.removeFragment()
                    }
                })
            .setOnConfirmClickListener(
                object : BaseDialog.OnConfirmClickListener {
                    override fun onConfirm(view: View): Boolean {
                        // "Save" only asks the map for error details. The fragment is not removed
                        // here, and returning true dismisses the dialog.
                        errorDetail()
                        return true
                    }
                })
            .build()
            .show()
        resetMapDistance()
        updateSurveyMode(false)
    }

    private fun initViews() {
        val rv_menu = fragment.requireView().findViewById<RecyclerView>(R.id.rvMenu)
        rv_menu.layoutManager = GridLayoutManager(fragment.activity, 2)
        val wallBoardList: List<Pair<*, *>> =
            StaticDataSource.getSequenceModifyMenuList()
        val menuAdapter = BottomMenuAdapter(rv_menu, wallBoardList, R.layout.bottom_menu_item)
        menuAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Pair<*, *>> {
            override fun onItemClick(view: View, data: Pair<*, *>, position: Int) {
                this@PointEditViewModel.onItemClick(view, data, position)
            }
        })
        rv_menu.adapter = menuAdapter

        initListener()
        fragment.requireView().findViewById<TextView>(R.id.tvTrimmingUp).setOnClickListener(mTrimmingClickListener)
        fragment.requireView().findViewById<TextView>(R.id.tvTrimmingLeft).setOnClickListener(mTrimmingClickListener)
        fragment.requireView().findViewById<TextView>(R.id.tvTrimmingRight).setOnClickListener(mTrimmingClickListener)
        fragment.requireView().findViewById<TextView>(R.id.tvTrimmingDown).setOnClickListener(mTrimmingClickListener)

        // Builds the labels "1" to countSn. When countSn is 0 the picker list is empty.
        val list = ArrayList<String>()
        for (i in 0 until countSn) {
            list.add("${i + 1}")
        }
        fragment.requireView().findViewById<LinearLayout>(R.id.llCurrSn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SelectSnDialog.newBuilder(fragment.activity)
                    .setCurrSn(mCurrSn)
                    .setList(list)
                    .setOnConfirmClickListener(
                        object : BaseDialog.OnConfirmClickListener {
                            override fun onConfirm(view: View): Boolean {
                                // The picked view's tag must be a numeric String, or the cast or
                                // parse throws.
                                mAdjustSn = (view.tag as String).toInt()
                                fragment.requireView().findViewById<TextView>(R.id.tvCurrSn)?.text = "$mAdjustSn"
                                // The point is moved from the old number to the chosen one before
                                // mCurrSn is updated, so the old value reaches changePointSn.
                                changePointSn(mCurrSn, mAdjustSn!!)
                                mCurrSn = mAdjustSn!!
                                selectEditBorderPoint(mCurrSn)
                                operateHistory.push(mCurrSn)
                                isLastReal = false
                                return true
                            }
                        }).build().show()
            }
        })

        // obstacle points always start at the first point
        if (pointType == 2) {
            // Only the selection is reset. firstIndex keeps the constructor value.
            mCurrSn = 1
        }
        fragment.requireView().findViewById<TextView>(R.id.tvCurrSn).setText("$mCurrSn")
        selectEditBorderPoint(mCurrSn)
        operateHistory.push(mCurrSn)
        isLastReal = false
    }

    private fun initListener() {
        mTrimmingClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The Up view is passed for all four buttons, so they share one 500 ms throttle.
                if (!NoDoubleClickHelper.tryClick(
                        fragment.requireView().findViewById<TextView>(R.id.tvTrimmingUp),
                        500
                    )
                ) {
                    return
                }
                // Direction codes are 1 up, 2 down, 3 left and 4 right. An unmatched id leaves it
                // at 0.
                var direction = 0
                when (v!!.id) {
                    R.id.tvTrimmingUp ->
                        direction = 1

                    R.id.tvTrimmingDown -> direction =
                        2

                    R.id.tvTrimmingLeft ->
                        direction = 3

                    R.id.tvTrimmingRight ->
                        direction = 4
                }
                // The number is recorded before the drag so that undo can return to this point.
                operateHistory.push(mCurrSn)
                isLastReal = false
                dragPointControl(direction)
            }
        }
    }

    // Position 0 asks for error details and position 1 undoes. Other positions are ignored.
    override fun onItemClick(view: View, data: Pair<*, *>, position: Int) {
        when (position) {
            0 -> errorDetail()

            1 -> {
                // Example: with a history of [5, 3] and 5 on top, the first undo pops 5, then
                // reads 3 from index 0 without removing it and rolls back one change. A second
                // undo skips this pop because isLastReal is true, so it selects 3 again and rolls
                // back once more. The bottom entry is never removed.
                if (!isLastReal && operateHistory.size > 1) {
                    operateHistory.pop()
                    isLastReal = false
                }
                if (operateHistory.size > 0) {
                    isLastReal = true
                    if (operateHistory.size > 1) {
                        mCurrSn = operateHistory.pop()
                    } else {
                        mCurrSn = operateHistory[0]
                    }
                    fragment.requireView().findViewById<TextView>(R.id.tvCurrSn).text = "$mCurrSn"

                    repealLastChangePointSn(false)
                    selectEditBorderPoint(mCurrSn)
                }
            }
        }
    }


    // Runs on the main thread when an EditCheck is posted. It ends the session, switches the map's
    // ch type, and asks PlotDetailFragment, when found by its class-name tag, to show its
    // surroundings.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun saveResult(editCheck: EditCheck) {
        switchPointEditModel(false)
        updateSurveyMode(false)
        mMainViewModel?.mainPresenter?.mapMode?.changeChType()
        val activity = fragment.activity
        if (activity != null && activity.supportFragmentManager != null) {
            val plotDetailFragment = activity.supportFragmentManager.findFragmentByTag(
                PlotDetailFragment::class.java.name
            )
            if (plotDetailFragment != null) {
                (plotDetailFragment as PlotDetailFragment).showAround()
            }
        }
        fragment.removeFragment()
    }

    // Runs on the main thread when an SN is posted, and selects that number as if the user had
    // picked it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSN(sn: SN) {
        mCurrSn = sn.sn
        selectEditBorderPoint(mCurrSn)
        fragment.requireView().findViewById<TextView>(R.id.tvCurrSn).text = "$mCurrSn"
        operateHistory.push(mCurrSn)
        isLastReal = false
    }

    // Turns the edit mode for the current point type on or off. For barriers it is scoped to
    // firstIndex.
    private fun switchPointEditModel(isOn: Boolean) {
        when (pointType) {
            1 ->
                // 边界点
                mMainViewModel?.mapViewModel?.switchBorderPointEditModel(isOn)

            2 ->
                // 障碍物点
                mMainViewModel?.mapViewModel?.switchBarrierPointEditModel(firstIndex, isOn)
        }
    }

    // With isAll set to true every change is rolled back. With false only the most recent change
    // is rolled back.
    private fun repealLastChangePointSn(isAll: Boolean) {
        when (pointType) {
            1 ->
                // 边界点
                mMainViewModel?.mapViewModel?.repealLastChangeBorderPointSn(isAll)

            2 ->
                // 障碍物点
                mMainViewModel?.mapViewModel?.repealLastChangeBarrierPointSn(firstIndex, isAll)
        }
    }

    private fun errorDetail() {
        when (pointType) {
            1 ->
                // 边界点
                mMainViewModel?.mapViewModel?.BorderErrorDetail()

            2 ->
                // 障碍物点
                mMainViewModel?.mapViewModel?.getBarrierEditErrorDetail()
        }
    }

    // adjustSn must not be null when pointType is 1 or 2, because the !! would throw.
    internal fun changePointSn(currSn: Int, adjustSn: Int?) {
        when (pointType) {
            1 ->
                // 边界点
                mMainViewModel?.mapViewModel?.changeBorderPointSn(currSn, adjustSn!!)

            2 ->
                // 障碍物点
                mMainViewModel?.mapViewModel?.changeBarrierPointSn(firstIndex, currSn, adjustSn!!)
        }
    }

    // Highlights point currSn on the map, using the barrier at firstIndex when pointType is 2.
    internal fun selectEditBorderPoint(currSn: Int) {
        when (pointType) {
            1 ->
                // 边界点
                mMainViewModel?.mapViewModel?.selectEditBorderPoint(currSn)

            2 ->
                // 障碍物点
                mMainViewModel?.mapViewModel?.selectBarrierPoint(firstIndex, currSn)
        }
    }

    // Nudges the selected point, with type using the direction codes from initListener.
    private fun dragPointControl(type: Int) {
        when (pointType) {
            1 ->
                // 边界点
                mMainViewModel?.mapViewModel?.dragPointControl(type)

            2 ->
                // 障碍物点
                mMainViewModel?.mapViewModel?.dragBarPointControl(type)
        }
    }

    // isNeedTts is passed on unchanged to the survey-mode update.
    private fun updateSurveyMode(isNeedTts: Boolean) {
        mMainViewModel?.mainPresenter?.mapMenuMode?.updateSurveyMode(isNeedTts)
    }

    private fun resetMapDistance() {
        mMainViewModel?.resetMapDistance()
    }
}
