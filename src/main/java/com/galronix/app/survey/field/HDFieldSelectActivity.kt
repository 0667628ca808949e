/*
 * Lets the user pick one HDField from a paged, searchable server list and hands it back to the
 * launching activity as a result. initViews wires a pull-to-refresh layout whose refresh and
 * load-more callbacks both call getHDMap, which fetches page pageNum for the current mSearchKey
 * into mList, the same list the adapter shows. The selection is the adapter's mSelectPos, an index
 * into mList that is reset whenever page 1 reloads. Confirm returns the chosen item under the
 * "hdfield" extra, and launch starts the screen with Const.REQUEST_CODE_HDMAP.
 */
package com.galronix.app.survey.field

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.HDField
import com.galronix.app.survey.bean.HDFieldList
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import recyclerview.BaseRecyclerAdapter
import widget.LoadHelperView

class HDFieldSelectActivity : KtBaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_hdfiled_select

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    var mLoadHelperView: LoadHelperView? = null

    var mSearch: EditText? = null

    /**
     * Next page to request: set to 1 on refresh and advanced by one after each successful
     * response.
     */
    var pageNum = 1

    var pageSize = 10

    var mAdapter: HDFiedlSelectAdapter? = null

    var mList = arrayListOf<HDField>()

    var mSearchKey: String? = null

    override fun initViews(savedInstanceState: Bundle?) {
        setToolBar(ToolBarOptions().apply { titleId = R.string.select_hd_field })
        mLoadHelperView = LoadHelperView(this)
        mSearch = findViewById(R.id.mSearch)

        val mSmartRefresh = findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
        // Load-more stays off until a response returns a full page.
        mSmartRefresh.setEnableLoadMore(false)
        mSmartRefresh.setOnRefreshListener {
            pageNum = 1
            getHDMap()
        }
        mSmartRefresh.setOnLoadmoreListener {
            getHDMap()
        }
        mSmartRefresh.autoRefresh()

        val mHDFieldLv = findViewById<RecyclerView>(R.id.mHDFieldLv)
        mHDFieldLv.layoutManager = LinearLayoutManager(this)
        mAdapter = HDFiedlSelectAdapter(
            mHDFieldLv,
            mList,
            R.layout.item_hdfield_select
        )
        mAdapter?.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<HDField> {
            override fun onItemClick(view: View?, item: HDField?, position: Int) {
                // Rebinding all rows is what unchecks the previously selected row.
                mAdapter?.mSelectPos = position
                mAdapter?.notifyDataSetChanged()
            }
        })
        mHDFieldLv.adapter = mAdapter
        mSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only clearing the field acts here: it resets the key and reloads the unfiltered
                // list. Typing a keyword does not search until onSearch runs.
                if (TextUtils.isEmpty(s?.toString())) {
                    mSearchKey = s?.toString()
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<Button>(R.id.mConfirm).setOnNoDoubleClickListener {
            mAdapter?.let {
                if (it.mSelectPos == -1) {
                    showShortMessage("请选择高清地块")
                    return@setOnNoDoubleClickListener
                }
                val intent = Intent()
                // The index is valid here because mSelectPos returns to -1 whenever mList is
                // cleared on a page-1 load.
                intent.putExtra("hdfield", mList[it.mSelectPos])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        findViewById<Button>(R.id.mBackNormal).setOnNoDoubleClickListener {
            val intent = Intent()
            // Returns a default HDField with RESULT_OK rather than a cancelled result.
            intent.putExtra("hdfield", HDField())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 清除文本
     */
    fun onClearText(view: View) {
        if (LimitClick.isFrequentClick(view)) {
            return
        }
        // Setting empty text fires afterTextChanged, which already clears the key and starts a
        // refresh.
        mSearch?.setText("")
        mSearchKey = mSearch?.text.toString()
    }

    /**
     * 搜索
     */
    fun onSearch(view: View) {
        if (LimitClick.isFrequentClick(view)) {
            return
        }
        // Empty input is rejected, so the search key changes only here or when the field is
        // cleared.
        if (TextUtils.isEmpty(mSearch?.text.toString())) {
            ToastUtils.showShort("请输入关键字")
            return
        }
        mSearchKey = mSearch?.text.toString()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
    }


    fun getHDMap() {
        // A missing key is sent as an empty string.
        RetrofitFactory.instance.getCrmService(RequireApi::class.java)
            .listMapByUserPermission(pageNum, pageSize, mSearchKey ?: "")
            .lifecycle(this)
            .applyScherdulers()
            .doFinally {
                // doFinally runs after both success and failure, so whichever indicator is running
                // is always stopped.
                val mSmartRefresh = findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
                if (mSmartRefresh.isRefreshing) mSmartRefresh.finishRefresh()
                if (mSmartRefresh.isLoading) mSmartRefresh.finishLoadmore()

                // An empty result shows the load helper view in place of the list.
                if (mList.isEmpty()) {
                    mSmartRefresh.setRefreshContent(mLoadHelperView!!)
                } else {
                    mSmartRefresh.setRefreshContent(findViewById<RecyclerView>(R.id.mHDFieldLv))
                }
            }
            .subscribe(object : BaseObserver<HDFieldList>() {
                override fun onSuccess(t: BaseResponse<HDFieldList>?) {
                    t?.let {
                        // A page-1 response replaces the list and drops the selection, because old
                        // indexes would point at different items.
                        if (pageNum == 1) {
                            mList.clear()
                            mAdapter?.mSelectPos = -1
                        }
                        pageNum += 1
                        mList.addAll(it.result.list)
                        mAdapter?.notifyDataSetChanged()
                        // A full page, such as 10 items when pageSize is 10, leaves load-more on.
                        // Seven items turn it off.
                        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setEnableLoadMore(it.result.list.size == pageSize)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    e?.let { ToastUtils.showShort(RequestException.getMessage(e)) }
                }
            })
    }

    companion object {

        fun launch(context: Context) {

            // Any other context is ignored, since the result must return to an activity.
            if (context is KtBaseActivity) {
                context.startActivityForResult(Intent(context, HDFieldSelectActivity::class.java), Const.REQUEST_CODE_HDMAP)
            }
        }
    }
}
