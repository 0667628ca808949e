/*
 * Lets the user pick a service package from a two-column grid and create an order for it.
 * getGoods_2 loads the packages into the list the adapter displays, and an item click stores the
 * selection in both the adapter and goods. The buy button then calls createOrder, which sends the
 * chosen id and opens PayDialog with the returned order id and payment URL. Both requests show a
 * loading tip that doFinally closes.
 */
package com.galronix.app.survey.qxpay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener

import kotlinx.android.synthetic.main.activity_cloud_extension.*

import rallatia.Tip

import recyclerview.BaseRecyclerAdapter
import recyclerview.StaggeredItemDecoration

import com.galronix.lib.retrofit.extension.exception.RequestException

class QxPayActivity : KtBaseActivity() {

    /**
     * Only an item click sets this, and createOrder stops while it is null.
     */
    var goods: QxGoods? = null
    var mAdatper: QxGoodsAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_cloud_extension
    }

    override fun initArguments(savedInstanceState: Bundle?) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val options = ToolBarOptions()
        options.titleId = R.string.service_extension
        setToolBar(options)

        mInform.setText(getString(R.string.qx_pay_inform))

        // This local refers to the same ArrayList as the list property, so refilling that property
        // in getGoods_2 changes what the adapter shows.
        val list: MutableCollection<QxGoods> = list
        val adapter = QxGoodsAdapter(mRecyclerview, list, R.layout.item_cloud_extension)
        adapter.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<QxGoods> {
            override fun onItemClick(view: View?, item: QxGoods?, position: Int) {
                adapter.mSelectPosition = position
                // This names the property explicitly because the local list above shadows it.
                goods = this@QxPayActivity.list.get(position)
                adapter.notifyDataSetChanged()
            }

        })
        mAdatper = adapter
        mRecyclerview.adapter = adapter
        mRecyclerview.addItemDecoration(StaggeredItemDecoration(AndroidUtil.dp2px(10)))
        mRecyclerview.layoutManager = GridLayoutManager(this, 2)
        /*防双击处理*/
        mBuy.setOnNoDoubleClickListener {
            createOrder()
        }
        getGoods_2()
    }

    fun createOrder() {
        // Copying the property into a local lets the null check smart-cast it for the call below.
        val goods = goods
        if (goods == null) {
            ToastUtils.showShort(R.string.please_select_purchased_services)
            return
        }
        Tip.showLoading(this)
        val qxPayService = RetrofitFactory.instance.getQxPayService(QxPayApi::class.java)
        // Each request orders one unit of the chosen package.
        qxPayService.createOrder(goodsId = goods.id, goodsNum = 1).applyScherdulers().lifecycle(this)
                .doFinally { Tip.dismiss() }.subscribe({
                    // When the response code equals this constant, the result is used; any other
                    // code shows the server message instead.
                    if (it.code == "000000") {
                        val result = it.result
                        // PayDialog needs both an order id and a payment URL, so a response
                        // lacking either shows nothing.
                        if (null != result && !TextUtils.isEmpty(result.goodsOrderId) && !TextUtils.isEmpty(result.payUrl)) {
                            ToastUtils.showShort(R.string.order_create_success)
                            PayDialog.getInstance(result.goodsOrderId!!, result.payUrl!!, cancelable = false).show(supportFragmentManager, "PayDialog")
                        }
                    } else {
                        ToastUtils.showShort(it.message!!)
                    }
                }) { ToastUtils.showShort(RequestException.getMessage(it)) }
    }

    fun getGoods_2() {
        Tip.showLoading(this)
        val qxPayService = RetrofitFactory.instance.getQxPayService(QxPayApi::class.java)
        qxPayService.queryAllGoods().applyScherdulers().lifecycle(this).doFinally { Tip.dismiss() }.subscribe({
            if (it.code == "000000") {
                val result = it.result
                if (null != result) {
                    // Clearing first replaces the earlier packages, so a second load does not
                    // append duplicates.
                    list.clear()
                    list.addAll(result)
                    mAdatper?.notifyDataSetChanged()
                }
            } else {
                ToastUtils.showShort(it.message!!)
            }
        }) { ToastUtils.showShort(RequestException.getMessage(it)) }
    }

    /**
     * This is initialized at construction, so it already exists when initViews hands it to the
     * adapter.
     */
    var list = arrayListOf<QxGoods>()

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, QxPayActivity::class.java))
        }
    }

}
