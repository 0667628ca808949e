/*
 * Shows the user's requirement list as a paged, pull-to-refresh list with status tabs, a search
 * box, a filter panel of three sort buttons and a bulk upload action. Every reload goes through
 * autoRefresh, which triggers the refresh layout; its refresh listener resets pageNum and calls
 * loadData, which passes the page, search text, sort key, sort rule and tab-derived state to the
 * presenter. The presenter answers through the View callbacks: success or failure updates the
 * shared mRequireList and switches the refresh content between the list and an empty or error
 * view, and getMyRequireListFinally stops the spinners. The filter button's text doubles as the
 * panel's open/closed state and, together with the selected tab, decides whether bulk upload is
 * enabled.
 */
package com.galronix.app.survey.require

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import base.BaseDialog
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.LogUtils
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.UIHelper
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.RefreshList
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.modles.RequireRepository
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.require.landgift.LandGiftActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.DataNotifyState
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.dataChangePublisher
import com.galronix.app.util.extensions.lifecycle
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import dialog.CommonDialog
import dialog.ConfirmDialog
import dialog.LoadingProgressDialog
import dialog.UploadCountDialog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_require_list.*
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import recyclerview.WrapContentLinearLayoutManager
import utils.InputFilterUtils
import widget.LoadHelperView

/**
 * Acts as the View for the presenter built in initViews; the presenter calls back into the
 * overridden methods below.
 */
class MyRequireListActivity : KtBaseActivity(), MyRequireListContract.View {

    /**
     * Assigned first in initViews; the adapter, the click handlers and every callback read it, so
     * nothing may use it before initViews runs.
     */
    lateinit var presenter: MyRequireListContract.Presenter
    private lateinit var mMyRequireAdapter: MyRequireAdapter
    /**
     * Mirrors the search box: null when the box is empty, otherwise its text; set by the
     * TextWatcher and cleared by onClearText and onSearch.
     */
    private var searchKey: String? = null

    override fun getContentViewId(): Int = R.layout.activity_my_require_list

    override fun initArguments(savedInstanceState: Bundle?) {
    }

    private var loadingProgressDialog: LoadingProgressDialog? = null
    /**
     * Sort key and direction sent with each request; both are null when no sort button is active,
     * which isInFilter treats as unfiltered.
     */
    private var currentKey: String? = null
    private var currentRule: String? = null
    /**
     * Index of the selected status tab; 0 at start, which also selects the first tab and allows
     * bulk upload.
     */
    private var currentStatu: Int = 0
    /**
     * Count of pages loaded so far; 0 means none, so loadData requests pageNum + 1, and only a
     * successful response advances it.
     */
    private var pageNum = 0
    /**
     * A response with at least this many rows (10) is taken to mean more pages may exist.
     */
    private val pageSize = 10
    /**
     * Colours and icons are resolved lazily on first use and shared by every sort button redraw.
     */
    val col by lazy {
        resources.getColor(R.color.black_6)
    }
    val col_selected by lazy {
        resources.getColor(R.color.green_main)
    }
    val ic by lazy {
        // getDrawable may return null, hence the !! at each use of these icons.
        getDrawable(R.drawable.ic_sort)
    }
    val ic_selected by lazy {
        getDrawable(R.drawable.ic_sort_selected)
    }
    val ic_selected_up by lazy {
        getDrawable(R.drawable.ic_sort_selected_up)
    }

    /**
     * Puts the icon at the end side of the text and clears the other compound drawables.
     */
    private fun setTextIcon(tv: TextView, icon: Drawable) {
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
    }

    /**
     * Placeholder swapped in for the list when it is empty or the load failed.
     */
    private val loadHelperView by lazy { LoadHelperView(this) }

