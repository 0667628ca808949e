/*
 * Lists requirements page by page and lets the user open one to pick fields for offline caching,
 * marking each row with whether it is cached and how many fields were chosen. The activity is the
 * presenter's view. onRefresh clears the list and asks for the first page, which arrives in
 * showRequirement. onLoadMore asks for the next page, which arrives in appendRequirement, and each
 * page's size against mPresenter.mLoadNum decides whether loading more stays on. mOfflineMap,
 * keyed by requirement id, is filled and cleared by two RxBus events. Both events resolve their
 * row through mSelection, so a row must have been tapped before either arrives. After every
 * change, the cache flags are copied from the map onto the rows.
 */
package com.galronix.app.survey.offline.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.utils.RxBus
import com.galronix.app.survey.R
import com.galronix.app.survey.offline.adapter.OfflineRequirementAdapter
import com.galronix.app.survey.offline.bean.CancelCacheBean
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.offline.bean.OfflineRequirementBean
import com.galronix.app.survey.offline.bean.ReturnOfflineField
import com.galronix.app.survey.offline.contract.OfflineRequirementContract
import com.galronix.app.survey.offline.presenter.OfflineRequirementPresenter
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import dialog.CommonDialog
import kotlinx.android.synthetic.main.offline_requriement_activity.*
import recyclerview.BaseRecyclerAdapter
import java.util.ArrayList
import java.util.HashMap

