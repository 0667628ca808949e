/*
 * Shows the plot (field) list of one requirement inside MainActivity and acts as the View side of
 * the plot-list contract: PlotListPresenter holds the list and map lists, and the fragment draws
 * them, opens the dialogs and pages the presenter asks for, and passes row clicks back.
 * Pull-to-refresh clears the rows and calls presenter.onRefresh. Its success or failure callback
 * puts either the RecyclerView or a placeholder view into the refresh layout, then asks for nearby
 * fields around the stored point. EventBus events for divide/merge results, upload checks, taps on
 * map fields and map-center moves arrive on the main thread. initArguments must build the
 * presenter before initViews or setRequire use it, and the bus registration made in initViews is
 * undone in onDestroy.
 */
package com.galronix.app.survey.field.list

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.galronix.app.crm.commlib.base.KtBaseFragment
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.manager.ActivityManager
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.crm.commlib.utils.BitmapUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.gs.lib.routeplan.utils.PositionUtil
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.account.LoginActivity
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.FieldIndex
import com.galronix.app.survey.bean.MapCenter
import com.galronix.app.survey.bean.UploadVerify
import com.galronix.app.survey.field.InputDialog
import com.galronix.app.survey.field.SimulatePlanDialog
import com.galronix.app.survey.field.divide.DivideActivity
import com.galronix.app.survey.field.gcjListToWgs84
import com.galronix.app.survey.field.merge.CommonEvent
import com.galronix.app.survey.field.merge.FieldMergeActivity
import com.galronix.app.survey.field.usedlist.UsedFieldsActivity
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.map.MapModelImp
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.offline.activity.ShareFieldActivity
import com.galronix.app.survey.plot.PlotSheet
import com.galronix.app.survey.require.MyRequireListActivity
import com.galronix.app.survey.require.RequireListActivity
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.util.Const
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.app.util.extensions.setOnNoDoubleClickListener
import com.galronix.moudle.tts.TTSSpeech
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mars.xlog.Log
import dialog.CommonDialog
import dialog.ConfirmDialog
import dialog.InputNameDialog
import dialog.PlotDialog
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import recyclerview.WrapContentLinearLayoutManager
import widget.LoadHelperView
import java.io.Serializable

class PlotListFragment : KtBaseFragment(), PlotListContract.View, Serializable {
    /**
     * Assigned only in onAttach when the host is a MainActivity; if it is never assigned, any read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: MainActivity
    lateinit var presenter: PlotListContract.Presenter
    private lateinit var mField2Adapter: Field2Adapter
    /**
     * Kept so dismissPlotInfoDialog can close the dialog that showPlotInfoDialog opened.
     */
    private var fieldInfoDialog: FieldInfoDialog? = null
    /**
     * showRenameDialog dismisses and drops any earlier instance before it builds a new one, so at
     * most one rename dialog is open from here.
     */
    var renameDialog: InputDialog? = null
    /**
     * Placeholder put into the refresh layout when the list is empty, showing either the
     * empty-plot look or the network-error icon and hint.
     */
    private lateinit var loadHelperView: LoadHelperView
    // kept here: an empty list shows loadHelperView in its place, which takes it out of the view tree
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Time of the last nearby-field request made from a map-center event, used to allow at most
     * one such request per 1000 ms.
     */
    private var lastRequestTime: Long = 0
    /**
     * lat and lon hold the point the last nearby-field request was made for. They start at
     * MapModelImp.mLatLng and move only when a map-center event triggers a new request.
     */
    private var lat = MapModelImp.mLatLng.latitude  ?: 0.0
    private var lon = MapModelImp.mLatLng.longitude  ?: 0.0

    /**
     * Path code read from the intent in setRequire; onCancel uses it to choose which requirement
     * list to reopen, and it stays 0 when the intent has no KEY_PATH.
     */
    var fromWhere: Int = 0

    /**
     * Set by setRequire; showShareFieldPage dereferences it with !!, so setRequire must run first.
     */
    private var require: Require? = null
    private var inputFiledName: Dialog? = null
    /**
     * Read back by the presenter through getSearchKey. It changes only when the search button is
     * pressed or the search box is emptied.
     */
    private var searchKey = ""

