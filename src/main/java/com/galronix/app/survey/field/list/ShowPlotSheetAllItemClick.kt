/*
 * Handles a tap on one plot's bottom-sheet menu: it closes the sheet, turns the item tag into a
 * number and runs the matching action through the presenter and its view. The delete, rename,
 * divide and merge actions log an analytics event first. Guards such as offline mode
 * (DataInfo.mode 1), the plot lock, the draw type or the network show a warning dialog in place of
 * the action when they fail. presenter and field2 are internal so DeleteConfirmListener can reach
 * them once the user confirms.
 */
package com.galronix.app.survey.field.list

import android.text.TextUtils
import android.view.View

import com.android.lib.ble.bean.CHType
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.util.Const
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

class ShowPlotSheetAllItemClick(internal val presenter: PlotListPresenter, internal val field2: Field2) : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {

    override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
        // The sheet is dismissed before dispatch, so it closes even when the tag matches no
        // action.
        dialog.dismiss()
        // The tag must parse as an integer or toInt throws; values outside 1 to 9 do nothing.
        when (tag.toInt()) {
            1
            -> {//地块删除
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.DELETE_FIELD)
                // Only plots with pending changes are guarded: offline they cannot be deleted, and
                // online they need a network. A plot with nothing pending goes straight to the
                // confirm dialog.
                if (field2.isNeedUpdate && DataInfo.mode == 1) {
                    presenter.view.showConfirmDialog(R.string.offline_delete_field_warn)
                    return
                } else if (field2.isNeedUpdate && !presenter.view.isNetworkAvailable()) {
                    presenter.view.showConfirmDialog(R.string.delete_field_warn)
                } else {
                    // Deletion waits for the user's confirm; the listener then reads this object's
                    // presenter and field2.
                    presenter.view.showSureDeletePoltDialog(DeleteConfirmListener(this))
                }
            }
            2
            -> {//修改地块名称
                // The event is logged after the lock check, so a refused rename logs nothing,
                // unlike delete, divide and merge, which log before their checks.
                if (field2.lock == 1) {
                    presenter.view.showConfirmDialog(R.string.lock_field_forbid_rename)
                    return
                }
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.RENAME_FIELD)
                presenter.rename(field2)
            }

            3 //地块切分
            -> {
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.FIELD_DIVIDE)
                // Checks run in order and only the first failing one shows its warning: quick or
                // custom drawn plots, then offline mode, then a field2 id of "-".
                if (field2.ch_type == CHType.getCH_QUICK() || field2.ch_type == CHType.getCH_CUSTOMIZE()) {
                    presenter.view.showConfirmDialog(R.string.divide_quick_customize_warn)
                } else if (DataInfo.mode == 1) {
                    presenter.view.showConfirmDialog(R.string.offline_divide_warn)
                } else if (field2.id == "-") {
                    presenter.view.showConfirmDialog(R.string.divide_warn)
                } else {
                    presenter.view.showDividePage(field2)
                }
            }

            4 //地块合并
            -> {
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.FIELD_MERGE)
                presenter.view.showMergePage(presenter.mRequire!!, presenter.mField2List.filter {
                    it.isCombinePoly != 1
                            && TextUtils.isEmpty(it.field_area) == false
                            && it.field_area.toDouble() > 0.4
                            && it.field_area.toDouble() <= 8//合并地块的面积限制在0.4~8之间
                            && TextUtils.equals(it.landform?.landform_id, "2") == false
                            && it.ch_type != CHType.getCH_QUICK()
                            && it.ch_type != CHType.getCH_CUSTOMIZE()//快捷画地,自定义画地不支持合并
                })
            }
            5 //批量转移
            -> {
                if (DataInfo.mode == 1) {
                    presenter.view.showConfirmDialog(R.string.offline_transfer_batch_field_warn)
                } else {
                    presenter.view.openUsedFiledPage(presenter.mRequire!!, Const.BATCH_TRANSFER)
                }
            }
            6 //批量删除
            -> {
                if (DataInfo.mode == 1) {
                    presenter.view.showConfirmDialog(R.string.offline_delete_batch_field_warn)
                } else {
                    // The shared Const.bactchFields list is cleared first so it holds only this
                    // pass's matches, not leftovers from an earlier one.
                    Const.bactchFields.clear()
                    Const.bactchFields.addAll(presenter.mField2List.filter {
                        // && binds tighter than ||, so a plot qualifies if lock is 0, or if lock
                        // is 1 with id "-1" and shareState 1; lock 1, id "-1", shareState 0 is
                        // left out.
                        it.lock == 0 || it.lock == 1 && it.id == "-1" && it.shareState == 1
                    })
                    presenter.view.openUsedFiledPage(presenter.mRequire!!, Const.BATCH_DELTE)
                }
            }
            7 //复制该地块
            -> {
                // Copy runs with no guard and no analytics event.
                presenter.poltHelper.copyField(field2, presenter.mField2List)
            }
            8 //解锁
            -> {
                if (DataInfo.mode == 1) {
                    presenter.view.showConfirmDialog(R.string.unlock_field_warn)
                } else {
                    // The same share page call serves unlock and tag 9, told apart only by the
                    // argument 2 or 1; tag 9 has no offline check.
                    presenter.view.showShareFieldPage(2)
                }
            }
            9 //公开该地块
            -> {
                presenter.view.showShareFieldPage(1)
            }
            else -> {
            }
        }
    }

}
