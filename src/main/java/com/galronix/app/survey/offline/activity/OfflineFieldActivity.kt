/*
 * Lists the fields of a Require passed in by launcher, lets the user tick some of them and asks
 * the presenter to cache the ticked ones for offline use. The presenter, built from the
 * requirement id, delivers the first page through showField and later pages through appendField.
 * Both write into mItemList, which the adapter also holds. Taps on rows and on the "all" row flip
 * each item's isSelected and keep mSelectedItemList and the cbGroup checkbox in step with it.
 * Leaving through the back key goes through saveTips, which may offer to cache before finishing.
 */
package com.galronix.app.survey.offline.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.crm.commlib.utils.RxBus
import com.galronix.app.survey.R
import com.galronix.app.survey.offline.adapter.OfflineFieldAdapter
import com.galronix.app.survey.offline.bean.CancelCacheBean
import com.galronix.app.survey.offline.bean.EnterOfflineProgress
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.offline.contract.OfflineFieldContract
import com.galronix.app.survey.offline.presenter.OfflineFieldPresenter
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import dialog.CommonDialog

import rallatia.Tip

import recyclerview.BaseRecyclerAdapter

class OfflineFieldActivity : KtBaseActivity(), OfflineFieldContract.View, OnRefreshListener, OnLoadMoreListener {

    private lateinit var mPresenter : OfflineFieldPresenter

    private lateinit var mAdapter: OfflineFieldAdapter

    /**
     * The adapter is given this same list instance, so it is only changed in place and then
     * followed by a notify call; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private var mItemList: ArrayList<OfflineFieldBean> = ArrayList()


    /**
     * 存放用户选中字段
     */
    private var mSelectedItemList: ArrayList<OfflineFieldBean> = ArrayList()

    /**
     * Read from the intent extra in initViews, and then used both to build the presenter and in
     * cacheField.
     */
    private lateinit var require: Require

