/*
 * Shows a paged list of requirements and, depending on the KEY_FROM value in the launching intent,
 * either opens a tapped requirement or lets the user pick a target requirement to move fields
 * into. initViews wires the adapter, refresh layout and buttons to a presenter. Each refresh or
 * load-more asks the presenter for the next page, and its success or failure callback fills
 * mRequireList. pageNum, mRequireList and the adapter's selectPos are shared state: a first page,
 * or DataInfo.mode 1, clears both the list and the selection. A move result or returned plot data
 * finishes the activity.
 */
package com.galronix.app.survey.require

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.RefreshList
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.modles.RequireRepository
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.activity.OfflineRequirementActivity
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.require.landgift.LandGiftActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.notifyDataChanged
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import dialog.ConfirmDialog
import kotlinx.android.synthetic.main.activity_require_list.*
import recyclerview.DividerItemDecoration
import recyclerview.WrapContentLinearLayoutManager
import widget.LoadHelperView

class RequireListActivity : KtBaseActivity(), RequireListContract.View {
    override fun initArguments(savedInstanceState: Bundle?) {
        from = intent.getIntExtra(Const.KEY_FROM, 0)
        // The !! reads throw if these extras are absent; launch always puts them, so its
        // empty-string defaults are enough.
        requirement_id = intent!!.getStringExtra(Const.KEY_REQUIRE)!!
        fieldIds = intent!!.getStringExtra(Const.KEY_DATA)!!
    }

    private var from: Int = 0
    lateinit var presenter: RequireListContract.Presenter
    private lateinit var loadHelperView: LoadHelperView
    private var mRequireList = ArrayList<Require>()
    private lateinit var mRequireAdapter: RequireAdapter
    private var pageNum: Int = 0 //当前请求数据页
    private val PAGE_SIZE: Int = 10

