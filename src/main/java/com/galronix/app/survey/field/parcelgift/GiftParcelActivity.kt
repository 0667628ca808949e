/*
 * Shows a searchable, paged, expandable list of plot groups, lets the user pick plots, looks up a
 * pilot, and after confirmation copies the chosen plots to that pilot. Pull-to-refresh, load-more,
 * search and clearing the search box all go through loadData, which asks the presenter for a page.
 * The presenter answers through the GiftParcelView callbacks, which append rows and set which
 * groups are expanded. mList and the two selection lists are handed to the adapter when it is
 * built. The Next menu item opens the pilot dialog; getPilotSuccess then confirms and starts the
 * copy.
 */
package com.galronix.app.survey.field.parcelgift

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import base.BaseDialog
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.LimitClick
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mars.xlog.Log
import dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_gift_parcel.*
import rallatia.Tip
import widget.LoadHelperView

class GiftParcelActivity : KtBaseActivity(), GiftParcelView {
    var giftParcelPresenter: GiftParcelPresenter? = null
    var giftParcelAdapter: GiftParcelAdapter? = null
    /**
     * Next page to request. Refresh resets it to 1, and only getFieldSuccess advances it, so a
     * failed load asks for the same page again.
     */
    var pageNum = 1
    /**
     * Also decides load-more: a returned page shorter than this turns load-more off.
     */
    var pageSize = 20
    var mList=ArrayList<GiftGroup>()
    var loadHelperView:LoadHelperView?=null
    var giftParcelPilotDialog:GiftParcelPilotDialog?=null
    /**
     * Selection lists filled through the adapter; onOptionsItemSelected checks the size of
     * choseFieldIds.
     */
    var choseReqs= ArrayList<String>()
    var choseFieldIds= ArrayList<String>()
    /**
     * Sent with every request. It changes only on an explicit search or when the box is emptied,
     * so typing alone does not change the results.
     */
    var searchKey=""
    override fun initViews(savedInstanceState: Bundle?) {
        val toolBarOptions = ToolBarOptions()
        toolBarOptions.titleString=getString(R.string.gift_plots)
        setToolBar(toolBarOptions)
        loadHelperView= LoadHelperView(this)
        mParcelLv?.let {
            giftParcelAdapter=GiftParcelAdapter(this,mList,choseReqs,choseFieldIds)
            it.setGroupIndicator(null)
            it.setAdapter(giftParcelAdapter)
        }
        giftParcelPresenter= GiftParcelPresenter(this)
        mSmartRefresh.let {
            // Load-more stays off until a full first page shows there may be more.
            it.setEnableLoadMore(false)
            it.setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh starts again from page 1, and loadData clears the old rows for
                    // page 1.
                    pageNum=1
                    loadData()
                }
            })
            it.setOnLoadMoreListener(object : OnLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
            // The first load goes through onRefresh like any later refresh.
            it.autoRefresh()
        }
        mSearch.let {
            it.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            // Blocks emoji and caps input at 20 characters.
            it.filters= arrayOf(AndroidUtils.emojiFilter(this),InputFilter.LengthFilter(20))
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Only an empty box reloads at once, with an empty key; non-empty text waits for
                // onSearch.
                override fun afterTextChanged(s: Editable?) {
                    s.toString().run {
                        if(TextUtils.isEmpty(this)){
                            Log.e("GiftParcel","---------清空搜索关键字-------------")
                            searchKey= this
                            mSmartRefresh.autoRefresh()
                        }
                    }
                }
            })
        }
    }

    /**
     * setText("") fires afterTextChanged with empty text, which already resets searchKey and
     * refreshes.
     */
    fun onClearText(view:View){
        if (LimitClick.isFrequentClick(view)) {
            return
        }
        mSearch.run {
            setText("")
            searchKey=text.toString()
        }
    }

    /**
     * Stops whichever of the refresh or load-more indicators is running.
     */
    override fun doFinally() {
        mSmartRefresh.apply {
            if(isRefreshing){
                finishRefresh()
            }
            if(isLoading){
                finishLoadMore()
            }
        }
    }
    fun onSearch(view:View){
        if (LimitClick.isFrequentClick(view)) {
            return
        }
        mSearch.run {
            // Rejects an empty keyword with a toast; clearing the search is left to onClearText.
            if(TextUtils.isEmpty(text.toString())){
                ToastUtils.showShort(R.string.please_enter_keyword)
                return
            }
            searchKey=text.toString()

            Log.e("GiftParcel","---------搜索关键字：$searchKey-------------")
            mSmartRefresh.autoRefresh()
        }
    }

    override fun getContentViewId(): Int
        = R.layout.activity_gift_parcel

    override fun initArguments(savedInstanceState: Bundle?) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_next, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Blocks Next when no plots are chosen or more than 100 field ids are selected (100 is
        // allowed, 101 is refused); both cases return true and skip super.
        if (item.itemId == R.id.next) {
            val fields=giftParcelAdapter?.fields
            if(TextUtils.isEmpty(fields)){
                ToastUtils.showShort(R.string.please_select_plots)
                return true
            }else{
                if(choseFieldIds.size>100){
                    ToastUtils.showShort(R.string.chose_field_too_more)
                    return true
                }
                // fields is non-empty at this point; the dialog gets the presenter so it can start
                // the pilot lookup.
                giftParcelPilotDialog= GiftParcelPilotDialog(this,fields!!,giftParcelPresenter)
                giftParcelPilotDialog?.show()
            }

        }
        return super.onOptionsItemSelected(item)

    }
    private fun loadData(){
        // When offline, shows the error view in place of the list and stops both indicators
        // without sending a request, so pageNum is left unchanged.
        if(!AndroidUtils.isNetworkAvailable(this)){
            loadHelperView?.loadError()
            mSmartRefresh.setRefreshContent(loadHelperView!!)
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            return
        }
        // Shows the loading tip only if it is not already showing.
        if(!Tip.isShowing()){
            Tip.showLoading(this)
        }
        giftParcelPresenter?.listFieldByKeys(searchKey,pageNum,pageSize)
        // For page 1 the old rows are cleared after the request is sent, so the response replaces
        // them instead of being appended to them.
        if(pageNum==1){
            mList.clear()
            giftParcelAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Stops the indicator that belongs to the page just loaded, then advances the page and
     * appends. Example: 20 rows on page 1 give pageNum 2 with load-more on; 7 rows turn load-more
     * off.
     */
    override fun getFieldSuccess(list: ArrayList<GiftGroup>) {
        synchronized(mList){
            if (pageNum == 1) {
                mSmartRefresh.finishRefresh()
            } else {
                mSmartRefresh.finishLoadMore()
            }
            pageNum++
            mList.addAll(list)
            updateUi()
            mSmartRefresh.setEnableLoadMore(list.size >= pageSize)
            // The empty view shows only when no rows have built up on any page.
            if (mList.isEmpty()) {
                loadHelperView?.loadEmptyRequire()
                mSmartRefresh.setRefreshContent(loadHelperView!!)

            } else {
                mSmartRefresh.setRefreshContent(mParcelLv)
            }
        }
    }

    // A group is expanded when one of its fields matches the search text by name or id
    fun isExpand(group:GiftGroup):Boolean{
        // Reads the live text of the search box, not searchKey, and skips any field that has no
        // name or no id.
        group?.run {
            field_info?.run {
                for (it in this){
                    if(!TextUtils.isEmpty(it.field_name)&&!TextUtils.isEmpty(it.id)){
                        if(it.field_name!!.contains(mSearch.text,true)||it.id!!.contains(mSearch.text,true)){
                            return true
                        }
                    }else{
                        continue
                    }
                }
            }
        }
        return false
    }
    /**
     * Resets the adapter's map, then expands each group that matches the search box text and
     * collapses all the others. When the box is empty, every group is collapsed.
     */
    fun updateUi(){
        giftParcelAdapter?.run {
            giftParcelAdapter?.initMap()
            mList.forEach {
                // indexOf returns the first equal element, so equal groups would all map to the
                // first one's position.
                val index=mList.indexOf(it)
                if(index!=-1){
                    if(!TextUtils.isEmpty(mSearch.text)&&isExpand(it)){
                        mParcelLv?.expandGroup(index)
                    }else{
                        mParcelLv?.collapseGroup(index)
                    }

                }
            }
        }
    }

    override fun getPilotSuccess(pilot: Pilot,phone:String) {
        // Shows the pilot's phone in the confirmation; on confirm, copies the adapter's currently
        // chosen fields to pilot.id.
        CommonDialog.newBuilder(this).setMessage(String.format(getString(R.string.is_confirm_gift),phone)).setOnConfirmClickListener(object:BaseDialog.OnConfirmClickListener{
            override fun onConfirm(view: View): Boolean {
                giftParcelPresenter?.run {
                    copyField2(giftParcelAdapter?.fields!!,pilot.id)
                }
                return true
            }
        }).build().show()
    }

    override fun getPilotFail() {
        ToastUtils.showShort(R.string.get_piolet_fail)
    }

    override fun copyFieldSuccess() {
        ToastUtils.showShort(R.string.gifts_plots_success)
        finish()
    }

    /**
     * Tells a network failure apart from other failures, then hides the loading tip.
     */
    override fun copyFieldFail(isNetWorkError: Boolean) {
        if(isNetWorkError){
            ToastUtils.showShort(R.string.net_disconnected)
        }else{
            ToastUtils.showShort(R.string.gifts_plots_faild)
        }
        Tip.dismiss()
    }

    override fun copyFieldError(message: String?) {
        // A null message shows nothing.
        message?.run {
            ToastUtils.showShort(message)
        }
    }


}