class OfflineRequirementActivity : KtBaseActivity(), OfflineRequirementContract.View, OnRefreshListener, OnLoadMoreListener {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, OfflineRequirementActivity::class.java))
        }
    }

    private lateinit var mPresenter: OfflineRequirementPresenter
    /**
     * Passed to the adapter at creation; rows are changed in place here and the adapter is
     * notified afterwards.
     */
    private var mItemList: ArrayList<OfflineRequirementBean> = arrayListOf()
    private lateinit var mAdapter: OfflineRequirementAdapter
    /**
     * Requirement id to the field list returned for it; the list size becomes the row's
     * selectionNum.
     */
    private var mOfflineMap = HashMap<Int, List<OfflineFieldBean>>()

    private var mCacheTipDialog: CommonDialog? = null
    /**
     * Position of the last tapped row, -1 until a tap; both RxBus handlers index mItemList with
     * it.
     */
    private var mSelection = -1
    override fun initViews(savedInstanceState: Bundle?) {
        val toolBarOptions = ToolBarOptions()
        toolBarOptions.isNeedNavigate = true
        toolBarOptions.titleId = R.string.field_cache
        setToolBar(toolBarOptions)
        // The presenter must exist and be attached before autoRefresh below, because that triggers
        // onRefresh, which calls mPresenter.refresh().
        mPresenter = OfflineRequirementPresenter(this)
        mPresenter.attachView(this)
        mAdapter = OfflineRequirementAdapter(rvRequirement, mItemList, R.layout.offline_requirement_item)
        rvRequirement?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        refreshLayout?.run {
            // appendRequirement turns load-more off when a page comes back short.
            setEnableLoadMore(true)
            setOnRefreshListener(this@OfflineRequirementActivity)
            setOnLoadMoreListener(this@OfflineRequirementActivity)
            autoRefresh()
        }
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<OfflineRequirementBean> {
            override fun onItemClick(view: View?, data: OfflineRequirementBean?, position: Int) {
                // Remembers the position so the field list that comes back later is filed under
                // this row's requirement.
                mSelection = position
                val item = mItemList[position]
                OfflineFieldActivity.launcher(this@OfflineRequirementActivity, item.requirement)
            }
        })
        // Bound to the activity lifecycle. Each event stores its list under the selected row's id,
        // then flags every row whose id is a map key. For example, map {7: [a, b]} gives the row
        // with id 7 cacheRequire true and selectionNum 2.
        RxBus.getInstance().register(ReturnOfflineField::class.java)
                .lifecycle(this)
                .applyScherdulers()
                .subscribe({
                    val eventType = it
                    val eventId = mItemList[mSelection].requirement.requirement_id.toInt()
                    mOfflineMap[eventId] = eventType.list
                    // Asks for the options menu to be rebuilt, since the set of cached
                    // requirements changed.
                    invalidateOptionsMenu()
                    //显示缓存提示
                    mOfflineMap.entries.forEach {
                        val key = it.key
                        val value = it.value
                        mItemList.forEachIndexed { index, item ->
                            if (key == item.requirement.requirement_id.toInt()) {
                                item.cacheRequire = true
                                item.selectionNum = value.size
                                mAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                })
        // Each event resets cacheRequire to false and selectionNum to 0 on every row with the
        // selected row's id. It then drops that id from the map.
        RxBus.getInstance().register(CancelCacheBean::class.java)
                .lifecycle(this)
                .applyScherdulers()
                .subscribe({
                    val eventId = mItemList[mSelection].requirement.requirement_id.toInt()
                    if (mOfflineMap.keys.contains(eventId)) {
                        mOfflineMap[eventId] = arrayListOf()
                    }
                    invalidateOptionsMenu()
                    mItemList.forEachIndexed { index, requirementBean ->
                        if(requirementBean.requirement.requirement_id.toInt() == eventId){
                            requirementBean.cacheRequire = false
                            requirementBean.selectionNum = 0
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                    mOfflineMap.remove(eventId)
                }, {
                    it.printStackTrace()
                })

    }

    /**
     * Returns the first row with a matching id; with no match, indexing the empty filtered list
     * throws IndexOutOfBoundsException.
     */
    override fun getRequirement(requirementId: Int): OfflineRequirementBean {
        return mItemList.filter {
            it.requirement.requirement_id.toInt() == requirementId
        }[0]
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // The refresh indicator stops at once, not when data returns. Rows are cleared and the
        // adapter notified before the presenter reloads, so stale rows never mix with the new
        // first page.
        refreshLayout?.finishRefresh()
        mItemList.clear()
        mAdapter.notifyDataSetChanged()
        mPresenter.refresh()
    }

    override fun onLoadMore(refreshlayout: RefreshLayout?) {
        refreshLayout?.finishLoadMore()
        mPresenter.loadMore()
    }

    override fun showRequirement(list: List<OfflineRequirementBean>) {
        // An empty first page shows the empty view. Load more stays on only for a full page: with
        // mLoadNum 20, 20 rows keep it on and 12 turn it off.
        showEmptyLayout(list.isEmpty())
        refreshLayout?.setEnableLoadMore(list.size >= mPresenter.mLoadNum)
        if (list.isNotEmpty()) {
            mItemList.addAll(list)

            //显示缓存提示
            mOfflineMap.entries.forEach {
                val key = it.key
                val value = it.value
                // The flags are reapplied over the whole list, new and old rows alike, before a
                // single full redraw.
                for (item: OfflineRequirementBean in mItemList) {
                    if (key == item.requirement.requirement_id.toInt()) {
                        item.cacheRequire = true
                        item.selectionNum = value.size
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun appendRequirement(list: List<OfflineRequirementBean>) {
        // A short or empty page ends paging. An empty page then returns without touching the list
        // or the empty view.
        if (list.isEmpty() || list.size < mPresenter.mLoadNum) {
            refreshLayout?.setEnableLoadMore(false)
        }
        if (list.isEmpty()) {
            return
        }
        mItemList.addAll(list)
        //显示缓存提示
        mOfflineMap.entries.forEach {
            val key = it.key
            val value = it.value
            for (item: OfflineRequirementBean in mItemList) {
                if (key == item.requirement.requirement_id.toInt()) {
                    item.cacheRequire = true
                    item.selectionNum = value.size
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showEmptyLayout(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        tvEmpty.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter after the base teardown so it stops calling back into this view.
        mPresenter.detachView()
    }

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun getContentViewId(): Int {
        return R.layout.offline_requriement_activity
    }
}
