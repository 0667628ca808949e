/*
 * Presenter for the border-point page: it keeps a local copy of the plot's border points, taken
 * from MapInfo events, and routes user edits to the map view model. Before add, undo, edit or
 * delete runs, the requirement state and freeze flag stored by setRequireState are checked, and a
 * finished requirement takes precedence over a freeze. Allowed edits first call
 * onUpdateStateListener.onChange and then ask mapViewModel to change the points. The local list
 * changes only when a MapInfo event arrives, which also refreshes the view and the undo button.
 * Point numbers handed to the map view model and PointEditFragment are one-based list positions.
 */
package com.galronix.app.survey.field.detail.border

import android.text.TextUtils
import android.util.Pair
import android.view.View
import base.BaseDialog
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.MapInfo
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.field.detail.edit.PointEditFragment
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.bean.Border
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.lifecycle
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *Desc : 建立边界page presenter
 */
class BorderOpsPresenter(
    val view: BorderOpsContract.View,
    val mainViewModel: MainViewModel, val onUpdateStateListener: PlotDetailFragment.OnUpdateStateListener
) :
    BorderOpsContract.Presenter {

    /**
     * Stays null until setRequireState runs, so before then the finished checks never match.
     */
    private var requireState: String? = null
    private var gpsSignal: Int = 0
    private var mChType: Int = 0
    /**
     * A value of 1 blocks add, undo, edit and delete with a spoken prompt; any other value lets
     * them through.
     */
    var reqIsFreeze: Int = 0
    /**
     * Cleared and refilled in place on each MapInfo event; borderList returns this same list, so
     * callers holding it see later refreshes.
     */
    private val mBorderList: MutableList<Border> = ArrayList()

    init {
        start()
    }

    override fun start() {
    }

    override val borderList: List<Border> get() {
        return mBorderList
    }

    override fun reqIsFreeze(): Int {
        return reqIsFreeze
    }

    override fun longClickListener(position: Int) {
        // Selection happens whatever the state checks below decide; when the view calls back, the
        // border at that position is read from the list at that moment and posted on the default
        // EventBus.
        view.selectItem(position,object :End<Boolean>{
            override fun end(obj: Boolean) {
                EventBus.getDefault().post(mBorderList[position])
            }
        })
        if (TextUtils.equals(Require.STATE_FINISHED, requireState)) {
            view.requiredFinished()
        } else if (reqIsFreeze == 1) {
            view.tts(R.string.tts_require_freeze)
        } else
            view.showEditBorderSheet(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, index: Int, tag: String?) {
                    dialog!!.dismiss()
                    when (index) {
                        // 编辑
                        0 -> {
                            //埋点：边界点编辑
                            EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.BORDER_POINT_EDIT)
                            onUpdateStateListener.onChange()
                            // Example: a long click at position 2 in a list of 5 opens the editor
                            // for point 3 of 5.
                            mainViewModel.mActivity.addFragmentToActivity(
                                R.id.fl_container, PointEditFragment.newInstance(
                                    PointEditFragment.POINTTYPE_BORDER,
                                    position + 1, mBorderList.size
                                ),
                                PointEditFragment::class.java.name
                            )
                        }
                        // 删除
                        1 -> {
                            view.showDeleteBorderDialog(object : BaseDialog.OnConfirmClickListener {
                                override fun onConfirm(v: View?): Boolean {
                                    onUpdateStateListener.onChange()
                                    // Deletes by one-based point number, so position 0 removes
                                    // point 1; mBorderList itself is not touched here.
                                    mainViewModel.mapViewModel.deleteBorderPoint(position + 1)

                                    return true
                                }
                            })
                        }
                    }

                }
            })
    }

    override fun addBorderPoint() {
        // Same gate order as the long-click path: finished first, then freeze, then the edit.
        if (TextUtils.equals(Require.STATE_FINISHED, requireState)) {
            view.requiredFinished()
        } else if (reqIsFreeze == 1) {
            view.tts(R.string.tts_require_freeze)
        } else {
            onUpdateStateListener.onChange()
            mainViewModel.mapViewModel.addBorderPoint(Constants.POINT_BORDER)
        }
    }

    override fun repealBorderPoint() {
        if (TextUtils.equals(Require.STATE_FINISHED, requireState)) {
            view.requiredFinished()
        } else if (reqIsFreeze == 1) {
            view.tts(R.string.tts_require_freeze)
        } else {
            onUpdateStateListener.onChange()
            mainViewModel.mapViewModel.repealLastBorderPoint()
        }
    }

    override fun setChType(type: Int) {
        mChType = type
    }


    /**
     * Also updates the view's buttons; the gates in the other methods use whatever was stored here
     * last.
     */
    override fun setRequireState(state: String, freeze: Int) {
        requireState = state
        reqIsFreeze = freeze
        view.updateBtnByRequireState(state)
    }

    override fun setRepealState(hasData: Boolean) {
        // 如果本次调查结束 或reqIsFreeze = 1 则不改变按钮状态
        when {
            TextUtils.equals(Require.STATE_FINISHED, requireState) -> {
                return
            }
            reqIsFreeze == 1 ->
                return
        }
        // 没有手绘路线时才更新撤销按钮
        val field2 = ((view as BorderOpsFragment).parentFragment as PlotDetailFragment).field2
        if (TextUtils.isEmpty(field2?.handDrawnRouteJson))
            view.updateRepealBtnState(hasData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapInfoEvent(mapInfo: MapInfo) {
        Observable.just(mapInfo).lifecycle(view.getLifecycleOwner())
            .subscribeOn(AndroidSchedulers.mainThread())
            .map { t ->
                // 记录刷新前列表是否为空
                val isAddAll = mBorderList.isEmpty()
                mBorderList.clear()
                mBorderList.addAll(t.border)
                Pair(isAddAll, t)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.dismiss() }
            .subscribe(
                {
                    view.refreshBorderList(it.first)
                    // Asks for the undo button to be enabled only when the new border list has
                    // points; setRepealState may still skip the update.
                    setRepealState(!Util.isEmpty(it.second.border))
                }, {}
            )
    }
}
