/*
 * Shows the barrier areas of a plot in a three-column grid and passes every tap, long press and
 * button press to a BarrierOpsPresenter. The presenter is built with this fragment as its view, so
 * it can call back into the overridden view methods to move the selection, refresh the list, show
 * dialogs and speak prompts. The adapter's selectPosition holds the shared selection: the
 * presenter reads and writes it through getSelectPosition and setSelectPosition. The record button
 * is enabled from two places. One is a coroutine that follows device connection state; the other
 * is refreshBtnState. onAttach and setOnUpdateStateListener must both run before initViews, and
 * onDestroy undoes the EventBus registration and the coroutine scope.
 */
package com.galronix.app.survey.field.detail.barrier

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.android.lib.ble.api.DevManager
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.OnLongClickListener
import com.galronix.app.survey.R
import com.galronix.app.survey.field.detail.PlotDetailFragment
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.adapter.BarrierOpsAdapter
import com.galronix.app.survey.main.bean.Barrier
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.util.OnMultiClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import dialog.CommonDialog
import dialog.ConfirmDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import org.greenrobot.eventbus.EventBus
import recyclerview.BaseRecyclerAdapter

/**
 * 障碍物作业
 */
class BarrierOpsFragment: KtBaseFragment(), BarrierOpsContract.View, Serializable, CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Created in initViews. Until then, any method that uses it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: BarrierOpsContract.Presenter
    private lateinit var mAdapter: BarrierOpsAdapter
    private lateinit var mMainViewModel: MainViewModel
    /**
     * Has no default value. If setOnUpdateStateListener has not been called before initViews,
     * reading it at presenter construction throws.
     */
    private lateinit var mOnUpdateStateListener: PlotDetailFragment.OnUpdateStateListener


    fun setOnUpdateStateListener(onUpdateStateListener: PlotDetailFragment.OnUpdateStateListener) {
        mOnUpdateStateListener = onUpdateStateListener
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_barrier_ops
    }

    override fun initArguments(savedInstanceState: Bundle?) {
    }

    /**
     * The presenter must exist before the adapter, because the adapter is given the presenter's
     * barrier list. It also needs mMainViewModel, which onAttach sets.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        presenter = BarrierOpsPresenter(this, mMainViewModel, mOnUpdateStateListener)
        var recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_barrier)
        // An IndexOutOfBoundsException raised while laying out children is printed and dropped.
        // That layout pass ends early instead of crashing the screen.
        val layoutManager: GridLayoutManager = object : GridLayoutManager(recyclerView.context,3) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        // The adapter is built once from getLocalBarrierList(). Later, refreshBarrierList only
        // sends notify calls and never hands the adapter a new list.
        mAdapter = BarrierOpsAdapter(
            recyclerView, presenter.getLocalBarrierList(), R.layout.fragment_barrier_ops_item,
            object : OnLongClickListener {
                override fun onClick(v: View?, position: Int) {
                    presenter.barrierAreaLongClick(position)
                }
            })
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Barrier> {
            override fun onItemClick(itemView: View, item: Barrier, position: Int) {
                presenter.selectBarrier(position);
            }
        })
        recyclerView.adapter = mAdapter
        initListener()
        // Lets the presenter receive EventBus events while the fragment lives. onDestroy removes
        // the registration.
        EventBus.getDefault().register(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not MainActivity.
        mMainViewModel = (activity as MainActivity).mainViewModel
    }

    private fun initListener() {

        view!!.findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                presenter.addBarrierArea();
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_record).setOnClickListener(object: OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The presenter receives a position one above the selection. For example,
                // selection 0 sends 1, and no selection (-1) sends 0.
                presenter.addBarrierPoint(mAdapter.selectPosition + 1)
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_repeal).setOnClickListener(object: OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // Uses the same offset as record: the selected index plus one.
                presenter.repealBarrierPoint(mAdapter.selectPosition + 1)

            }
        })

        // Follow the connection state of each device that becomes available
        launch {
            // Every device that waitDev emits gets an observer tied to viewLifecycleOwner, so the
            // observers stop when the view is destroyed. In survey mode, recording is enabled only
            // if there is at least one area and the state is 1. For example, with 2 areas and
            // state 0 the button is disabled. Outside survey mode, one area is enough.
            DevManager.waitDev().collect { collector ->
                collector.devicePosition.subscribeDevState().observe(viewLifecycleOwner, Observer { state: Int? ->
                    val surveyMode = mMainViewModel.mainPresenter.mapMenuMode.isSurveyMode
                    if (surveyMode) {
                        setRecordState(mAdapter.itemCount > 0 && state == 1)
                    } else if (surveyMode.not()){
                       setRecordState(mAdapter.itemCount > 0)
                    }
                })
            }
        }

    }

    /**
     * Updates both the background and the enabled flag of the record button, so the two always
     * match. An enabled button gets bg_btn, and a disabled one gets bg_btn_enabled.
     */
    fun setRecordState(isEnable: Boolean) {
        view!!.findViewById<LinearLayout>(R.id.ll_record).setBackgroundResource(if(isEnable)R.drawable.bg_btn else R.drawable.bg_btn_enabled)
        view!!.findViewById<LinearLayout>(R.id.ll_record).isEnabled = isEnable
    }

    /**
     * An out-of-range position, including -1, falls back to a new empty Barrier. The repeal check
     * below then reads that empty object instead of failing on a list lookup.
     */
    override fun refreshBtnState(position: Int) {
        var barrier = Barrier()
        if (position >= 0 && position < presenter.getLocalBarrierList().size) {
            barrier = presenter.getLocalBarrierList().get(position)
        }
        // Runs on the main thread and is bound to the lifecycle owner, so the update is dropped
        // once that lifecycle ends.
        Observable.just(barrier).bindToLifecycle(getLifecycleOwner()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object: Consumer<Barrier> {
                override fun accept(barrier: Barrier) {
                    // A finished requirement, or a freeze flag of 1, disables both buttons
                    // whatever the selection.
                    if (TextUtils.equals(Require.STATE_FINISHED, presenter.getRequireState())
                        || presenter.reqIsFreeze() == 1
                    ) {
                        view!!.findViewById<LinearLayout>(R.id.ll_record)
                            .setBackgroundResource(R.drawable.bg_btn_enabled)
                        view!!.findViewById<LinearLayout>(R.id.ll_repeal)
                            .setBackgroundResource(R.drawable.bg_btn_enabled)
                        view!!.findViewById<LinearLayout>(R.id.ll_record).isEnabled = false
                        view!!.findViewById<LinearLayout>(R.id.ll_repeal).isEnabled = false
                    } else {
                        // With no selection, record is disabled but its background is left as it
                        // was.
                        if (- 1 == position) {
                            view!!.findViewById<LinearLayout>(R.id.ll_record).isEnabled = false
                            view!!.findViewById<LinearLayout>(R.id.ll_repeal)
                                .setBackgroundResource(R.drawable.bg_btn_enabled)
                        } else {
                            val surveyMode = mMainViewModel.mainPresenter.mapMenuMode.isSurveyMode
                            if (surveyMode) {
                                // If no device is current, record is enabled. Otherwise it needs a
                                // device state of 1, the same value the live observer checks.
                                setRecordState(if (DevManager.currentDev != null) DevManager.currentDev!!.devicePosition.devState == 1 else true)
                            } else if (surveyMode.not()) {
                                setRecordState(true)
                            }

                        }
                        // Repeal is enabled only when the barrier has at least one path point. For
                        // example, a path of size 0 disables it.
                        if ((barrier.barrier_path != null) && (barrier.barrier_path.size > 0)) {
                            view!!.findViewById<LinearLayout>(R.id.ll_repeal).isEnabled = true
                            view!!.findViewById<LinearLayout>(R.id.ll_repeal)
                                .setBackgroundResource(R.drawable.bg_btn)
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.ll_repeal).isEnabled = false
                            view!!.findViewById<LinearLayout>(R.id.ll_repeal)
                                .setBackgroundResource(R.drawable.bg_btn_enabled)
                        }
                    }

                }
            }, object: Consumer<Throwable> {
                // Errors from the update are ignored, so the buttons keep their previous state.
                override fun accept(t: Throwable?) {
                }

            })
    }

    override fun showConfirmDialog(res: Int) {
        ConfirmDialog.newBuilder(context)
            .setMessage(res)
            .build()
            .show()
    }

    /**
     * Only stores the index. No adapter notify is sent here.
     */
    override fun setBarrierAreaSelected(position: Int) {
        mAdapter.selectPosition = position
    }

    override fun showBarrierAreaLongClick(onSheetItemClickListener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener) {
        QMUIBottomSheet.BottomListSheetBuilder(context)
            .addItem(context!!.getString(R.string.edit))//0
            .addItem(context!!.getString(R.string.delete))//1
            .setOnSheetItemClickListener(onSheetItemClickListener)
            .build()
            .show();
    }

    /**
     * The given listener runs only on confirm. Deleting is left to that listener.
     */
    override fun showDelecteBarrierAreaDialog(listener: BaseDialog.OnConfirmClickListener) {
        CommonDialog.newBuilder(context)
            .setMessage(R.string.hint_delete_barrier)
            .setOnConfirmClickListener(listener)
            .build()
            .show();
    }

    override fun getSelectPosition(): Int {
        return mAdapter.selectPosition
    }

    override fun setSelectPosition(position: Int) {
        mAdapter.selectPosition = position
    }

    /**
     * When the list was empty before, the new rows are announced as inserts. For example, growing
     * from 0 to 3 areas gives notifyItemRangeInserted(0, 3). Every other case redraws the whole
     * list.
     */
    override fun refreshBarrierList(isLastEmpty: Boolean) {
        if (isLastEmpty) {
            mAdapter.notifyItemRangeInserted(0, presenter.getLocalBarrierList().size)
        } else {
            if (presenter.getLocalBarrierList().isEmpty()) {
                mAdapter.notifyDataSetChanged()
            } else {
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun requiredFinished() {
        TTSSpeech.speak(R.string.tts_require_done)
    }

    override fun tts(msgId: Int) {
        TTSSpeech.speak(msgId)
    }

    companion object {
        /**
         * The arguments bundle is empty. The caller still has to call setOnUpdateStateListener
         * before the view is set up.
         */
        fun newInstance(): BarrierOpsFragment {
            val args = Bundle()
            val fragment = BarrierOpsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Unregisters the presenter from EventBus and cancels this fragment's coroutine scope, which
     * ends the waitDev collection started in initListener.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(presenter)
        cancel()
        super.onDestroy()
    }
}
