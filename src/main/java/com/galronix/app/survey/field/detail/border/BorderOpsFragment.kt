/*
 * Hosts the border-point list. initViews builds a BorderOpsPresenter, gives its border list to a
 * three-column grid adapter, wires the record and undo buttons to it, and registers it on EventBus
 * until onDestroy. The presenter calls back through the View methods to toggle buttons, select
 * items, show sheets and dialogs, and speak prompts. Once a device arrives and in survey mode, the
 * record button also follows the device's position state. Tapping an item selects it and then
 * posts that Border on EventBus.
 */
package com.galronix.app.survey.field.detail.border

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.BaseDialog

import com.android.lib.ble.api.Dev
import com.android.lib.ble.api.DevManager
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.listeners.OnLongClickListener
import com.galronix.app.survey.R
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.BorderOpsAdapter
import com.galronix.app.survey.main.bean.Border
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.util.OnMultiClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import dialog.CommonDialog
import dialog.ConfirmDialog

import java.io.Serializable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import recyclerview.BaseRecyclerAdapter

/**
 * Acts as its own CoroutineScope by handing out scope's context, so launch runs on the main thread
 * and stops when scope is cancelled.
 */
class BorderOpsFragment : KtBaseFragment(), BorderOpsContract.View, Serializable, BaseRecyclerAdapter.OnItemClickListener<Border>, CoroutineScope {

  companion object {
    fun newInstance() = BorderOpsFragment().apply { arguments = Bundle() }
  }

  /**
   * Created in initViews; any use before that throws UninitializedPropertyAccessException.
   */
  lateinit var presenter: BorderOpsContract.Presenter

  private val scope = CoroutineScope(Dispatchers.Main)

  private lateinit var mAdapter: BorderOpsAdapter

  lateinit var mMainViewModel: MainViewModel

  private lateinit var onUpdateStateListener: PlotDetailFragment.OnUpdateStateListener

  /**
   * Must be called before initViews runs, because initViews reads this lateinit field to build the
   * presenter.
   */
  fun setOnUpdateStateListener(onUpdateStateListener: PlotDetailFragment.OnUpdateStateListener) {
    this.onUpdateStateListener = onUpdateStateListener
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host must be a MainActivity; with any other host this cast throws.
    mMainViewModel = (activity as MainActivity).mainViewModel
  }

  override fun getContentViewId(): Int {
    return R.layout.fragment_border_ops
  }

  override fun initArguments(savedInstanceState: Bundle?) {

  }

  override fun initViews(savedInstanceState: Bundle?) {

    // The presenter has to exist before initAdapter, which reads presenter.borderList.
    presenter = BorderOpsPresenter(this, mMainViewModel, onUpdateStateListener)
    initAdapter()

    initListener()

    // The presenter, not the fragment, is the EventBus subscriber; the matching unregister is in
    // onDestroy.
    EventBus.getDefault().register(presenter)
  }