    override fun initViews(savedInstanceState: Bundle?) {
        presenter = RequireListPresenter(this, RequireRepository())
        loadHelperView = LoadHelperView(this)
        mRequireAdapter = RequireAdapter(rv_require, mRequireList, R.layout.item_require, from).apply {
            // In REQUIRE_LIST mode a tap opens the requirement: work_type 0 goes to
            // LandGiftActivity and any other type goes to the plot list. In LANDGIFT or
            // BATCH_TRANSFER mode a tap only marks the row for btnConfirm.
            addOnItemClickListener { _, require, i ->
                if (from == Const.REQUIRE_LIST) {
                    if (require.work_type == 0) {
                        LandGiftActivity.launch(this@RequireListActivity, require)
                    } else {
                        openPlotList(i)
                    }
                } else if (from == Const.LANDGIFT || from == Const.BATCH_TRANSFER) {
                    // Here this is the adapter, because the code runs inside apply.
                    this.selectPos = i
                    this.notifyDataSetChanged()
                }
            }
        }
        // Hidden when the current user's use_client_type is 2; with no current user the safe call
        // yields null, so the entry stays visible.
        llNewRequirements.visibility = if (from == Const.REQUIRE_LIST) {
            if (UserInfoDataSourse.getInstance().currentUserInfo?.use_client_type == 2) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        llConfirm.visibility = if (from == Const.REQUIRE_LIST) View.GONE else View.VISIBLE
        rv_require.apply {
            this.layoutManager = WrapContentLinearLayoutManager(this@RequireListActivity)
            this.addItemDecoration(DividerItemDecoration(AndroidUtils.dip2px(10)))
            this.adapter = this@RequireListActivity.mRequireAdapter
        }
        layout_refresh.apply {
            // Stays off until getRequireListSuccess receives a full page.
            this.setEnableLoadMore(false)
            this.setOnRefreshListener {
                // Resetting to 0 makes the next response count as page 1, which replaces the list
                // instead of appending to it.
                pageNum = 0
                loadData()
            }
            this.setOnLoadMoreListener {
                loadData()
            }
        }
        setToolBar(Util.createOptions(if (from == Const.REQUIRE_LIST) R.string.require_list else R.string.chose_require))

        // Fires the refresh listener, which performs the first load.
        layout_refresh.autoRefresh()
        btnCancel.setOnNoDoubleClickListener {
            finish()
        }
        btnConfirm.setOnNoDoubleClickListener {
            // A selectPos of -1 means no row is chosen, so only a warning is shown.
            if (mRequireAdapter.selectPos == -1) {
                showShortMessage(R.string.chose_req_warn)
            } else {
                // Moves fieldIds from the requirement given in the intent to the selected one; the
                // presenter answers through moveSuccess or moveFail.
                presenter.moveField(fieldIds, requirement_id, mRequireList[mRequireAdapter.selectPos].requirement_id)
            }
        }

        llNewRequirements.setOnNoDoubleClickListener {
            AddRequirementsActivity.launcher(this)
        }
    }

    private var requirement_id = ""
    private var fieldIds = ""

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_cache_field, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_cache) {
            // When DataInfo.mode is 1 the cache action only shows a dialog and consumes the menu
            // item.
            if (DataInfo.mode == 1) {
                ConfirmDialog.newBuilder(this)
                        .setMessage(R.string.offline_cache_field_warn)
                        .build().show()
                return true
            }
            OfflineRequirementActivity.launcher(this)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadData() {
        if (isFinishing) return
        // pageNum counts pages already received, so this requests the next one; after two pages it
        // asks for page 3.
        presenter.getRequireList(pageNum + 1, PAGE_SIZE)
    }

    override fun getRequireListSuccess(data: List<Require>) {
        // pageNum advances only on success, so a failed load retries the same page. Incrementing
        // before the check lets the page-1 response clear stale rows and end the refresh
        // animation, while later pages end load-more.
        pageNum++
        if (pageNum == 1) {
            mRequireList.clear()
            mRequireAdapter.selectPos = -1
            layout_refresh.finishRefresh()
        } else {
            layout_refresh.finishLoadMore()
        }

        // With DataInfo.mode 1, each response replaces the list and paging stays disabled.
        if (DataInfo.mode == 1) {
            mRequireList.clear()
            mRequireAdapter.selectPos = -1
            layout_refresh.setEnableLoadMore(false)
        }
        if (from == Const.REQUIRE_LIST) {
            mRequireList.addAll(data)
        } else if (from == Const.LANDGIFT || from == Const.BATCH_TRANSFER) {
            // Picker modes drop work_type 0 requirements and the source requirement itself. The
            // load-more check below uses the unfiltered size: if 10 rows arrive and 3 are dropped,
            // load-more stays on.
            mRequireList.addAll(data.filter { it.work_type != 0 && it.requirement_id != requirement_id })
        }
        layout_refresh.setEnableLoadMore(DataInfo.mode != 1 && data.size >= PAGE_SIZE) // 不足一页时不再加载更多
        mRequireAdapter.notifyDataSetChanged()
        if (mRequireList.isEmpty()) {
            loadHelperView.loadEmptyRequire()
            layout_refresh.setRefreshContent(loadHelperView)
        } else {
            layout_refresh.setRefreshContent(rv_require)
        }
    }

    /**
     * Failure replaces the whole list with data and leaves pageNum unchanged. It finishes both
     * refresh and load-more because either one may have started the request.
     */
    override fun getRequireListFailed(data: List<Require>) {
        mRequireList.clear()
        mRequireAdapter.selectPos = -1
        mRequireList.addAll(data)
        mRequireAdapter.notifyDataSetChanged()
        layout_refresh.finishRefresh()
        layout_refresh.finishLoadMore()
        if (mRequireList.isEmpty()) {
            loadHelperView.setIconAndHint(R.mipmap.broken_network, R.string.net_connet_error)
            layout_refresh.setRefreshContent(loadHelperView)
        } else {
            layout_refresh.setRefreshContent(rv_require)
            // Rows are still shown, so the network problem appears only as a short message.
            if (!AndroidUtils.isNetworkAvailable(this)) {
                showShortMessage(R.string.check_network)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent for later getIntent calls, then reloads the list with no delay.
        setIntent(intent)
        layout_refresh.autoRefresh(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_REFRESH reloads the list; RESULT_DATA passes plot data back to the caller.
        if (resultCode == Const.RESULT_NULL) return
        when (resultCode) {
            Const.RESULT_REFRESH -> {
                layout_refresh.autoRefresh()
            }
            Const.RESULT_DATA -> {
                if (data != null && data.hasExtra(Const.KEY_DATA)) {
                    // Both casts throw if the extras have other types, and KEY_FIELD2 must also be
                    // present because it is cast to a non-null Field2.
                    val bean = data.getSerializableExtra(Const.KEY_DATA) as UsedFieldResponseDataBean
                    val field2 = data.getSerializableExtra(Const.KEY_FIELD2) as Field2
                    onResultHighPlotData(bean, field2)
                }
            }
        }
    }

    companion object {

        fun launch(context: Context, action: Int, requirement_id: String = "", fieldIds: String = "") {
            val intent = Intent(context, RequireListActivity::class.java)
            intent.putExtra(Const.KEY_FROM, action)
            intent.putExtra(Const.KEY_REQUIRE, requirement_id)
            intent.putExtra(Const.KEY_DATA, fieldIds)
            context.startActivity(intent)
        }
    }

    /**
     * Set by openPlotList. It stays null if no row has been opened, and then both
     * openPlotListActivity and onResultHighPlotData send a null requirement.
     */
    private var mChosenRequire: Require? = null
    internal fun openPlotList(pos: Int) {
        mChosenRequire = mRequireList[pos]
        openPlotListActivity()
    }

    fun openPlotListActivity(){
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(Const.KEY_REQUIRE, mChosenRequire)
        intent.putExtra(Const.KEY_PATH, Const.PATH_REQUIRE)
        startActivity(intent)
        // Finishing removes this list from the back stack, so going back from MainActivity does
        // not return here.
        finish()
    }

    override fun moveSuccess() {
        showShortMessage(R.string.move_field_success)
        finish()
        // Called after finish, on both success and failure, so listeners of RefreshList reload
        // whatever the move outcome.
        RefreshList.notifyDataChanged()
    }

    override fun moveFail() {
        finish()
        RefreshList.notifyDataChanged()
    }

    fun onResultHighPlotData(bean: UsedFieldResponseDataBean?, field2: Field2) {
        // A null bean finishes nothing and sets no result.
        if (bean == null) return
        val intent = Intent()
        intent.putExtra(Const.KEY_REQUIRE, mChosenRequire)
        intent.putExtra(Const.KEY_PATH, Const.PATH_REQUIRE)
        intent.putExtra(Const.KEY_HIGH_RESPONSE, bean)
        intent.putExtra(Const.KEY_FIELD2, field2)
        setResult(0, intent)
        finish()
    }

    override fun getContentViewId(): Int = R.layout.activity_require_list
}