    override fun initViews(savedInstanceState: Bundle?) {
        presenter = MyRequireListPresenter(this, RequireRepository(), FieldRepository(), Util)

        // The adapter is given the presenter's mRequireList; getMyRequireListSuccess edits that
        // list and then calls notifyDataSetChanged.
        mMyRequireAdapter = MyRequireAdapter(this.rv_require, presenter.mRequireList, R.layout.item_my_require)
        mMyRequireAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Require> {
            override fun onItemClick(obj: View, item: Require, position: Int) {
                // work_type 0 opens LandGiftActivity and keeps this screen; any other type opens
                // MainActivity with the item and path, then finishes this one.
                if (item.work_type == 0) {
                    LandGiftActivity.launch(this@MyRequireListActivity, item)
                    return
                }
                val intent = Intent(this@MyRequireListActivity, MainActivity::class.java)
                intent.putExtra(Const.KEY_REQUIRE, item)
                intent.putExtra(Const.KEY_PATH, Const.PATH_MY_REQUIRE)
                startActivity(intent)
                finish()
            }

        })

        rv_require.layoutManager = WrapContentLinearLayoutManager(this)
        rv_require.addItemDecoration(DividerItemDecoration(AndroidUtils.dip2px(10)))
        rv_require.adapter = mMyRequireAdapter

