/*
 * Lets the user search their own customer history by keyword and send one picked customer back to
 * the caller. On start it loads the history with an empty keyword, and the search button reloads
 * it with the trimmed keyword. Each successful response replaces the contents of mItemList, which
 * the adapter shares. Only entries with a non-blank c_tel are kept, and the response decides
 * whether the list or the empty text is shown. Tapping a row returns that customer under the "obj"
 * extra with RESULT_OK and closes the screen.
 */
package com.galronix.app.survey.require.team.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.api.TeamAPI
import com.galronix.app.survey.require.team.adapter.CustomerListAdapter
import com.galronix.app.survey.require.team.bean.CustomerInfo
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.lib.retrofit.extension.exception.RequestException
import kotlinx.android.synthetic.main.activity_search_customer.*
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import utils.InputFilterUtils

/**
 * Des：查找客户
 */
class SearchCustomerActivity : KtBaseActivity() {
    /**
     * This is the same list instance that is handed to the adapter, so it is changed in place with
     * clear and addAll; assigning a new list here would leave the adapter showing old rows.
     */
    private var mItemList: ArrayList<CustomerInfo> = ArrayList()
    private lateinit var mAdapter: CustomerListAdapter

    companion object {
        /**
         * 供外部启动
         */
        fun launcher(activity: Activity, requestCode: Int) {
            // The caller gets the chosen customer in onActivityResult for this requestCode, under
            // the "obj" extra.
            activity.startActivityForResult(Intent(activity, SearchCustomerActivity::class.java), requestCode)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_search_customer

    override fun initArguments(savedInstanceState: Bundle?) {
    }


    override fun initViews(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.select_customer))
        etKeyword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etKeyword.filters = arrayOf(InputFilterUtils.normal, InputFilter.LengthFilter(20))
        //内容区域
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.addItemDecoration(DividerItemDecoration(1.0f))
        mAdapter = CustomerListAdapter(rvContent, mItemList, R.layout.customer_item)
        rvContent.adapter = mAdapter

        //搜索事件
        btnSearch.setOnClickListener {
            // Input that is only whitespace counts as empty, so it shows the toast and sends no
            // request. The keyword passed on is trimmed, so " Li " is searched as "Li".
            if (etKeyword.text.trim().isEmpty()) {
                ToastUtils.showLong(R.string.please_input_keyword)
                return@setOnClickListener
            }
            loadHistory(etKeyword.text.trim().toString())
        }

        //点击事件
        mAdapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<CustomerInfo> {
            override fun onItemClick(view: View?, info: CustomerInfo, postion: Int) {
                val intent = Intent()
                // Reads by position from the filtered list the adapter shows, so the position
                // matches the tapped row.
                intent.putExtra("obj", mItemList[postion])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // The first load uses the default empty keyword.
        loadHistory()
    }

    /**
     * 加载历史客户信息
     */
    private fun loadHistory(keyword: String = "") {
        // With no current user, nothing is requested and no loading tip appears, so the list keeps
        // its initial state.
        val userInfo = UserInfoDataSourse.getInstance().currentUserInfo ?: return
        Tip.showLoading(context)
        RetrofitFactory.getInstance().getCrmService(TeamAPI::class.java).getCustomerHistory(userInfo.id, keyword)
                .applyScherdulers()
                .lifecycle(this)
                .subscribe(object : BaseObserver<List<CustomerInfo>>() {
                    override fun onSuccess(result: BaseResponse<List<CustomerInfo>>?) {
                        Tip.dismiss()
                        // A null response leaves the previous list and visibility as they were,
                        // although the loading tip is still dismissed.
                        result?.let {
                            //只显示有电话的
                            mItemList.clear()
                            // Drops customers whose c_tel is null, empty or only whitespace; for
                            // tels "123", " " and null, only the first customer stays.
                            mItemList.addAll(it.result.filter { info ->
                                !info.c_tel.isNullOrEmpty() && info.c_tel.trim().isNotEmpty()
                            })
                            mAdapter.notifyDataSetChanged()
                            // Exactly one of the list and the empty-state text is visible after
                            // each successful load.
                            rvContent.visibility = if (mItemList.isNotEmpty()) View.VISIBLE else View.GONE
                            tvEmpty.visibility = if (mItemList.isEmpty()) View.VISIBLE else View.GONE
                        }
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        Tip.dismiss()
                        // A failure always dismisses the tip, but a message is shown only when a
                        // throwable is given.
                        e?.let {
                            ToastUtils.showLong(RequestException.getMessage(e))
                        }
                    }
                })
    }

}
