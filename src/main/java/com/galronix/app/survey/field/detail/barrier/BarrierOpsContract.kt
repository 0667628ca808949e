/*
 * Declares the contract between a barrier-area editing screen and its presenter. The View side
 * lists what the screen can be asked to do: show messages and dialogs, track the selected
 * position, refresh the barrier list and button state, and speak a message. The Presenter side
 * takes the user's actions: slope and type changes, selecting or long-pressing an area, and adding
 * or undoing barrier points. It also stores and reads back the required-field state together with
 * a freeze flag.
 */
package com.galronix.app.survey.field.detail.barrier

import base.BaseDialog
import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.survey.main.bean.Barrier
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

/**
 * Groups the View and Presenter interfaces so both sides of the barrier screen are declared
 * together.
 */
interface BarrierOpsContract {
    interface View {
        /**
         * Messages go in as Int ids, as in showConfirmDialog and tts, rather than as text.
         */
        fun showShortMessage(msgRes: Int)
        fun dismiss()
        // 获取选中位置
        fun getSelectPosition() : Int
        // 设置选中位置
        fun setSelectPosition(position: Int)
        /**
         * 显示确认对话框
         */
        fun showConfirmDialog(res: Int)
        /**
         * 删除障碍物区域
         */
        fun showDelecteBarrierAreaDialog(listener: BaseDialog.OnConfirmClickListener)
        /**
         * 长按障碍物区域
         */
        fun showBarrierAreaLongClick(onSheetItemClickListener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener)
        /**
         * 障碍物区域配置完成
         */
        fun requiredFinished()
        // 刷新障碍物列表
        fun refreshBarrierList(isLastEmpty: Boolean)
        // 选择障碍物
        fun setBarrierAreaSelected(position: Int)
        // 刷新按钮状态
        fun refreshBtnState(position : Int)
        // 语音播放
        fun tts(msgId: Int)
    }

    /**
     * Extends BasePresenter. setRequireState saves the state string and the freeze flag in one
     * call, while getRequireState and reqIsFreeze read them back separately.
     */
    interface Presenter : BasePresenter {

        // 设置坡度
        fun setSlope(slope: Int)
        // 查询障碍物列表数据
        fun getLocalBarrierList() : List<Barrier>
        // 刷新障碍物区域图
        fun refreshBarrierArea(slope: Int)
        // 添加障碍物区域图
        fun addBarrierArea()
        // 设置类型
        fun setChType(chType: Int)
        /**
         * 选择障碍物区域
         */
        fun selectBarrier(position: Int)
        /**
         * 障碍物区域选择长按
         */
        fun barrierAreaLongClick(position: Int)
        /**
         * 新增障碍点
         */
        fun addBarrierPoint(barrierArea :Int)
        /**
         * 撤销障碍点
         */
        fun repealBarrierPoint(barrierArea :Int)
        // 获取必填项状态信息
        fun getRequireState() : String?
        // 获取冻结状态
        fun reqIsFreeze() : Int
        // 保存必填项状态信息
        fun setRequireState(requireState : String, reqIsFreeze: Int)
    }
}