    /**
     * Only a MainActivity host is stored; with any other host, mActivity stays unassigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            mActivity = context
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_plot_list
    }

    /**
     * The intent must carry KEY_REQUIRE, or the cast below fails. The presenter must already
     * exist, because this passes the data to it and then asks it to check whether the requirement
     * is frozen.
     */
    fun setRequire(data: Intent){
        require = data.getSerializableExtra(Const.KEY_REQUIRE) as Require
        if(data.hasExtra(Const.KEY_PATH)){
            fromWhere  = data.getIntExtra(Const.KEY_PATH,0)
        }
        var field2:Field2? = null
        var highResponse:UsedFieldResponseDataBean? = null
        // The field and the high response are read only as a pair. Without KEY_HIGH_RESPONSE, both
        // reach the presenter as null.
        if(data.hasExtra(Const.KEY_HIGH_RESPONSE)){
            highResponse = data.getSerializableExtra(Const.KEY_HIGH_RESPONSE) as UsedFieldResponseDataBean
            field2 = data.getSerializableExtra(Const.KEY_FIELD2) as Field2

        }
        presenter.setdata(require!!,field2,highResponse)
        presenter.checkReqIsFreeze()
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        try {
            if (mActivity == null) {
                ActivityManager.finishAllActivity()
                LoginActivity.launch(App.instance, true)
                ToastUtils.showShort(R.string.user_login_expire)
                return
            }
        }catch (e:Exception){
        }
        // Builds the presenter from this view, a new FieldRepository and the activity's
        // poltHelper. initViews reads the presenter's list, so this step has to come first.
        presenter = PlotListPresenter(this,FieldRepository(), mActivity.poltHelper)
    }

    override fun verifyField(field2: Field2) {
        // Nothing happens when either mViewModel or its mapViewModel is null.
        mActivity.mViewModel?.mapViewModel?.verifyField(field2)
    }

    override fun getSearchKey(): String {
        return searchKey
    }