  private fun initAdapter() {
    val rv = view?.findViewById<RecyclerView>(R.id.rv_border)
    // Swallows layout index errors raised while the list changes during layout
    rv?.layoutManager = object : GridLayoutManager(rv?.context, 3) {
      override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
          super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
          e.printStackTrace()
        }
      }
    }
    rv?.setHasFixedSize(true)
    // A long press forwards only the item position; the presenter decides what follows.
    mAdapter = BorderOpsAdapter(rv, presenter.borderList, R.layout.fragment_border_ops_item,
        object : OnLongClickListener {
          override fun onClick(view: View, position: Int) {
            presenter.longClickListener(position)
          }
        })
    mAdapter.addOnItemClickListener(this)
    rv?.adapter = mAdapter
  }

  override fun tts(msgId: Int) {
    TTSSpeech.speak(msgId)
  }

  private fun initListener() {

    // Taps go straight to the presenter. Whether each button is enabled is set separately by
    // setRecordState and updateRepealBtnState.
    view?.findViewById<LinearLayout>(R.id.ll_record)?.setOnClickListener(object : OnMultiClickListener() {
      override fun onMultiClick(v: View) {
        presenter.addBorderPoint()
      }
    })

    view?.findViewById<LinearLayout>(R.id.ll_repeal)?.setOnClickListener(object : OnMultiClickListener() {
      override fun onMultiClick(v: View) {
        presenter.repealBorderPoint()
      }
    })

    // For every device that waitDev emits, a new observer is attached to its position state and
    // tied to the view lifecycle.
    launch {
      DevManager.waitDev().collect { dev: Dev ->
        dev.devicePosition.subscribeDevState().observe(viewLifecycleOwner, Observer<Int?> {
          mMainViewModel.mainPresenter.mapMenuMode.apply {
            // In survey mode the record button is enabled only while the device state is 1. In any
            // other mode it stays enabled.
            if (isSurveyMode) {
              setRecordState(it == 1)
            } else {
              setRecordState(true)
            }
          }
        })
      }
    }
  }

  /**
   * Each call looks up ll_record again, so it does nothing once the view is gone.
   */
  fun setRecordState(isEnable: Boolean) {
    view?.findViewById<LinearLayout>(R.id.ll_record)?.setBackgroundResource(if (isEnable) R.drawable.bg_btn else R.drawable.bg_btn_enabled)
    view?.findViewById<LinearLayout>(R.id.ll_record)?.isEnabled = isEnable
  }

  /**
   * The Border is posted only when the adapter calls the End callback.
   */
  override fun onItemClick(view: View, border: Border, position: Int) {
    mAdapter.setSelectPosition(position, object : End<Boolean?> {
      override fun end(b: Boolean?) {
        EventBus.getDefault().post(border)
      }
    })
  }

  override fun showConfirmDialog(res: Int) {
    ConfirmDialog.newBuilder(context)
        .setMessage(res)
        .build()
        .show()
  }

  override fun updateBtnByRequireState(requireState: String) {
    // The buttons stay usable unless the require is STATE_FINISHED or reqIsFreeze returns 1.
    // Example: not finished, not frozen, survey mode, and a current device with devState 0 gives a
    // disabled record button. With no current device, state stays true. This path never touches
    // the undo button.
    if (!TextUtils.equals(Require.STATE_FINISHED, requireState) &&
        presenter.reqIsFreeze() != 1) {
      mMainViewModel.mainPresenter.mapMenuMode.apply {
        if (this.isSurveyMode) {
          var state = true
          if (DevManager.currentDev != null) {
            val dev: Dev = DevManager.currentDev!!
            state = dev.devicePosition.devState == 1
          }
          setRecordState(state)
          // apply is inline, so this return leaves the whole method and skips the disabling block
          // below.
          return
        }

        setRecordState(true)
      }
      return
    }
    // For a finished or frozen require, both buttons take the disabled look and stop accepting
    // clicks.
    view?.findViewById<LinearLayout>(R.id.ll_record)?.setBackgroundResource(R.drawable.bg_btn_enabled)
    view?.findViewById<LinearLayout>(R.id.ll_repeal)?.setBackgroundResource(R.drawable.bg_btn_enabled)
    view?.findViewById<LinearLayout>(R.id.ll_record)?.isEnabled = false
    view?.findViewById<LinearLayout>(R.id.ll_repeal)?.isEnabled = false
  }

  override fun updateRepealBtnState(state: Boolean) {
    view?.findViewById<LinearLayout>(R.id.ll_repeal)?.isEnabled = state
    view?.findViewById<LinearLayout>(R.id.ll_repeal)?.setBackgroundResource(if (state) R.drawable.bg_btn else R.drawable.bg_btn_enabled)
  }


  override fun selectItem(position: Int, end: End<Boolean>) {
    mAdapter.setSelectPosition(position, end)
  }


  /**
   * Items are added as edit then delete, so the listener receives position 0 for edit and 1 for
   * delete.
   */
  override fun showEditBorderSheet(onSheetItemClickListener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener) {
    QMUIBottomSheet.BottomListSheetBuilder(context)
        .addItem(requireContext().getString(R.string.edit))
        .addItem(requireContext().getString(R.string.delete))
        .setOnSheetItemClickListener(onSheetItemClickListener)
        .build()
        .show()
  }

  override fun showDeleteBorderDialog(listener: BaseDialog.OnConfirmClickListener) {
    CommonDialog.newBuilder(context)
        .setMessage(R.string.hint_delete_border)
        .setOnConfirmClickListener(listener)
        .build()
        .show()
  }

  /**
   * Example: with isLastEmpty true and 3 points in the list, this reports
   * notifyItemRangeInserted(0, 3).
   */
  override fun refreshBorderList(isLastEmpty: Boolean) {
    // New points appear from index 0, so the inserts are reported from there.
    if (isLastEmpty) {
      //最后一个新增
      mAdapter.notifyItemRangeInserted(0, presenter.borderList.size)
    } else {
      // Both branches run a full refresh, so an empty list and a non-empty list are handled the
      // same way.
      if (presenter.borderList.isEmpty()) {
        // 如果 borderList 没有数据
        mAdapter.notifyDataSetChanged()
      } else {
        // 如果 borderList 还有数据
        mAdapter.notifyDataSetChanged()
      }
    }
  }

  override fun requiredFinished() {
    TTSSpeech.speak(R.string.tts_require_done)
  }

  override fun onDestroy() {
    // Stops EventBus delivery to the presenter. Cancelling scope then stops the waitDev
    // collection, while the LiveData observers end with the view lifecycle.
    EventBus.getDefault().unregister(presenter)
    scope.cancel()
    super.onDestroy()
  }

  /**
   * The launch in initListener uses this context, so it runs on scope's Main dispatcher and job.
   */
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext
}
