/*
 * Shows the fields of one Require passed in the launch intent, lets the user select them, and then
 * moves the selected ones through RequireListActivity or deletes them through the presenter. A
 * pull-to-refresh calls presenter.getFields, and the presenter reports back through
 * getFieldSuccess, getFieldFail and deleteSuccess. mList holds the rows and choseFields holds the
 * selection; the adapter gets both lists, so they are changed in place and never reassigned. A
 * search screen returns chosen fields as JSON in onActivityResult, and updateUI moves them to the
 * top and selects them.
 */
package com.galronix.app.survey.require.landgift

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.RefreshList
import com.galronix.app.survey.field.usedlist.UsedFieldsSearchActivity
import com.galronix.app.survey.require.RequireListActivity
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.DataNotifyState
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.dataChangePublisher
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.notifyDataChanged
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import dialog.CommonDialog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import widget.LoadHelperView

class LandGiftActivity : KtBaseActivity(), LandGiftView {

    /**
     * Rows shown by the adapter, kept unique by id. The same instance is given to LandGiftAdapter,
     * so updates use clear and addAll to keep the adapter in sync.
     */
    var mList:ArrayList<Field2> = arrayListOf()
    /**
     * Current selection, shared by reference with the adapter and with Const.choseFieldList. Its
     * ids are joined with commas for the move and delete actions.
     */
    var choseFields:ArrayList<Field2> = arrayListOf()
    var loadHelperView: LoadHelperView? = null
    var landGiftAdapter:LandGiftAdapter? = null
    var presenter:LandGiftPresener? = null
    var require:Require? = null
    companion object {
        /**
         * The Require is put in as a Serializable extra, and initArguments casts it back as
         * non-null. The activity must therefore be started with this extra, for example through
         * this method.
         */
        fun launch(context: Context, require: Require) {
            val intent = Intent(context, LandGiftActivity::class.java)
            intent.putExtra(Const.KEY_REQUIRE,require)
            context.startActivity(intent)
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        // Created before initViews, because the refresh listener and the delete dialog call it.
        presenter = LandGiftPresener(this)
        require = intent.getSerializableExtra(Const.KEY_REQUIRE) as Require
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_land_gift
    }



    override fun initViews(savedInstanceState: Bundle?) {
        setToolBar(ToolBarOptions().apply {
            // Needs require to be set already, which initArguments does before the views are
            // built.
            titleString = require!!.requirement_name
        })
        initSearch()
        initList()
    }

    private fun initSearch(){
        findViewById<LinearLayout>(R.id.layout_search).setOnNoDoubleClickListener {
            // Publishes the current selection before the search opens. Request code 1 is the only
            // code onActivityResult handles.
            Const.choseFieldList = choseFields
            UsedFieldsSearchActivity.launchForResult(this,1,require!!,Const.LANDGIFT)
        }

        findViewById<LinearLayout>(R.id.llAllChose).setOnNoDoubleClickListener{
            if (mList.isEmpty()){
                return@setOnNoDoubleClickListener
            }
            // Select-all toggle that compares sizes only. With 3 of 5 selected, all 5 become
            // selected; with 5 of 5 selected, the selection is cleared.
            val allSelected = choseFields.size == mList.size
            choseFields.clear()
            if (!allSelected){
                choseFields.addAll(mList)
            }
            findViewById<TextView>(R.id.choseCount).text = Html.fromHtml(String.format(getString(R.string.total_selected),choseFields.size))
            landGiftAdapter?.apply {
                // The adapter is re-initialised and redrawn after this bulk change to the
                // selection.
                initMap()
                notifyDataSetChanged()
            }
            // allSelected holds the state before the toggle, so true here means everything was
            // just cleared and the icon shows unchecked.
            findViewById<ImageView>(R.id.iv).setImageResource(if (allSelected) R.drawable.ic_big_unchecked else R.drawable.ic_big_checked)
        }


        // 先发出一次默认值，再监听列表刷新通知
        Observable.merge(Observable.fromCallable { RefreshList },
                dataChangePublisher
                .filter { it.data is RefreshList }
                .takeUntil {
                    // takeUntil still passes on the event that ends the stream. The next filter
                    // sees it, and an ON_ERROR event is rethrown into the subscriber's empty error
                    // handler.
                    it.state == DataNotifyState.ON_ERROR||it.state == DataNotifyState.ON_COMPLETED
                }
                .filter {
                    if (it.state == DataNotifyState.ON_ERROR) throw it.throwable!!
                    return@filter true
                }
                .map { it.data }
                .cast(RefreshList::class.java))
                .observeOn(Schedulers.io())
                .applyScherdulers()
                .lifecycle(this).subscribe({
                    // Runs once for the value from fromCallable and then once for each RefreshList
                    // notification. Each run drops the selection and starts a refresh, which
                    // reaches onRefresh and then getFields.
                    choseFields.clear()
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
                },{})
    }

    override fun deleteSuccess() {
        // Clears the selection, reloads the list, then broadcasts RefreshList so other subscribers
        // to dataChangePublisher can react.
        showShortMessage(R.string.delete_field_success)
        choseFields.clear()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
        RefreshList.notifyDataChanged()
    }


    private fun initList(){

        loadHelperView = LoadHelperView(this)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Results come back in getFieldSuccess while the layout is still refreshing, which
                // makes that method replace the list.
                presenter?.getFields(require!!.requirement_id)
            }

            // Left empty because load-more is switched off a few lines below.
            override fun onLoadMore(refreshlayout: RefreshLayout) {

            }

        })
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setEnableRefresh(true)//启用下拉刷新
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setEnableLoadMore(false)//禁用上拉加载
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()

        // The counter starts at zero before any data arrives.
        findViewById<TextView>(R.id.choseCount).text = Html.fromHtml(String.format(getString(R.string.total_selected),0))
        findViewById<TextView>(R.id.tvMove).setOnNoDoubleClickListener {
            if (choseFields.isEmpty()){
                ToastUtils.showShort(R.string.chose_field_warn)
                return@setOnNoDoubleClickListener
            }
            // Moving needs between 1 and 100 selected fields. For selected ids 7 and 9,
            // RequireListActivity receives the string "7,9".
            if (choseFields.size>100){
                showShortMessage(R.string.chose_field_too_more)
                return@setOnNoDoubleClickListener
            }
            val choseIDs = choseFields.map { it.id }.joinToString(",")
            RequireListActivity.launch(this,Const.LANDGIFT,require!!.requirement_id,choseIDs)
        }
        findViewById<TextView>(R.id.tvDelete).setOnNoDoubleClickListener {
            if (choseFields.isEmpty()){
                ToastUtils.showShort(R.string.chose_field_warn)
                return@setOnNoDoubleClickListener
            }
            if (choseFields.size>100){
                showShortMessage(R.string.chose_field_too_more)
                return@setOnNoDoubleClickListener
            }
            // The delete request uses the same rules as moving. It is sent only after the user
            // confirms, and deleteSuccess follows.
            CommonDialog(this).Builder().setMessage(R.string.delete_chose_field_warn)
                    .setOnConfirmClickListener {
                        val choseIDs = choseFields.map { field2 -> field2.id }.joinToString(",")
                        presenter?.deleteField(choseIDs, require!!.requirement_id)
                        true
                    }
                    .build().show()
        }
        findViewById<RecyclerView>(R.id.mParcelLv).apply {
            this.layoutManager = LinearLayoutManager(this.context)
            this.setHasFixedSize(true)
            val listAdapter = LandGiftAdapter(this.context,mList, choseFields)
            this@LandGiftActivity.landGiftAdapter = listAdapter
            this.setAdapter(listAdapter.apply {
                this.setOnItemClickListener { _,_,position,_ ->
                    val checked = this.map[position] as Boolean
                    this@LandGiftActivity.landGiftAdapter?.apply {
                        map.put(position,!checked)
                        val choseF =mList[position]
                        // Matches by id, not by object identity, so the same field parsed again
                        // from the search JSON still matches.
                        val has = choseFields.filter {
                            it.id == choseF.id
                        }
                        // Adds the field only if it is missing, and removes every entry with the
                        // same id. Repeated clicks therefore never create duplicates.
                        if (!checked){
                            if (has.isEmpty()){
                                choseFields.add(choseF)
                            }
                        }else{
                            if (has.isNotEmpty()){
                                choseFields.removeAll(has)
                            }
                        }
                        //设置全部选中按钮
                        this@LandGiftActivity.findViewById<ImageView>(R.id.iv).setImageResource(if (mList.isNotEmpty() && mList.size == choseFields.size ) R.drawable.ic_big_checked else R.drawable.ic_big_unchecked)
                        this@LandGiftActivity.findViewById<TextView>(R.id.choseCount).text = Html.fromHtml(String.format(getString(R.string.chose_count),choseFields.size))
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun getFieldFail() {
    }

    /**
     * Makes the search result the whole selection and moves it to the top of the list. With mList
     * [A,B,C] and list [C], mList becomes [C,A,B] and choseFields becomes [C]. Chosen fields that
     * are not in mList are also added, so the list can grow.
     */
    fun updateUI(list:List<Field2>){
        choseFields.clear()
        choseFields.addAll(list)
        val all = java.util.ArrayList<Field2>()
        all.addAll(choseFields)
        // Keeps the order of the other rows and skips any row whose id is already in the chosen
        // list.
        for (field in mList){
            val hasFields = list.filter {
                it.id == field.id
            }
            if (hasFields.isEmpty()){
                all.add(field)
            }
        }
        mList.clear()
        mList.addAll(all)
        // The adapter is re-initialised because rows changed position; after that the select-all
        // icon and the counter are updated.
        landGiftAdapter?.initMap()
        landGiftAdapter?.notifyDataSetChanged()
        findViewById<ImageView>(R.id.iv).setImageResource(if (mList.isNotEmpty() && mList.size == choseFields.size ) R.drawable.ic_big_checked else R.drawable.ic_big_unchecked)
        findViewById<TextView>(R.id.choseCount).text = Html.fromHtml(String.format(getString(R.string.chose_count),choseFields.size))
    }

    override fun getFieldSuccess(fields: ArrayList<Field2>) {
        // A refresh replaces mList; any other call appends to it. The selection is left untouched,
        // so fields chosen before a refresh stay in choseFields.
        if (findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).isRefreshing){
            mList.clear()
            findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
        }
        // Drops duplicate ids both within the response and against rows already present. For
        // example, fields [A,B,A] give [A,B].
        for (field in fields) {
            val hasFields = mList.filter {
                it.id == field.id
            }
            if (hasFields.isEmpty()){
                mList.add(field)
            }
        }
        landGiftAdapter?.initMap()
        landGiftAdapter?.notifyDataSetChanged()
        // An empty result swaps the refresh content to the placeholder view, and a non-empty
        // result puts the RecyclerView back.
        if (mList.isEmpty()){
            loadHelperView!!.loadEmptyPolt()
            findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setRefreshContent(loadHelperView!!)
        }else{
            findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setRefreshContent(findViewById<RecyclerView>(R.id.mParcelLv))
        }
        // The icon is checked only when the list is non-empty and the selection is the same size
        // as the list.
        findViewById<ImageView>(R.id.iv).setImageResource(if (mList.isNotEmpty() && mList.size == choseFields.size ) R.drawable.ic_big_checked else R.drawable.ic_big_unchecked)
        findViewById<TextView>(R.id.choseCount).text = Html.fromHtml(String.format(getString(R.string.chose_count),choseFields.size))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only the result of the search screen started with request code 1. Any other
        // result goes straight to super.
        if (resultCode ==Activity.RESULT_OK && requestCode ==1&& data!=null){
            // KEY_DATA holds a JSON array of Field2 objects, which is parsed with a TypeToken so
            // Gson builds Field2 items and not plain maps.
            val choseList = Gson().fromJson<List<Field2>>(data.getStringExtra(Const.KEY_DATA),object :TypeToken<List<Field2>>(){}.type) as MutableList<Field2>
            updateUI(choseList)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