    companion object {

        private const val EXTRA_VALUE = "value"

        /**
         * Require must be Serializable, since it is put in as an extra and read back with
         * getSerializableExtra.
         */
        fun launcher(activity: Activity, require: Require) {
            val intent = Intent(activity, OfflineFieldActivity::class.java)
            intent.putExtra(EXTRA_VALUE, require)
            activity.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.offline_field_activity
    }

    override fun initArguments(savedInstanceState: Bundle?) {

    }


    override fun initViews(savedInstanceState: Bundle?) {

        // The cast throws if the extra is absent, so this screen has to be opened through
        // launcher.
        require = intent.getSerializableExtra(EXTRA_VALUE) as Require
        val options = ToolBarOptions()
        options.isNeedNavigate = true
        options.titleString = require.requirement_name ?: ""
        setToolBar(options)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        mPresenter = OfflineFieldPresenter(require.id.toInt())
        mPresenter.attachView(this)


        val rvField = findViewById<RecyclerView>(R.id.rvField)

        // The adapter is created before the refresh layout calls autoRefresh, because onRefresh
        // calls notifyDataSetChanged on it.
        mAdapter = OfflineFieldAdapter(rvField, mItemList, R.layout.offline_field_item)

        rvField?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.apply {
            // Load more starts off and is never switched on in this class, so onLoadMore and
            // appendField run only if other code enables it.
            setEnableLoadMore(false)
            setOnRefreshListener(this@OfflineFieldActivity)
            setOnLoadMoreListener(this@OfflineFieldActivity)
            autoRefresh()
        }

        initListener()
    }

    /**
     * The spinner is closed at once and the list emptied before the reload starts, so the old rows
     * disappear even if the request is slow. mSelectedItemList is kept and is handed to
     * copySelectionField when the new data arrives.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshLayout?.finishRefresh()
        mItemList.clear()
        mAdapter.notifyDataSetChanged()

        mPresenter.refresh()
    }

    /**
     * The indicator is closed before the request starts, and the new page comes back through
     * appendField.
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.finishLoadMore()
        mPresenter.loadMore()
    }

    override fun showField(list: List<OfflineFieldBean>) {
        showEmptyLayout(list.isEmpty())
        mItemList.addAll(list)
        mPresenter.copySelectionField(mSelectedItemList, mItemList)

        val cbGroup = findViewById<CheckBox>(R.id.cbGroup)

        // The group box is ticked only when the presenter's count for the loaded items equals
        // their number; for example 5 items and a count of 5 ticks it, a count of 4 clears it, and
        // an empty list always clears it.
        cbGroup.isChecked = if (mItemList.size > 0) {
            mItemList.size == mPresenter.getOfflineFieldNum(mItemList)
        } else {
            false
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun appendField(list: List<OfflineFieldBean>) {
        // A page shorter than mLoadNum is taken as the last one. With mLoadNum 20, a page of 12
        // turns load more off but still adds the 12 items, while an empty page turns it off and
        // returns without touching the list.
        if(list.isEmpty() || list.size < mPresenter.mLoadNum) {
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout?.setEnableLoadMore(false)
            if (list.isEmpty()) return
        }
        mItemList.addAll(list)
        val cbGroup = findViewById<CheckBox>(R.id.cbGroup)
        cbGroup.isChecked = if (mItemList.size > 0) {
            mItemList.size == mPresenter.getOfflineFieldNum(mItemList)
        } else {
            false
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showEmptyLayout(isShow: Boolean) {

        findViewById<TextView>(R.id.tvEmpty).visibility = if (isShow) View.VISIBLE else View.GONE

    }

    private fun initListener() {

        findViewById<LinearLayout>(R.id.llAll).setOnNoDoubleClickListener {
            // Nothing to toggle, so the box is left as it is when no items are loaded.
            if (mItemList.isEmpty()) return@setOnNoDoubleClickListener

            val groupIsChecked = findViewById<CheckBox>(R.id.cbGroup).isChecked

            // The new state is the opposite of the box's current state; the selection list is then
            // rebuilt from nothing, holding every loaded item when selecting and nothing when
            // clearing.
            mPresenter.operateAllField(mItemList, !groupIsChecked)

            mSelectedItemList.clear()

            if(!groupIsChecked) {
                mSelectedItemList.addAll(mItemList)
            }
            mAdapter.notifyDataSetChanged()

            findViewById<CheckBox>(R.id.cbGroup).isChecked = !groupIsChecked

        }


        findViewById<Button>(R.id.btnCache).setOnNoDoubleClickListener {


            // At least one selected field is needed before a cache request is sent.
            if (mSelectedItemList.isEmpty()) {
                ToastUtils.showShort(R.string.cache_tip)
                return@setOnNoDoubleClickListener
            }

            cacheField()
        }

        findViewById<Button>(R.id.btnCancel).setOnNoDoubleClickListener {
            CommonDialog
                .newBuilder(this@OfflineFieldActivity)
                .setMessage(getString(R.string.cancel_cache))
                .setOnConfirmClickListener {
                    // The event is posted before finish so that RxBus subscribers elsewhere learn
                    // of the cancel; returning true from the listener goes with closing the
                    // dialog.
                    RxBus.getInstance().post(CancelCacheBean())
                    finish()
                    true
                }.build().show()

        }

        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<OfflineFieldBean> {
            override fun onItemClick(view: View?, bean: OfflineFieldBean?, position: Int) {
                // The row is looked up by position in mItemList, and the bean argument is not
                // used.
                val data = mItemList[position]
                data.isSelected = !data.isSelected

                findViewById<CheckBox>(R.id.cbGroup).isChecked = mItemList.size > 0 && mItemList.size == mPresenter.getOfflineFieldNum(mItemList)

                mAdapter.notifyItemChanged(position)

                when{
                    data.isSelected -> mSelectedItemList.add(data)
                    // Removal matches on field.id, so every entry with the same field id is
                    // dropped, not just this object.
                    !data.isSelected ->  mSelectedItemList.removeAll(mSelectedItemList.filter { it.field.id == data.field.id })
                }

            }
        })

    }

    /**
     * The back key is consumed here, so the screen closes only through saveTips or a dialog
     * choice.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            saveTips()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Built on first use and then kept, so repeated back presses reuse one dialog.
     */
    private var mSaveTipDialog: CommonDialog? = null

    private fun saveTips() {
        // The prompt appears only when offlineTempField returns something for the loaded items;
        // otherwise the screen simply closes.
        if(mPresenter.offlineTempField(mItemList).isNotEmpty() ){

            if(null == mSaveTipDialog) {
                mSaveTipDialog = CommonDialog(this)
                        .Builder()
                        .setMessage(R.string.save_selected_field_confirm)
                        .setConfirmText(R.string.save)
                        .setOnConfirmClickListener{
                            cacheField()
                            true
                        }.setOnCancelClickListener {
                            // Choosing cancel closes the screen without caching.
                            finish()
                        }

                        .build()
            }
            mSaveTipDialog?.apply {
                // Dismissing first keeps a second back press from stacking a new show on a dialog
                // that is already visible.
                if(isShowing)  dismiss()
                show()
            }
        }else{
            finish()}
    }

    private fun cacheField() {
        Tip.showLoading(this, R.string.in_the_cache)
        // The request carries the requirement, the current selection and an id from UniqueID. It
        // runs on the schedulers set by applyScherdulers and is bound to this activity's
        // lifecycle. On success the loading tip is closed, the optional message is shown and the
        // screen finishes.
        mPresenter.offlineField(require, mSelectedItemList, UniqueID.get()).applyScherdulers()
                .lifecycle(this).subscribe({ next: EnterOfflineProgress ->
                    Tip.dismiss()

                    next.msg?.apply { ToastUtils.showLong(this) }
                    finish()
                }, { error ->
                    Tip.dismiss()
                    // On failure the screen stays open; a BadCodeException shows its own message
                    // if it has one, and any other error is turned into text by RequestException.
                    if (error is BadCodeException) {
                        error.message?.apply {
                            ToastUtils.showLong(this)
                        }
                    } else {
                        ToastUtils.showLong(RequestException.getMessage(error))
                    }
                })
    }

}
