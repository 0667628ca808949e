/*
 * Shows the host UsedFieldsActivity's fields as a selectable list and keeps the activity's map
 * page in step with both the list and the selection. FieldListPresenter owns feld2List and reports
 * each page through getContractUsedFieldListSuccess or getContractUsedFieldListFailed. Those
 * callbacks merge the rows, redraw UsedField2Adapter and call showAllFields, which sends every
 * loaded field to the map as JSON. User choices live in choseFields, the same list the adapter
 * holds. Each change of choseFields updates the count label and the activity's next text, and
 * loadMap passes the selection on to the activity presenter.
 */
package com.galronix.app.survey.field.usedlist.frag

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.MapFieldInfo
import com.galronix.app.survey.bean.UsedFieldList
import com.galronix.app.survey.field.gcjStrToWgs84
import com.galronix.app.survey.field.usedlist.UsedField2Adapter
import com.galronix.app.survey.field.usedlist.UsedFieldsActivity
import com.galronix.app.survey.field.usedlist.UsedFieldsSearchActivity
import com.galronix.app.survey.jsapi.FieldJsApi
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_fieldlist.*
import rallatia.Tip
import recyclerview.WrapContentLinearLayoutManager
import widget.LoadHelperView

class FieldListFragement : KtBaseFragment(), FieldListContract.view {
    override fun initArguments(savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity;
        // require, type and the presenter all come from this host.
        usedFieldsActivity = activity as UsedFieldsActivity
        require = usedFieldsActivity.require
        type = require.contract_type
        presenter = FieldListPresenter(this, FieldRepository(), type,require,usedFieldsActivity.from)
    }

    private var loadHelperView: LoadHelperView? = null
    /**
     * Passed unchanged to every presenter refresh and loadMore call from this fragment.
     */
    private var searchKey: String = ""
    override fun getContentViewId(): Int {
        return R.layout.fragment_fieldlist
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // initList runs before the first refresh so the adapter and refresh listeners exist when
        // the first result arrives.
        initList()
        initSearch()
        presenter.refresh(searchKey)
    }

    private fun initSearch() {
        layout_search.setOnNoDoubleClickListener {
            // The current selection reaches the search screen through the static
            // Const.choseFieldList; request code 1 is what the host receives back.
            Const.choseFieldList = choseFields
            UsedFieldsSearchActivity.launchForResult(usedFieldsActivity,1, require,usedFieldsActivity.from)
        }
        mAll.setOnNoDoubleClickListener {
            // Toggle by count only: when every loaded field is chosen, the selection is cleared,
            // otherwise all fields are chosen. For example, 3 of 5 chosen becomes 5 chosen, and 5
            // of 5 becomes 0.
            val hasChoseAll = choseFields.size
            choseFields.clear()
            if (hasChoseAll != presenter.feld2List.size) {
                choseFields.addAll(presenter.feld2List)
            }
            // The chose_count resource is filled with the count and then parsed as HTML.
            mChoseCount.text = Html.fromHtml(String.format(getString(R.string.chose_count), (choseFields.size)))
            usedFieldsActivity.updateNextTxt(choseFields.size)
            loadMap(true)
            usedField2Adapter?.run {
                // initMap is run after each wholesale change of choseFields, before the redraw.
                initMap()
                notifyDataSetChanged()
            }
        }
        flCollapse.setOnNoDoubleClickListener {
            usedFieldsActivity.collapsePlot()
        }
    }

    private lateinit var usedFieldsActivity: UsedFieldsActivity
    lateinit var presenter: FieldListContract.Presenter
    private lateinit var type: String
    private lateinit var require: Require

    /**
     * The adapter keeps this exact instance, so the list is only changed in place. Reassigning it
     * would leave the adapter reading a stale list.
     */
    var choseFields = ArrayList<Field2>()