    override fun showSimulatePlanDialog(field2: Field2) {
        // When the simulate-plan dialog ends, the field passed to this method is sent to
        // presenter.uploadField.
        SimulatePlanDialog(mActivity,object : End<Field2>{
            override fun end(field: Field2) {
                presenter.uploadField(field2)
            }
        },field2).show()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        loadHelperView = LoadHelperView(requireContext())
        mRecyclerView = requireView().findViewById(R.id.mRecyclerview)
        // WrapContentLinearLayoutManager lets the list size itself to its rows, and each row gets
        // a 10 dp divider.
        mRecyclerView.layoutManager = WrapContentLinearLayoutManager(mRecyclerView.context)
        val itemDecoration = DividerItemDecoration(AndroidUtils.dip2px(10))
        mRecyclerView.addItemDecoration(itemDecoration)
        mRecyclerView.setHasFixedSize(true)

        // The adapter gets the presenter's own list instance, so the presenter's changes appear
        // once a notify call runs.
        val mField2List = presenter.getMField2List()
        // Row callbacks in order: a tap selects the row and highlights it on the map, then edit,
        // upload, and a long press that goes to the presenter.
        mField2Adapter = Field2Adapter(mRecyclerView, mField2List, R.layout.item_plot2,
                { view, field2, position -> highlightSelectArea(position) },
                { view, data, position -> presenter.responseEditField(position) },
                { view, data, position ->presenter.onUploadField(data) },
                { view, data, position ->
                    if (position >= mField2Adapter.itemCount) {
                        // A long press reported for a position at or past the adapter's item count
                        // is ignored.
                        return@Field2Adapter
                    }
                    presenter.plotListItemLongClock(position)
                })
        mRecyclerView.adapter = mField2Adapter

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The size is read before the clear so the removal covers every old row; for
                // example, 5 rows give notifyItemRangeRemoved(0, 5), and then the presenter
                // reloads.
                val originSize = presenter.getMField2List().size
                presenter.getMField2List().clear()
                mField2Adapter.notifyItemRangeRemoved(0,originSize)
                presenter.onRefresh()
            }
        })
        // Stores the box text as the search key and starts a refresh; the refresh's onRefresh
        // clears the rows and reloads them with that key.
        requireView().findViewById<TextView>(R.id.tv_search).setOnNoDoubleClickListener {
            val editText = requireView().findViewById<EditText>(R.id.et_search)
            val input = editText.text.toString()
            searchKey = input
            refrehPlotList()
        }

        requireView().findViewById<EditText>(R.id.et_search).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS//防止软键盘候选框
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Only an emptied box acts at once, resetting the search key and refreshing;
                // typing text waits for the search button.
                if(TextUtils.isEmpty(s.toString())){
                    searchKey = s.toString()
                    refrehPlotList()

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<FrameLayout>(R.id.flCollapse).setOnNoDoubleClickListener {
            // Collapses the plot panel through the activity's view model and hides the keyboard.
            mActivity.mViewModel?.collapsePlot()
            hideKeyboard(it)
        }

        // Registered here for the @Subscribe handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    fun addPlot() {
        presenter.addPlot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonEvent) {
        // After a divide or merge has changed fields, the list is reloaded; other actions are
        // ignored.
        if(TextUtils.equals(Const.DIVIDE_FIELD,event.action) || TextUtils.equals(Const.MERGE_FIELD,event.action)){
            refrehPlotList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(uploadVerify: UploadVerify) {
        // The upload check for the event's field is passed to the presenter.
        presenter.checkUpload(uploadVerify.field2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fieldIndex: FieldIndex) {
        activity!!.runOnUiThread {
            // The event index counts only map fields whose area is non-zero; for map areas [0,
            // 2.5, 3.1], index 1 selects the third field.
            val field2 = presenter.getMapField2List().filter { it.field_area.toDouble() != 0.0 }[fieldIndex.array[0]!!]

            for (i in 0 until presenter.getMField2List().size) {
                // Fields whose id is "-" or "-1" are matched to list rows by localIndex, and other
                // fields by id; each matching row is opened through responseEditField.
                when (field2.id) {
                    "-", "-1" -> {
                        if (presenter.getMField2List()[i].localIndex == field2.localIndex) {
                            presenter.responseEditField(i)
                        }
                    }
                    else -> {
                        if (presenter.getMField2List()[i].id == field2.id) {
                            presenter.responseEditField(i)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(mapCenter: MapCenter) {
        val distance = PositionUtil.getDistance(mapCenter.lon, mapCenter.lat, lon, lat)
        // A new nearby-field request needs the map center to move more than 1000 from the stored
        // point and more than 1000 ms since the last request.
        if (distance > 1000) {
            val current = System.currentTimeMillis()
            if (current - lastRequestTime > 1000) {
                lastRequestTime = current
                presenter.listRequirementLatLngField(mapCenter.lat, mapCenter.lon, 1)
                // The stored point moves only when a request is sent, so later distances are
                // measured from the last requested center.
                lat = mapCenter.lat
                lon = mapCenter.lon
            }
        }
    }

    override fun showAddPlotSheet(listener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener) {
        PlotSheet.showAddField(mActivity, listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initViews, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    fun onCancel() {
        // The main step is reset to MAIN and all drawn field areas and the add-requirement view
        // are cleared before the fragment is removed.
        mActivity.mainViewModel.mainPresenter.mainModel.currentStep = Constants.MAIN
        mActivity.mainViewModel.clearAllField2Area()
        mActivity.mainViewModel.hideAddRequire()
        // Only the two known path codes reopen a list page; any other fromWhere just closes the
        // plot list.
        if(fromWhere == Const.PATH_MY_REQUIRE){
            MyRequireListActivity.launch(mActivity)
        }else if(fromWhere == Const.PATH_REQUIRE){
            RequireListActivity.launch(mActivity, Const.REQUIRE_LIST)
        }

        mActivity.mainViewModel.showPanel(false)
        requireView().findViewById<RelativeLayout>(R.id.layout_no_plot).visibility = View.GONE
        presenter.getMField2List().clear()
        removeFragment()
    }

    override fun showFieldInfo(field2: Field2, mRequire: Require) {
        // Drawn field areas are cleared first, so that only the detail panel's field is left
        // shown.
        mActivity.mainViewModel.clearAllField2Area()
        mActivity.showPlotDetailPanel(mRequire, field2, presenter.getField2List())
    }

    /**
     * type is not used. The map fields are redrawn and the adapter's current selection is
     * highlighted again.
     */
    override fun showGetLatLngPlotListSuccess(type: Int) {
        showAllField2Area()
        highlightSelectArea(mField2Adapter.getSelectPos())
    }

    override fun showGetPlotListSuccess() {
        mField2Adapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        // An empty result puts the empty-plot placeholder in the refresh layout; otherwise the
        // RecyclerView goes back in.
        if(presenter.getMField2List().isEmpty()){
            loadHelperView.loadEmptyPolt()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshContent(loadHelperView)
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshContent(mRecyclerView)
        }

        if (!presenter.getMField2List().isEmpty()) {
            // -1 clears the adapter selection without drawing a highlight.
            highlightSelectArea(-1)
        }
        // After each list load, nearby fields are requested around the stored point.
        presenter.listRequirementLatLngField(lat, lon, 1)
    }

    override fun showGetPlotListFailed(e: Throwable) {
        mField2Adapter.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        ToastUtils.showShort(RequestException.getMessage(e))
        if (!presenter.getMField2List().isEmpty()) {
            highlightSelectArea(-1)
        }

        // With no rows, the network-error placeholder is shown. With rows, the old list stays,
        // plus a check-network message when the device is offline.
        if(presenter.getMField2List().isEmpty()){
            loadHelperView.setIconAndHint(R.mipmap.broken_network, R.string.net_connet_error)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshContent(loadHelperView)
        }else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshContent(mRecyclerView)
            if (!AndroidUtils.isNetworkAvailable(mActivity)) {
                val notNetwork = AppConfig.getString(R.string.check_network)
                showShortMessage(notNetwork)
            }
        }
    }

    private fun showAllField2Area() {
        // Drawing happens only while the main step is FIELD_LIST.
        if (mActivity.mainViewModel.mainPresenter.mainModel.currentStep != Constants.FIELD_LIST) {
            return
        }
        // Only fields with more than 2 border points, enough for a polygon, are passed to the map.
        mActivity.mainViewModel.showAllField2AreaNew(presenter.getMapField2List().filter { it.mapPoint.borderPoint.size > 2 } as ArrayList<Field2>)
    }

    override fun highlightSelectArea(position: Int) {
        try {
            // The selection is set before the range check, so an out-of-range position such as -1
            // still clears it, and the method then returns without drawing.
            mField2Adapter.setSelectPosition(position)
            if (position < 0 || position >= presenter.getMField2List().size) return
            val selectField = presenter.getMField2List()[position]
            val borderPoint = selectField.mapPoint.borderPoint
            if (borderPoint.isEmpty()) //地块为空
                return
            val allField = presenter.getMapField2List()
            // The border points go through gcjListToWgs84 and are sent to the map as JSON.
            val gcj = borderPoint.gcjListToWgs84()
            val listJson = Gson().toJson(gcj)

            // A map field counts as the same field only when both id and localIndex match.
            val selectFields = allField.filter { field -> field.id == selectField.id && field.localIndex == selectField.localIndex }

            // If the field is already on the map, only the highlight is sent. If not, the map list
            // is replaced by this one field, drawn, and then highlighted.
            if (selectFields.isNotEmpty()) {
                //地块在地图上是否已经画了？
                mActivity.mainViewModel.highlightSelectArea(listJson)
            } else {
                //画
                presenter.getMapField2List().clear()
                presenter.getMapField2List().add(selectField)
                showAllField2Area()
                mActivity.mainViewModel.highlightSelectArea(listJson)
            }
        } catch (e: Exception) {
            // Any failure while highlighting is logged and swallowed, so a bad field does not stop
            // the list.
            e.printStackTrace()
            Log.e("PlotListFragment", "highlightSelcetArea exception${Unit}")
        }

    }

    override fun showCachePlotSheet(combinePoly: Int, listener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener) {
        // Sheet for cached plots, built with the combinePoly value.
        PlotSheet.show(mActivity, combinePoly, listener)
    }

    override fun showOnlinePlotSheet(combinePoly: Int, listener: QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener) {
        // Sheet for online plots, built with the combinePoly value.
        PlotSheet.show2(mActivity, combinePoly, listener)
    }

    override fun showConfirmDialog(res: Int) {
        ConfirmDialog.newBuilder(context).setMessage(res).build().show()
    }

    override fun showConfirmDialog(res: String) {
        ConfirmDialog.newBuilder(context).setMessage(res).build().show()
    }

    override fun showSureDeletePoltDialog(listener: BaseDialog.OnConfirmClickListener) {
        // Confirmation dialog with the high_plot_delete message; listener runs on confirm.
        CommonDialog.newBuilder(context).setMessage(R.string.high_plot_delete).setOnConfirmClickListener(listener).build().show()
    }

    override fun showDeletePlotDialog(listener: BaseDialog.OnConfirmClickListener, state: PlotDialog.STATE) {
        // The plot dialog's content follows the given STATE.
        PlotDialog.newBuilder(context).setOnConfirmClickListener(listener).setState(state).build().show()
    }

    override fun showRenameDialog(field2: Field2, listener: BaseDialog.OnConfirmClickListener) {
        if (renameDialog != null) {
            renameDialog!!.dismiss()
            renameDialog = null
        }
        // The dialog starts with the field's shape type, landform, crop type and current name.
        renameDialog = InputDialog.newBuilder(context, field2.cropShapeType, field2.landform, field2.crop_type)
                .setName(field2.name)
                .setOnConfirmClickListener(listener)
                .build()
        renameDialog!!.show()
    }

    override fun showPlotInfoDialog(listener: FieldInfoDialog.OnField2ConfirmListener) {
        fieldInfoDialog = FieldInfoDialog.newBuilder(context)
                .setOnConfirmClickListener(listener)
                .build()
        fieldInfoDialog?.show()
    }

    override fun dismissPlotInfoDialog() {
        fieldInfoDialog?.dismiss()
    }

    override fun showSimpleLoading() {
        Tip.showSimpleLoading(context)
    }

    override fun refrehPlotList() {
        // autoRefresh(0) starts the refresh at once and fires the OnRefreshListener set in
        // initViews, so each reload goes through clearing the rows and presenter.onRefresh.
        requireView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh(0)
    }

    override fun surveyActive(active: Boolean) {
        mActivity.mainViewModel.mapViewModel.surveyActive(active)
    }

    override fun openUsedFiledPage(require: Require, from: Int) {
        UsedFieldsActivity.launchForResult(mActivity, Constants.REQUEST_CHOOSE_USEDFIELD, require, from)
    }

    override fun captureWebview(): Bitmap {
        val webView = mActivity.findViewById<View>(R.id.webView)
        // Returns a bitmap of the activity's webView, drawn through BitmapUtils.WebViewBitmap.
        return BitmapUtils.getViewBitmap(webView, BitmapUtils.WebViewBitmap())
    }

    /**
     * A null intent shows the add-failed message. An intent without KEY_DATA does nothing.
     */
    fun reciveUsedField(data: Intent?) {
        if (data != null) {
            val s = data.getStringExtra(Const.KEY_DATA)
            if (s != null) {
                // The TypeToken keeps the ArrayList<Field2> element type for Gson.
                val list: MutableList<Field2> = Gson().fromJson(s, object : TypeToken<ArrayList<Field2>>() {}.type)
                val observable = Observable.just(list).map { r ->
                    for (i in 0 until list.size) {
                        val field2: Field2 = list[i] as Field2
                        val mapPointJson = Gson().toJson(field2.mapPoint)
                        // Each field is created through poltHelper with its mapPoint serialized to
                        // JSON and its own id, name and attributes.
                        mActivity.poltHelper.createField2(field2, field2.name, field2.crop_type, field2.ch_type, mapPointJson,
                                field2.field_area, field2.correct_number, field2.barrierError,
                                field2.cropShapeType, field2.landform, field2.isCombinePoly, field2.comPolyJson, field2.id)
                    }
                }.applyScherdulers()

                // Bound to the activity lifecycle. The list refreshes only after every field is
                // created, and a failure shows a message and refreshes the list.
                observable.lifecycle(mActivity)
                        .subscribe(Consumer {
                            refrehPlotList()
                        }, Consumer {
                            ToastUtils.showShort(R.string.field_add_failed)
                            refrehPlotList()
                        })
            }
        } else {
            ToastUtils.showShort(R.string.field_add_failed)
        }

    }

    fun addUsedField(usedField: Field2) {
        // Passed straight to the presenter.
        presenter.addUsedField(usedField)
    }

    override fun showInputPoltNameDialog(listener: BaseDialog.OnConfirmClickListener) {
        InputNameDialog.newBuilder(context).setOnConfirmClickListener(listener).build().show()
    }

    override fun ttsMessage(msg_ID: Int) {
        // Resolves the string resource and speaks it through the String overload.
        val string = requireContext().getString(msg_ID)
        ttsMessage(string)
    }

    override fun ttsMessage(msg: String) {
        TTSSpeech.speak(msg)
    }

    override fun showDividePage(field2: Field2) {
        // Opens the divide page for this field.
        DivideActivity.launchDivide(requireContext(), field2)
    }

    override fun showMergePage(require: Require, field2s: List<Field2>) {
        val fields = Const.fields
        // The fields are handed over through the shared Const.fields list, which is cleared first
        // so fields from an earlier merge do not remain.
        fields.clear()
        fields.addAll(field2s)
        FieldMergeActivity.Companion.launch(requireContext(), require)
    }

    override fun showShareFieldPage(action:Int) {
        // Needs setRequire to have run first because of require!!; action is passed on unchanged.
        ShareFieldActivity.launch(requireContext(), require!!,action)
    }
}