        layout_refresh.run {
            // Load-more stays off until a success returns a full page.
            setEnableLoadMore(false)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (!Tip.isShowing()) {
                        Tip.showLoading(this@MyRequireListActivity)
                    }
                    // A refresh always restarts from the first page; load-more keeps pageNum, so
                    // the next page is fetched.
                    pageNum = 0
                    loadData()
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (!Tip.isShowing()) {
                        Tip.showLoading(this@MyRequireListActivity)
                    }
                    loadData()
                }
            })
        }

        // Reloads the list whenever a RefreshList notification arrives. takeUntil lets the first
        // error or completed notification through and then ends the stream; an error is rethrown
        // in the next filter, so it reaches the empty error handler instead of triggering a
        // reload.
        dataChangePublisher.filter {
            return@filter it.data is RefreshList
        }.takeUntil {
            return@takeUntil it.state == DataNotifyState.ON_ERROR || it.state == DataNotifyState.ON_COMPLETED
        }.filter {
            when {
                it.state == DataNotifyState.ON_ERROR -> throw it.throwable!!
                else -> return@filter true
            }
        }.map { notify ->
            return@map notify.data
        }.cast(RefreshList::class.java).let { rxOb ->
            Observable.merge(Observable.fromCallable { RefreshList }, rxOb)
                    .observeOn(Schedulers.io())
                    .applyScherdulers()
                    .lifecycle(this)
                    .subscribe({
                        autoRefresh()
                    }, {
                    })
        }

        // Each sort button's tag holds its toggle state for onSelectSort; starting in the DOWN
        // state makes the first tap sort descending.
        tv_sort_time.tag = Const.TIME_DOWN
        tv_sort_distance.tag = Const.DISTANCE_DOWN
        tv_sort_area.tag = Const.AREA_DOWN

        pagerTab.run {
            val requireStatu = resources.getStringArray(R.array.require_statu)
            for ((index, it) in requireStatu.withIndex()) {
                // Only the tab at currentStatu is added as selected; the listener is attached
                // afterwards, so adding tabs does not trigger a reload.
                val checked = if (index == currentStatu) true else false
                val ta = newTab().setText(it)
                addTab(ta, checked)
            }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // Switching tab changes the state sent to the server and whether bulk upload is
                // allowed, then reloads through autoRefresh, starting at page one.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    currentStatu = tab.position
                    updateUploadAlState()
                    autoRefresh()
                }

            })
            UIHelper.reflex(this)
        }

        et_search.run {
            filters = arrayOf(InputFilterUtils.normal)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Typing only updates searchKey; no request is made until onSearch or another
                // reload.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (TextUtils.isEmpty(s)) {
                        ivClear.visibility = View.GONE
                        searchKey = null
                    } else {
                        ivClear.visibility = View.VISIBLE
                        searchKey = s.toString()
                    }
                }

            })
        }

        tv_filter.run {
            setOnClickListener {
                // Filtering is refused when DataInfo.mode is 1 or there is no network, and the
                // panel state is left unchanged.
                if (DataInfo.mode == 1) {
                    ConfirmDialog.newBuilder(this@MyRequireListActivity).setMessage(R.string.offline_filter_warn).build().show()
                    return@setOnClickListener
                }
                if (!AndroidUtils.isNetworkAvailable(this@MyRequireListActivity)) {
                    ConfirmDialog.newBuilder(this@MyRequireListActivity).setMessage(R.string.filter_warn).build().show()
                    return@setOnClickListener
                }
                // The button's own text is the panel state: showing the filter label means closed,
                // so a tap opens the panel without reloading.
                if (TextUtils.equals(text.toString(), getString(R.string.filter))) {
                    EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.FILTER)
                    setText(R.string.cancel)
                    layout_tool.visibility = View.VISIBLE

                } else if (TextUtils.equals(text.toString(), getString(R.string.cancel))) {
                    // Closing the panel clears the search text, sort key and rule, resets all
                    // three buttons' colours and icons, then reloads unfiltered; the buttons' tags
                    // keep their toggle state.
                    setText(R.string.filter)
                    layout_tool.visibility = View.GONE
                    // Setting the text fires the TextWatcher, which updates searchKey from the new
                    // text.
                    et_search.setText(Const.SN)
                    this@MyRequireListActivity.currentKey = null
                    this@MyRequireListActivity.currentRule = null

                    tv_sort_time.setTextColor(col)
                    setTextIcon(tv_sort_time, ic!!)
                    tv_sort_distance.setTextColor(col)
                    setTextIcon(tv_sort_distance, ic!!)
                    tv_sort_area.setTextColor(col)
                    setTextIcon(tv_sort_area, ic!!)
                    search()
                }

                // Runs on every click that passes the checks, after the panel state has changed.
                updateUploadAlState()
            }
        }

        tv_upload_all.run {
            setOnClickListener {
                EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.ALL_UPLOAD)
                // Same mode and network checks as the filter button; after them the presenter
                // drives the confirm, progress and count dialogs below.
                if (DataInfo.mode == 1) {
                    ConfirmDialog.newBuilder(this@MyRequireListActivity).setMessage(R.string.offline_all_upload_warn).build().show()
                    return@setOnClickListener
                }
                if (!AndroidUtils.isNetworkAvailable(this@MyRequireListActivity)) {
                    ConfirmDialog.newBuilder(this@MyRequireListActivity).setMessage(R.string.all_upload_warn).build().show()
                    return@setOnClickListener
                }
                presenter.uploadAllPlot()
            }
        }

        updateUploadAlState()
        autoRefresh()
        setToolBar(Util.createOptions(R.string.my_require_list))
    }

    private fun updateUploadAlState() {
        // Bulk upload is enabled only with the filter panel closed and the first tab selected; for
        // example tab 1, or an open panel on tab 0, disables it and greys the text.
        if (TextUtils.equals(tv_filter.text.toString(), getString(R.string.filter)) && currentStatu == 0) {
            tv_upload_all.isEnabled = true
            tv_upload_all.setTextColor(resources.getColor(R.color.color_101010))
        } else {
            tv_upload_all.isEnabled = false
            tv_upload_all.setTextColor(resources.getColor(R.color.color_bdbdbd))
        }
    }

    override fun search() {
        autoRefresh()
    }

    private fun autoRefresh() {
        Observable.just(true).bindToLifecycle(lifecycleOwner).compose(RxUtils.setNetUIThread()).subscribe({
            // autoRefresh(0) starts the layout's refresh and returns true only if it actually
            // started; the layout then calls the onRefresh listener, which resets pageNum and
            // loads.
            if (layout_refresh.autoRefresh(0)) {
                Tip.showLoading(this@MyRequireListActivity)
            }
        }, {})
    }

    private fun loadData() {
        LogUtils.e(TAG, "开始获取数据：pageNum = $pageNum")
        // pageNum counts completed pages, so a fresh refresh asks for page 1 and a load-more after
        // two pages asks for page 3.
        presenter.getMyRequireList(pageNum + 1, pageSize, searchKey, currentKey, currentRule, getRequirementState())
    }

    override fun getMyRequireListFinally() {
        LogUtils.e(TAG, "结束获取数据：pageNum = $pageNum")
        // Stops both the refresh and load-more animations, whichever one was running.
        layout_refresh.finishLoadMore()
        layout_refresh.finishRefresh()
        Tip.delayDismiss(1800L)
    }

    override fun getMyRequireListSuccess(requireList: MutableList<Require>) {
        // pageNum is advanced first, so a value of 1 marks the first page: the shared list is
        // cleared and refilled, and later pages are appended. Example: a refresh returning 10 rows
        // sets pageNum to 1 and enables load-more; a next page of 4 rows sets pageNum to 2,
        // appends them and disables load-more.
        pageNum += 1

        if (1 == pageNum) {
            presenter.mRequireList.clear()
            layout_refresh.finishRefresh()
        } else {
            layout_refresh.finishLoadMore()
        }

        layout_refresh.setEnableLoadMore(requireList.size >= pageSize)
        // When DataInfo.mode is 1, every response replaces the whole list and paging stays off,
        // whatever the page number.
        if (DataInfo.mode == 1) {
            presenter.mRequireList.clear()
            layout_refresh.setEnableLoadMore(false)
        }
        presenter.mRequireList.addAll(requireList)
        mMyRequireAdapter.notifyDataSetChanged()

        // An empty list is replaced by the placeholder, whose message depends on DataInfo.mode;
        // otherwise the list view is restored.
        if (presenter.mRequireList.isEmpty()) {
            //当前数据为空
            if (DataInfo.mode == 1) {
                loadHelperView.loadEmptyFinish()
            } else {
                loadHelperView.loadEmptyRequire()
            }
            layout_refresh.setRefreshContent(loadHelperView)
        } else {
            layout_refresh.setRefreshContent(rv_require)
        }
    }

    override fun getMyRequireListFailed(requireList: MutableList<Require>) {
        // Failure leaves pageNum unchanged, so the next load-more retries the same page, and the
        // passed list is not used. The error view replaces the list only when nothing is shown
        // yet.
        if (presenter.mRequireList.isEmpty()) {
            //当前数据为空，显示错误网络
            loadHelperView.setIconAndHint(R.mipmap.broken_network, R.string.net_connet_error)
            layout_refresh.setRefreshContent(loadHelperView)
        } else {
            layout_refresh.setRefreshContent(rv_require)
        }
    }

    //框中的查询
    override fun isInFilter(): Boolean {
        // True when a sort key, a sort rule or non-empty search text is set; for example, search
        // text alone with no sort makes it true.
        return !(currentKey == null && currentRule == null && TextUtils.isEmpty(searchKey))
    }

    //状态码为标签页下标加 3
    override fun getRequirementState(): String {
        // Example: tab 0 gives "3" and tab 2 gives "5".
        return (3 + currentStatu).toString()
    }

    override fun showConfirmUploadallDialog(listener: BaseDialog.OnConfirmClickListener) {
        // The isFinishing checks keep dialogs from being shown on an activity that is closing.
        if (!isFinishing) {
            CommonDialog.newBuilder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.hint_uploadall)
                    .setOnConfirmClickListener(listener)
                    .build().show()
        }
    }

    override fun showUploadCountDialog(successCount: Int, failedCount: Int) {
        if (!isFinishing) {
            UploadCountDialog.newBuilder(this)
                    .setSuccess(String.format(getString(R.string.field_upload_success), successCount))
                    .setFailed(String.format(getString(R.string.field_upload_failed), failedCount))
                    .build()
                    .show()
        }
    }

    override fun showLoadingProgressDialog() {
        if (!isFinishing) {
            // Progress starts at item 1; updateLoadingProgressDialog rewrites the same message
            // with later counts.
            loadingProgressDialog = LoadingProgressDialog.newBuilder(this)
                    .setMessage(String.format(getString(R.string.polt_upload_progress), 1))
                    .build()
            loadingProgressDialog!!.show()
        }
    }

    override fun closeLoadingProgressDialog() {
        loadingProgressDialog?.run {
            dismiss()
            // Clearing the field makes later updates and closes do nothing until a new dialog is
            // shown.
            loadingProgressDialog = null
        }
    }

    override fun updateLoadingProgressDialog(count: Int) {
        loadingProgressDialog?.run {
            updateMessage(String.format(getString(R.string.polt_upload_progress), count))
        }
    }

    fun onSearch(view: View) {
        // With empty search text this only clears searchKey and does not reload, so the previous
        // results stay until another reload.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = null
            return
        }
        search()
    }

    fun onSortTime(view: View) {
        onSelectSort(Const.TIME)
    }

    fun onSortDistance(view: View) {
        onSelectSort(Const.DISTANCE)
    }

    fun onSortArea(view: View) {
        onSelectSort(Const.AREA)
    }

    fun onClearText(view: View) {
        // Unlike onSearch, clearing always reloads, so the list returns to unfiltered by text.
        et_search.setText(Const.SN)
        searchKey = null
        search()
    }

    /**
     * Highlights the chosen button, resets the other two, sets currentKey, flips the chosen
     * button's tag, then reloads. From the initial DOWN tag, the first tap sends RULE_DESC with
     * the plain selected icon and stores UP; the next tap sends RULE_ASC with the up icon and
     * stores DOWN, and so on. The other buttons' tags are left as they were, so returning to one
     * resumes its alternation.
     */
    private fun onSelectSort(type: Int) {
        if (type == Const.TIME) {
            EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.SORT_BY_TIME)
            tv_sort_time.setTextColor(col_selected)
            setTextIcon(tv_sort_time, ic_selected!!)
            tv_sort_distance.setTextColor(col)
            setTextIcon(tv_sort_distance, ic!!)
            tv_sort_area.setTextColor(col)
            setTextIcon(tv_sort_area, ic!!)

            currentKey = Const.KEY_TIME
            if (tv_sort_time.tag as Int == Const.TIME_UP) {
                tv_sort_time.tag = Const.TIME_DOWN
                setTextIcon(tv_sort_time, ic_selected_up!!)
                currentRule = Const.RULE_ASC
            } else if (tv_sort_time.tag as Int == Const.TIME_DOWN) {
                tv_sort_time.tag = Const.TIME_UP
                setTextIcon(tv_sort_time, ic_selected!!)
                currentRule = Const.RULE_DESC
            }

            search()
        } else if (type == Const.DISTANCE) {
            EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.SORT_BY_DISTANCE)
            tv_sort_time.setTextColor(col)
            setTextIcon(tv_sort_time, ic!!)
            tv_sort_distance.setTextColor(col_selected)
            setTextIcon(tv_sort_distance, ic_selected!!)
            tv_sort_area.setTextColor(col)
            setTextIcon(tv_sort_area, ic!!)

            currentKey = Const.KEY_DISTANCE
            if (tv_sort_distance.tag as Int == Const.DISTANCE_UP) {
                tv_sort_distance.tag = Const.DISTANCE_DOWN
                setTextIcon(tv_sort_distance, ic_selected_up!!)
                currentRule = Const.RULE_ASC
            } else if (tv_sort_distance.tag as Int == Const.DISTANCE_DOWN) {
                tv_sort_distance.tag = Const.DISTANCE_UP
                setTextIcon(tv_sort_distance, ic_selected!!)
                currentRule = Const.RULE_DESC
            }

            search()
        } else if (type == Const.AREA) {
            EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.SORT_BY_AREA)
            tv_sort_time.setTextColor(col)
            setTextIcon(tv_sort_time, ic!!)
            tv_sort_distance.setTextColor(col)
            setTextIcon(tv_sort_distance, ic!!)
            tv_sort_area.setTextColor(col_selected)
            setTextIcon(tv_sort_area, ic_selected!!)

            currentKey = Const.KEY_AREA
            if (tv_sort_area.tag as Int == Const.AREA_UP) {
                tv_sort_area.tag = Const.AREA_DOWN
                setTextIcon(tv_sort_area, ic_selected_up!!)
                currentRule = Const.RULE_ASC
            } else if (tv_sort_area.tag as Int == Const.AREA_DOWN) {
                tv_sort_area.tag = Const.AREA_UP
                setTextIcon(tv_sort_area, ic_selected!!)
                currentRule = Const.RULE_DESC
            }

            search()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A re-delivered launch replaces the stored intent and reloads the list with the current
        // filters.
        setIntent(intent)
        search()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyRequireListActivity::class.java))
        }

        /**
         * Tag for the load start and end log lines.
         */
        val TAG = "MyRequireListActivity"
    }
}