    private fun initList() {
        loadHelperView = LoadHelperView(requireContext())
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                presenter.loadMore(searchKey)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                presenter.refresh(searchKey)
            }
        })
        //已选地块不能刷新
        refreshLayout.setEnableRefresh(usedFieldsActivity.from!=Const.USED_FIELD)
        // Load more stays off until a full page arrives in getContractUsedFieldListSuccess.
        refreshLayout.setEnableLoadMore(false)

        mChoseCount.text = Html.fromHtml(String.format(getString(R.string.chose_count), 0))
        recyclerview.layoutManager = WrapContentLinearLayoutManager(
            recyclerview.context
        )
        recyclerview.setHasFixedSize(true)
        usedField2Adapter = UsedField2Adapter(recyclerview.context, presenter.feld2List,choseFields,usedFieldsActivity.from)
        usedField2Adapter.setOnItemClickListener { _, view, position, _ ->
            if (refreshLayout.isRefreshing) return@setOnItemClickListener
            val map = usedField2Adapter.map
            val isChose = map[position] as Boolean
            usedField2Adapter.map[position] = !isChose
            // Matches are found by id plus localIndex, so selecting an already chosen field adds
            // no duplicate. Deselecting removes the clicked row only when such a match exists.
            var shouldDeleteFeilds = mutableListOf<Field2>()
            if (!isChose) {
                choseFields.forEach { it ->
                    if (TextUtils.equals(it.id, presenter.feld2List[position].id) && it.localIndex == presenter.feld2List[position].localIndex) {
                        shouldDeleteFeilds.add(it)
                    }
                }
                if (shouldDeleteFeilds.isEmpty()) {
                    choseFields.add(presenter.feld2List[position])
                }
            } else {
                choseFields.forEach { it ->
                    if (TextUtils.equals(it.id, presenter.feld2List[position].id) && it.localIndex == presenter.feld2List[position].localIndex) {
                        shouldDeleteFeilds.add(it)
                    }
                }
                if (shouldDeleteFeilds.isNotEmpty()) {
                    choseFields.remove(presenter.feld2List[position])
                }
            }
            mChoseCount.text = Html.fromHtml(String.format(getString(R.string.chose_count), (choseFields.size)))
            usedFieldsActivity.updateNextTxt(choseFields.size)
            loadMap(true)
            usedField2Adapter.notifyDataSetChanged()
        }
        recyclerview.adapter = usedField2Adapter
    }

    /**
     * Rebuilds the selection from positions in feld2List. For example, [0, 4] with three loaded
     * fields selects only field 0, and the count shows 1.
     */
    public fun updateChoseFields(array: Array<Int>) {
        choseFields.clear()
        array.forEach {
            // An index beyond the loaded list is skipped; later indices and the adapter and count
            // updates below still run.
            if (it > presenter.feld2List.size - 1) {
                return@forEach
            }
            choseFields.add(presenter.feld2List[it])
        }
        usedField2Adapter?.run {
            initMap()
            notifyDataSetChanged()
        }
        mChoseCount.text = Html.fromHtml(String.format(getString(R.string.chose_count), (choseFields.size)))
        usedFieldsActivity.updateNextTxt(choseFields.size)
    }

    /**
     * Scrolls the list to the field the map page picked, named by its field_id (localIndex for
     * mode 2 fields, the server id otherwise, as showAllFields sends them).
     */
    fun toStreamingEtlement(fieldId: String) {
        val index = presenter.feld2List.indexOfFirst {
            fieldId == if (it.mode == 2) it.localIndex.toString() else it.id
        }
        // indexOfFirst gives -1 when no field matches, and then the list does not scroll.
        if (index >= 0) recyclerview.scrollToPosition(index)
    }

    public fun refresh() {
        presenter.refresh(searchKey)
    }

    lateinit var usedField2Adapter: UsedField2Adapter
    /**
     * Hands the selection to the activity presenter 100 ms later on the main thread. The lifecycle
     * binding drops the delivery if the fragment's lifecycle ends first.
     */
    fun loadMap(isLoadMore: Boolean) {
        Observable.just(UsedFieldList(choseFields, isLoadMore))
            .bindToLifecycle(getLifecycleOwner())
            .subscribeOn(Schedulers.single())
            .delay(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { i: UsedFieldList ->  usedFieldsActivity.presenter.handleUsedFieldList(i.field2s,i.isLoadMore)}
    }


    /**
     * Makes only the first showAllFields call wait two seconds before drawing; later calls draw at
     * once.
     */
    var isFirstShowAllField=true
     fun showAllFields() {
         Observable
             .fromCallable {
                 // Runs on the subscribing thread, because no subscribeOn is set.
                 presenter.feld2List
             }
             .map {  it ->
                 val mapPointInfos = mutableListOf<MapFieldInfo>()
                 it.forEach {
                     val mapFieldInfo = MapFieldInfo()
                     mapFieldInfo.fieldName = it.name
                     mapFieldInfo.is_used = it.isUsed()
                     // Mode 2 fields are keyed by localIndex and drawn from borderData. Other
                     // fields are keyed by server id and use borderData only when isNeedUpdate is
                     // set, else field_path. Every path is converted with gcjStrToWgs84.
                     if (it.mode == 2) {
                         mapFieldInfo.field_id = it.localIndex.toString()
                         mapFieldInfo.field_path = it.borderData.gcjStrToWgs84()
                     } else {
                         mapFieldInfo.field_id = it.id
                         if (it.isNeedUpdate) {
                             mapFieldInfo.field_path = it.borderData.gcjStrToWgs84()
                         } else {
                             mapFieldInfo.field_path = it.field_path.gcjStrToWgs84()
                         }
                     }
                     // field_area is parsed as a float and converted by I18nUtil.conversionMuArea
                     // before display.
                     mapFieldInfo.field_area = I18nUtil.conversionMuArea(it.field_area.toFloat(),false);
                     mapPointInfos.add(mapFieldInfo)
                 }
                 Gson().toJson(mapPointInfos);
             }
             .flatMap {
                 if (isFirstShowAllField) {
                     isFirstShowAllField=false
                     Observable.just(it).delay(2, TimeUnit.SECONDS)
                 } else {
                     Observable.just(it)
                 }
             }
             .lifecycle(getLifecycleOwner())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe({ i ->
                 usedFieldsActivity.loadJsUrl(FieldJsApi.CLEAR_ALL)
                 usedFieldsActivity.loadJsUrl(String.format(FieldJsApi.ADD_ALL_FIELD_LIST, i));
                 usedFieldsActivity.presenter.handleUsedFieldList(choseFields,true)
             }, {})

    }

    override fun getContractUsedFieldListSuccess(field2s: List<Field2>) {
        // Page 1 replaces the list and ends the refresh animation; any later page appends and ends
        // load more.
        if (1 == presenter.getPage()) {
            presenter.feld2List.clear()
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        field2s.forEach {
            var shouleDeleteLocalFeilds = mutableListOf<Field2>()
            presenter.feld2List.forEach { it1 ->
                if (TextUtils.equals(it.id, it1.id) && it.localIndex == it1.localIndex) {
                    shouleDeleteLocalFeilds.add(it1)
                }
            }
            if (shouleDeleteLocalFeilds.isEmpty()) {
                presenter.feld2List.add(it)
            }
        }
        showAllFields()
        // More pages are offered only in USED_FIELD mode and only when the page came back full.
        // With a page size of 20, 20 rows keep load more on and 13 rows turn it off.
        refreshLayout.setEnableLoadMore(usedFieldsActivity.from == Const.USED_FIELD&&field2s.size==presenter.getPageSize())
        usedField2Adapter.initMap()
        usedField2Adapter.notifyDataSetChanged()

        // An empty list swaps the refresh content to the empty view; otherwise the list is put
        // back.
        if (presenter.feld2List.isEmpty()) {
            loadHelperView!!.loadEmptyPolt()
            refreshLayout.setRefreshContent(loadHelperView!!)
        } else {
            refreshLayout.setRefreshContent(recyclerview)
        }
        mChoseCount.text = Html.fromHtml(String.format(getString(R.string.chose_count), (choseFields.size)))
    }

    /**
     * Makes list the selection and puts it at the head of feld2List, followed by loaded fields not
     * in list. For example, list [B] with loaded [A, B, C] gives [B, A, C], with B chosen.
     */
    public fun updateUI(list: List<Field2>) {
        choseFields.clear()
        choseFields.addAll(list)
        var loseFileds = mutableListOf<Field2>()
        loseFileds.addAll(list)
        presenter.feld2List.forEach { feild ->
            var shouldDeleteFeild = mutableListOf<Field2>()
            list.forEach { choseFrim ->
                if (TextUtils.equals(feild.id, choseFrim.id) && feild.localIndex == choseFrim.localIndex) {
                    shouldDeleteFeild.add(choseFrim)
                }
            }
            if (shouldDeleteFeild.isEmpty()) {
                loseFileds.add(feild)
            }
        }
        presenter.feld2List.clear()
        presenter.feld2List.addAll(loseFileds)
        usedField2Adapter.initMap()
        usedField2Adapter.notifyDataSetChanged()
        mChoseCount.text = Html.fromHtml(String.format(getString(R.string.chose_count), (choseFields.size)))
        showAllFields()
        usedFieldsActivity.updateNextTxt(choseFields.size)
    }

    override fun getContractUsedFieldListFailed() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // The error view replaces the content only when nothing is loaded; rows already shown stay
        // visible.
        if (presenter.feld2List.isEmpty()) {
            loadHelperView!!.loadError()
            refreshLayout.setRefreshContent(loadHelperView!!)
        }
    }

    override fun stop() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun showRefreshLoading() {
        // Avoids stacking a second loading tip over one already shown.
        if (!Tip.isShowing()) {
            Tip.showLoading(context)
        }
    }

    override fun delayDismiss() {
        // The loading tip closes 1800 ms after this call.
        Tip.delayDismiss(1800L)
    }

    companion object {

        public fun getTAG(): String {
            // Gives callers the private TAG value.
            return this.TAG
        }

        private val TAG = "FieldListFragement"
    }
}
