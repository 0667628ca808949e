/*
 * Defines the border-point screen's two sides. The presenter exposes the border list and handles
 * record, undo, long-press and require-state changes. The view only redraws buttons, selection,
 * sheets, dialogs and speech when the presenter asks.
 */
package com.galronix.app.survey.field.detail.border

import base.BaseDialog

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.survey.main.bean.Border
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

interface BorderOpsContract {
  interface Presenter : BasePresenter {
    val borderList: List<Border>

    fun setRepealState(state: Boolean)

    fun addBorderPoint()

    fun longClickListener(position: Int)

    fun repealBorderPoint()

    fun setChType(chType: Int)

    fun setRequireState(requireState: String, reqIsFreeze: Int)

    /**
     * The fragment treats a return value of 1 as frozen, which disables both the record and undo
     * buttons.
     */
    fun reqIsFreeze(): Int
  }

  interface View {
    fun dismiss()
    fun getLifecycleOwner(): androidx.lifecycle.LifecycleOwner

    fun updateRepealBtnState(state: Boolean)

    fun selectItem(position: Int, end: End<Boolean>)

    fun showEditBorderSheet(onSheetItemClickListener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener)

    fun showDeleteBorderDialog(listener: BaseDialog.OnConfirmClickListener)

    fun showConfirmDialog(res: Int)

    /**
     * When true, the whole list is reported as inserted from index 0; when false, the whole list
     * is redrawn.
     */
    fun refreshBorderList(isLastEmpty: Boolean)

    fun updateBtnByRequireState(requireState: String)

    fun requiredFinished()

    fun tts(msgId: Int)

  }
}
