/*
 * Shows the plots (fields) of one requirement as a list and on a map, and handles adding, editing,
 * renaming, uploading and deleting them. The shared state is mField2List: it is handed to
 * poltHelper at construction, and onRefresh fills it. In mode 0 it gets local cache entries plus
 * the server list, merged by handleAllFiled; in mode 1 it gets cache entries only. Most actions
 * first stop on a finished or frozen requirement, then call poltHelper.checkFieldHasTask and
 * branch on its integer result. Server replies that report a frozen or finished requirement are
 * written into mRequire and persisted through updateRequire. setdata must run before any action,
 * since almost every method reads mRequire with !!.
 */
package com.galronix.app.survey.field.list

import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.EditText

import base.BaseDialog

import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.retrofit.EndException
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.ResponseErrorException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.datacollection.EavDcAgent
import com.galronix.app.datacollection.bury.SurveyBuryCode
import com.galronix.app.gs.lib.routeplan.croute.RoutePlan
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.CheckFieldNumResult
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.FieldId
import com.galronix.app.survey.field.PoltHelper
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.modles.FieldRepository
import com.galronix.app.survey.modles.LoadDataCallBack
import com.galronix.app.survey.modles.LoadDataCallBack2
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.require.jsonbean.UsedFieldResponseDataBean
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tencent.mars.xlog.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.ArrayList
import java.util.TreeSet

import rallatia.Tip
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.survey.field.verify
import com.google.gson.Gson
import dialog.PlotDialog
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.Comparator

/**
 * Takes the view contract, the repository used for both network and cache access, and a PoltHelper
 * that works on the same field list; every Rx chain built here is bound to
 * view.getLifecycleOwner().
 */
class PlotListPresenter(val view: PlotListContract.View,
                        val fieldRepository: FieldRepository,
                        val poltHelper: PoltHelper)
    : PlotListContract.Presenter {

    /**
     * Null until setdata; nearly every action reads it with !!, so each such call before setdata
     * throws a NullPointerException.
     */
    var mRequire: Require? = null
    /**
     * The list the view shows. It is changed only in place (clear, addAll, add), so poltHelper and
     * the view keep working on this one instance.
     */
    internal val mField2List = arrayListOf<Field2>()
    /**
     * Holds the local-only fields found by the latest addLocalData call; cleared at the start of
     * each refresh and each addLocalData call.
     */
    private val localList = arrayListOf<Field2>()
    /**
     * Fields for the map view, kept apart from the list and rebuilt by listRequirementLatLngField
     * and LatLngFieldObserver.
     */
    private val mMapField2List = arrayListOf<Field2>()
    var mHighField2: Field2? = null
    var highResponseData: UsedFieldResponseDataBean? = null


    init {
        // Hands over the list instance before anything fills it, so later in-place refills are
        // seen by poltHelper without another call.
        poltHelper.setmField2List(mField2List)
        start()
    }

    /**
     * Success path of the mode 0 refresh: the server's field list goes on to handleAllFiled for
     * merging with the cache.
     */
    private val onSuccess = Consumer<BaseResponse<java.util.ArrayList<Field2>>> {
        handleAllFiled(it.result)
    }

    private val onFail: Consumer<Throwable> = OnFailErrorConsumer(this)


    override fun start() {


    }

    /**
     * Filters in place by the view's search key, matching name or id without regard to case; an
     * empty key keeps every field. The filtered result replaces the list contents, so dropped
     * fields stay out until the next onRefresh refills it. E.g. key "ab" keeps a field named "Tab
     * 1" and drops one named "Plot" with id "x9".
     */
    override fun getMField2List(): java.util.ArrayList<Field2> {
        val selectList = mField2List.filter {
            if (!TextUtils.isEmpty(view.getSearchKey())) {
                return@filter (it.name.contains(view.getSearchKey(), true)
                        || it.id.contains(view.getSearchKey(), true))
            }
            return@filter true
        }

        mField2List.clear()
        mField2List.addAll(selectList)
        return mField2List
    }

    /**
     * Returns the shared list as it stands, with no search filter applied.
     */
    override fun getField2List(): java.util.ArrayList<Field2> {
        return mField2List
    }

    override fun getMapField2List(): java.util.ArrayList<Field2> {
        return mMapField2List
    }

    /**
     * Must run before any other action, since they all read mRequire with !!; it also passes the
     * requirement on to poltHelper.
     */
    override fun setdata(
        require: Require?,
        mHighField2: Field2?,
        highResponseData: UsedFieldResponseDataBean?
    ) {
        mRequire = require
        this.mHighField2 = mHighField2
        this.highResponseData = highResponseData
        poltHelper.setmRequire(require!!)
    }

    override fun addPlot() {
        // Adding is refused with a spoken message when the requirement is finished or frozen; the
        // finished check comes first.
        if (TextUtils.equals(mRequire!!.requirement_state, Require.STATE_FINISHED)) {
            view?.ttsMessage(R.string.tts_require_done)
            return
        }

        if (mRequire!!.freeze == 1) {
            view?.ttsMessage(R.string.tts_require_freeze)
            return
        }

        // DataInfo.mode: 0 在线, 1 离线
        when (DataInfo.mode) {
            // Online, the server's field count check decides. allow_add 0 shows the limit dialog
            // with upper_limit in its text, 1 opens the add sheet, and any other value does
            // nothing.
            0 -> {
                RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                        .checkReqFieldNum(mRequire!!.requirement_id, 0)
                        .lifecycle(view.getLifecycleOwner())
                        .compose(RxUtils.setNetUIThread())
                        .subscribe(object : BaseObserver<CheckFieldNumResult>() {
                            override fun onSuccess(t: BaseResponse<CheckFieldNumResult>) {
                                when (t.result.allow_add) {
                                    0 -> view.showConfirmDialog(String.format(com.galronix.app.crm.commlib.config.AppConfig.getString(R.string.field_num_out), t.result!!.upper_limit.toString()))
                                    1 -> showAddFieldSheet()
                                }
                            }

                            // A failed count check still opens the add sheet, after a toast of the
                            // error message, so network trouble does not block adding.
                            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                                if (e != null) {
                                    ToastUtils.showShort(RequestException.getMessage(e))
                                }
                                showAddFieldSheet()
                            }
                        })
            }
            1 -> {
                showAddFieldSheet()
            }
        }
    }

    /**
     * Asks the server for the requirement's current status. Result 1 marks it frozen and 2 marks
     * it finished, each persisted through updateRequire; other results and failures leave mRequire
     * as it is.
     */
    override fun checkReqIsFreeze() {
        RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                .checkRequirementIsFreeze(mRequire!!.id)
                .lifecycle(view.getLifecycleOwner())
                .compose(RxUtils.setNetUIThread())
                .subscribe(object : BaseObserver<Int>() {
                    override fun onSuccess(t: BaseResponse<Int>?) {
                        if (t != null) {
                            when (t.result) {
                                1 -> {
                                    mRequire!!.freeze = 1
                                    updateRequire()
                                }
                                2 -> {
                                    mRequire!!.requirement_state = Require.STATE_FINISHED
                                    updateRequire()
                                }
                            }
                        }
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                    }

                })
    }

    /**
     * Persists the in-memory mRequire after its freeze flag or state has changed, so the stored
     * requirement matches what this presenter now enforces; the DAO call sits inside map so it
     * runs under the chain's schedulers.
     */
    fun updateRequire() {
        Observable.just(1)
                .map {
                    com.galronix.app.crm.commlib.db.UserDataBase.getInatance().requireInfoDao.updateRequire(mRequire!!)
                }
                .compose(RxUtils.setNetUIThread())
                .lifecycle(view.getLifecycleOwner())
                .subscribe(UpdateRequireSuccess, UpdateRequireError)

    }

    /**
     * The sheet is dismissed before either action. Position 0 starts a new empty field, 1 logs the
     * copy event and then opens the used-field flow, and other positions do nothing.
     */
    private fun showAddFieldSheet() {
        view.showAddPlotSheet(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(dialog: QMUIBottomSheet, itemView: View?, position: Int, tag: String?) {
                dialog.dismiss()
                when (position) {
                    0 -> {
                        addNewField()
                    }
                    1 -> {
                        EavDcAgent.onEvent(AppConfig.getApplication(), SurveyBuryCode.COPY_EXIST_FIELD)
                        openUsedFields()
                    }
                }
            }

        })
    }


    /**
     * Only carries the dialog opening onto a lifecycle-bound chain; AddNewFieldConsumer receives
     * the single true value and opens the plot info dialog.
     */
    private fun addNewField() {
        Observable.just(true)
                .lifecycle(view.getLifecycleOwner())
                .compose(RxUtils.setNetUIThread())
                .subscribe(AddNewFieldConsumer(), AddNewFieldErrorConsumer)

    }

    /**
     * Copying an existing field needs the server, so it is stopped in offline mode and when no
     * network is available; otherwise the used-field page opens with the current requirement and
     * Const.USED_FIELD.
     */
    private fun openUsedFields() {
        if (DataInfo.mode == 1) {
            view.showConfirmDialog(R.string.offline_used_field_warn)
            return
        }
        if (!view.isNetworkAvailable()) {
            view.showConfirmDialog(R.string.choose_userd_field_warn)
            return
        }
        view.openUsedFiledPage(mRequire!!, Const.USED_FIELD)
    }

    override fun responseEditField(position: Int) {
        // The highlight is requested before the bounds check below, so a position past the end
        // still reaches the view but opens nothing.
        view.highlightSelectArea(position)

        if (position >= mField2List.size) {
            return
        }
        val field2 = mField2List[position]
        // Finished or frozen requirements go straight to showFieldInfo, without asking poltHelper
        // about tasks.
        if (TextUtils.equals(mRequire!!.requirement_state, Require.STATE_FINISHED)) {
            view?.showFieldInfo(field2, mRequire!!)
            return
        }
        if (mRequire!!.freeze == 1) {
            view?.showFieldInfo(field2, mRequire!!)
            return
        }
        poltHelper.checkFieldHasTask(field2, object : PoltHelper.CheckFieldHasTaskResult {
            override fun onResult(isUsed: Int) {
                // Result 1 or 2 blocks editing with a dialog. Result 3 blocks only in offline mode
                // for a field whose offlineFlag is 0. Results 0 and 4 open the field, and any
                // other value does nothing.
                when (isUsed) {
                    0 -> view.showFieldInfo(field2, mRequire!!)
                    1, 2 -> view.showConfirmDialog(R.string.field_editing)
                    3 -> {
                        if (DataInfo.mode == 1 && field2?.offlineFlag == 0) {
                            view.showConfirmDialog(R.string.offline_field_has_collecte_edit_waring);
                        } else {
                            view.showFieldInfo(field2, mRequire!!)
                        }
                    }
                    4 -> {
                        view.showFieldInfo(field2, mRequire!!)
                    }
                }
            }

        })
    }


    /**
     * Rebuilds the list for the current DataInfo.mode; in both modes the view hears of the result
     * through showGetPlotListSuccess.
     */
    override fun onRefresh() {
        when (DataInfo.mode) {
            0 -> {
                localList.clear()
                view.surveyActive(false)
                // addLocalData runs before the request, on the main thread as the list view reads
                // the same list, so local-only fields are already in the list when handleAllFiled
                // merges the server result.
                mRequire?.let { require ->
                    addLocalData(require)
                    // The server list for the requirement id goes to onSuccess and then
                    // handleAllFiled, and errors go to onFail; this chain does not clear
                    // mField2List.
                    Observable.just(require)
                            .lifecycle(view.getLifecycleOwner())
                            .flatMap { o -> fieldRepository.plotList(o.id) }
                            .doOnNext(RxUtils.mayInterrupt())
                            .compose(RxUtils.setNetUIThread())
                            .doFinally { }
                            .subscribe(onSuccess, onFail)
                }
            }
            1 -> {
                Observable.just(true)
                        .lifecycle(view.getLifecycleOwner())
                        .compose(RxUtils.setNetUIThread())
                        .doOnNext {
                            // Runs on the main thread, as the list view reads this list.
                            // Order matters here: local fields go in first, then fields with
                            // pending updates, then cached fields. Each later source skips entries
                            // already present, so the earlier source wins on a clash.
                            mField2List.clear()
                            addLocalData(mRequire!!)
                            addNeedUpdateData(mRequire!!)
                            UserDataBase.getInatance().mixFieldDao.getAllCacheField(
                                    mRequire!!.id,
                                    1)
                                    .forEach {
                                        // A cached field is added only if no equal field is listed
                                        // and no listed field has the same id together with the
                                        // same localIndex. E.g. id "A" with localIndex 2 is
                                        // skipped when "A"/2 is present, but kept beside "A"/3.
                                        var field2 = Field2.createAsMixField(it)
                                        if (!mField2List.contains(field2)
                                                && mField2List.all { it.id != field2.id || it.localIndex != field2.localIndex }) {
                                            mField2List.add(field2)
                                        }
                                    }
                            // sortedWith returns a new list, which is copied back into the shared
                            // instance so its identity does not change.
                            val list = mField2List.sortedWith(RefreshUpdateTimeComparator())
                            mField2List.clear()
                            mField2List.addAll(list)
                        }
                        .doFinally {
                            // The view call is wrapped so that an exception from the view is
                            // printed rather than thrown out of doFinally.
                            try {
                                view.showGetPlotListSuccess()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        .subscribe(Consumer {
                        }, Consumer { it.printStackTrace() })
            }
        }
    }


    /**
     * Loads the fields around a point for the map. The type argument is not used for the query; it
     * is handed back unchanged to showGetLatLngPlotListSuccess.
     */
    override fun listRequirementLatLngField(lat: Double, lng: Double, type: Int) {
        when (DataInfo.mode) {
            0 -> {
                // Coordinates are rounded to 8 decimals with HALF_UP and sent longitude first;
                // e.g. latitude 30.123456789 is sent as 30.12345679.
                RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                        .listRequirementLatLngField(
                                mRequire!!.requirement_id,
                                BigDecimal(lng).setScale(8, BigDecimal.ROUND_HALF_UP).toDouble(),
                                BigDecimal(lat).setScale(8, BigDecimal.ROUND_HALF_UP).toDouble(),
                                1.0,
                                1,
                                20
                        )
                        .lifecycle(view.getLifecycleOwner())
                        .applyScherdulers()
                        .subscribe(LatLngFieldObserver(type))
            }
            // Offline, the map shows every cached field of the requirement, whatever the point;
            // the list is cleared in doOnNext before map refills it.
            1 -> {
                Observable.just(true)
                        .lifecycle(view.getLifecycleOwner())
                        .doOnNext {
                            mMapField2List.clear()
                        }
                        .map {
                            val mixFieldDataSourse = UserDataBase.getInatance().mixFieldDao
                            val mixFields = mixFieldDataSourse.getAllCacheField(mRequire!!.id, 1)
                            for (mixField in mixFields) {
                                var field2 = Field2.createAsMixField(mixField)
                                // Each cached field is converted with convertJsData before it is
                                // added, just as the list paths do.
                                field2.convertJsData()
                                mMapField2List.add(field2)
                            }
                        }
                        .compose(RxUtils.setNetUIThread())
                        .doFinally {
                            try {
                                view.showGetLatLngPlotListSuccess(type)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        .subscribe(Consumer {
                        }, ListRequirementLatLngErrorConsumer)

            }
        }

    }

    /**
     * Reads the requirement's local-only fields from the cache, converts each one and appends
     * those not already listed. A field counts as listed when both id and localIndex match, so the
     * same id with another localIndex is still added.
     */
    private fun addLocalData(require: Require) {
        localList.clear()
        var localFields = fieldRepository.mixFieldDataSourse.getLocalField(require.id);
        Log.i("localFields", "!!!->" + localFields.size)
        for (field in localFields) {
            if (mField2List.any { it.id == field.fieldId && it.localIndex == field.localIndex }) {
                continue
            }
            var field2 = Field2.createAsMixField(field)
            field2.convertJsData()
            localList.add(field2)
        }
        mField2List.addAll(localList)
    }

    /**
     * Works like addLocalData but for cached fields flagged as needing update, queried with true.
     * Offline it runs after addLocalData, so a local entry with the same id and localIndex wins.
     */
    private fun addNeedUpdateData(require: Require) {
        var localFields = arrayListOf<Field2>()
        var needUpdateFields = fieldRepository.mixFieldDataSourse.getNeedUpdateFields(require.id, true);
        Log.i("localFields", "!!!->" + needUpdateFields.size)
        for (field in needUpdateFields) {
            if (mField2List.any { it.id == field.fieldId && it.localIndex == field.localIndex }) {
                continue
            }
            var field2 = Field2.createAsMixField(field)
            field2.convertJsData()
            localFields.add(field2)
        }
        mField2List.addAll(localFields)
    }




    /**
     * Reconciles cached online fields with the server result by id. A cached field missing from
     * field2s is added to mField2List if isNeedUpdate is set, and deleted from the cache if not;
     * fields present on both sides are left to handleAllFiled. E.g. server ids [A, B] and cache
     * [B, C needing update, D] add C and delete D.
     */
    private fun filter(field2s: java.util.ArrayList<Field2>) {
        val tempList = arrayListOf<String>()
        field2s.forEach { tempList.add(it.id) }
        var onlineFields = fieldRepository.mixFieldDataSourse.getOnlineField(mRequire!!.id);
        for (field in onlineFields) {
            if (!tempList.contains(field.fieldId) && field.isNeedUpdate) {
                var field2 = Field2.createAsMixField(field)
                field2.convertJsData()
                mField2List.add(field2)
            }else if (!tempList.contains(field.fieldId) && !field.isNeedUpdate) {
                fieldRepository.mixFieldDataSourse.deleteOnlneField(mRequire!!.id, field.fieldId)
            }
        }
    }


    /**
     * Removes fields with equal ids, in place. TreeSet keeps the first element seen for each id
     * and returns them ordered by id; e.g. [B, A, B'] becomes [A, B].
     */
    fun duplicateRemove(data: java.util.ArrayList<Field2>) {

        //按比较器对集合排重，返回排重后的集合
        fun distinctRiskSnList(data: java.util.ArrayList<Field2>): java.util.ArrayList<Field2> {
            val distinctList = TreeSet<Field2>(DuplicateRemoveComparator)
            distinctList.addAll(data)
            return ArrayList(distinctList)
        }

        val list = distinctRiskSnList(data)

        data.clear()
        data.addAll(list)
    }

    private fun handleAllFiled(data: java.util.ArrayList<Field2>) {
        //先去除重复
        duplicateRemove(data)

        Observable.just(data)
                .lifecycle(view.getLifecycleOwner())
                .compose(RxUtils.setNetUIThread())
                .doOnNext {
                    // Runs on the main thread, as the list view reads mField2List.
                    // filter runs before the server fields are appended. Cached online fields
                    // missing from the server result are kept if they still carry pending edits,
                    // and deleted from the cache otherwise.
                    filter(it)
                    // A cached copy of a server field wins only while it still has pending edits.
                    // Otherwise the server field is kept, its update_time goes from milliseconds
                    // to seconds, it takes the cached lock or 0 when there is none, and fill
                    // writes it back to the cache. E.g. 123456789000 becomes 123456789.
                    for (field in it) {
                        var field2 = field
                        val field3 = fieldRepository.mixFieldDataSourse.getOnlineMixField(mRequire!!.id, field2.id)
                        if (field3 != null && field3!!.isNeedUpdate) {
                            field2 = Field2.createAsMixField(field3)
                            field2.convertJsData()
                        } else {
                            field2.update_time = field2.update_time / 1000;
                            field2?.lock = field3?.lock ?: 0
                            fill(field2)
                        }
                        mField2List.add(field2)
                    }

                    // Fields returned by getFakeUploadFields are converted and appended as they
                    // are, with no check against the fields already in the list.
                    var fakeFields = fieldRepository.mixFieldDataSourse.getFakeUploadFields(mRequire!!.id);
                    for (field in fakeFields) {
                        var field2 = Field2.createAsMixField(field)
                        field2.convertJsData()
                        mField2List.add(field2)
                    }
                    // Sorting comes last so server, cached and appended fields are ordered
                    // together; the sorted copy is written back into the same list instance.
                    val list = mField2List.sortedWith(RefreshUpdateTimeComparator())
                    mField2List.clear()
                    mField2List.addAll(list)
                }
                .doFinally {
                    try {
                        view.showGetPlotListSuccess()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .subscribe(Consumer {
                }, AllFiledErrorConsumer)
    }

    /**
     * Marks a server field as mode 1, binds it to the current requirement and contract, converts
     * it and saves it as a mixed field in the cache.
     */
    private fun fill(field2: Field2) {
        field2.mode = 1
        field2.requireId = mRequire!!.id
        field2.contractId = mRequire!!.contract_id
        field2.convertJsData()
        fieldRepository.mixFieldDataSourse.saveMixField(field2.toMixField())
    }

    /**
     * Applies the same finished-then-frozen gate as addPlot. There is no bounds check here, so
     * position must be a valid index into mField2List.
     */
    override fun plotListItemLongClock(position: Int) {
        view.highlightSelectArea(position)
        if (TextUtils.equals(mRequire!!.requirement_state, Require.STATE_FINISHED)) {
            view?.ttsMessage(R.string.tts_require_done)
            return
        }
        if (mRequire!!.freeze == 1) {
            view?.ttsMessage(R.string.tts_require_freeze)
            return
        }
        val field = mField2List[position]
        showPlotSheetAll(field)
    }

    private fun showPlotSheetAll(field2: Field2) {
        // The sheet's layout depends on isCombinePoly; item clicks are handled by
        // ShowPlotSheetAllItemClick with this presenter and the pressed field.
        view.showCachePlotSheet(field2.isCombinePoly, ShowPlotSheetAllItemClick(this, field2))

    }

    /**
     * Uploads only after checkUploadField has passed; the End callback is the single route to
     * uploadField here.
     */
    override fun checkUpload(field2: Field2) {
        checkUploadField(field2, object : End<Field2> {
            override fun end(field: Field2) {
                uploadField(field)
            }

        })
    }

    override fun onUploadField(field2: Field2) {
        // The execute type is set to UPLOAD before the task check, and UploadFieldCheckResult
        // handles that check's result.
        poltHelper.setPoltexecutetype(PoltHelper.POLTEXECUTETYPE.UPLOAD)
        poltHelper.checkFieldHasTask(field2, UploadFieldCheckResult(this, field2))
    }


    /**
     * Runs three checks on three threads: getFieldError on io, handling of its message on main,
     * and route verification on computation. A non-empty error is shown and spoken, then
     * EndException ends the chain. CheckUploadErrorConsumer recognises that exception and skips
     * its failure toast, since the message was already given.
     */
    private fun checkUploadField(uploadField: Field2, checkUploadFieldEnd: End<Field2>) {
        Observable.just(uploadField)
                .lifecycle(view.getLifecycleOwner())
                .subscribeOn(Schedulers.io())
                .map { Pair(it, fieldRepository.const.getFieldError(it, null)) }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (TextUtils.isEmpty(it.second)) {
                        it.first
                    } else {
                        view.showLongMessage(it.second!!)
                        view.ttsMessage(it.second!!)
                        throw EndException()
                    }
                }
                .observeOn(Schedulers.computation())
                .map(CheckUploadMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<RoutePlan?> {
                    override fun accept(t: RoutePlan?) {
                        Tip.dismiss()
                        // errorCode 0 from verify lets the upload go on. Any other code opens the
                        // simulated plan dialog for the field, and the upload does not start.
                        if (t!!.errorCode == 0) {
                            checkUploadFieldEnd.end(uploadField)
                            return
                        }
                        view.showSimulatePlanDialog(uploadField)
                    }

                }, CheckUploadErrorConsumer)
    }

    /**
     * Offline upload path: UploadFieldToLocalConsumer gets the field id in doOnNext. The loading
     * view is dismissed in doFinally whatever the outcome; success then refreshes the list, and
     * failure shows the failure text.
     */
    private fun uploadFieldToLocal(field2: Field2) {
        Observable.just(field2.id)
                .doOnNext(UploadFieldToLocalConsumer(this, field2))
                .applyScherdulers().lifecycle(view.getLifecycleOwner())
                .doFinally { view.dismiss() }
                .subscribe(object : Consumer<String?> {
                    override fun accept(id: String?) {
                        view?.refrehPlotList()
                        view.showShortMessage(R.string.upload_success)
                    }
                }, object : Consumer<Throwable?> {
                    override fun accept(t: Throwable?) {
                        view.showShortMessage(R.string.plots_upload_faild)
                    }
                })
    }

    override fun uploadField(field2: Field2) {
        // Base station position as "lat,lng", or "-1,-1" when App.baseStation is null.
        val loc = if (App.baseStation != null) "${App.baseStation!!.base_lat},${App.baseStation!!.base_lng}" else "-1,-1"
        view.showLoding(R.string.uploading)
        when (DataInfo.mode) {
            0 -> {
                // Only fields with isOnlneField send their own id; all other fields are sent with
                // null.
                val fieldId = if (field2.isOnlneField) field2.id else null
                fieldRepository.uploadField(mRequire!!, field2, fieldId, loc, view.captureWebview(), view.getLifecycleOwner(), view.getContext()!!, object : LoadDataCallBack<BaseResponse<FieldId>> {
                    override fun onSuccess(response: BaseResponse<FieldId>) {
                        view.showShortMessage(R.string.upload_success)
                        bindPlot(field2, response.result)
                    }

                    // Code 000005 marks the requirement frozen and 000006 marks it finished, each
                    // persisted through updateRequire. 000001 only shows the server message, and
                    // any other failure shows the generic failure text. The loading view is
                    // dismissed in every case.
                    override fun onFailed(throwable: Throwable) {
                        val e = "${throwable.javaClass}"
                        throwable.printStackTrace()
                        Log.e("PlotListPresenter","upload fail throwable:${e} ${Unit}")
                        if (throwable is ResponseErrorException) {
                            when {
                                TextUtils.equals("000001", throwable.baseResponse.code)->{
                                    view.showShortMessage(throwable.baseResponse.message)
                                }
                                TextUtils.equals("000005", throwable.baseResponse.code)->{
                                    view.showShortMessage(throwable.baseResponse.message)
                                    mRequire!!.freeze = 1
                                    updateRequire()
                                }
                                TextUtils.equals("000006", throwable.baseResponse.code)->{
                                    view.showShortMessage(throwable.baseResponse.message)
                                    mRequire!!.requirement_state = Require.STATE_FINISHED
                                    updateRequire()
                                }
                                else -> {
                                    view.showShortMessage(R.string.plots_upload_faild)
                                }
                            }
                        }else{
                            view.showShortMessage(R.string.plots_upload_faild)
                        }

                        view.dismiss()
                    }

                })
            }
            1 -> {
                uploadFieldToLocal(field2)
            }
        }

    }

    /**
     * Decides, by contract type, what follows a successful upload. Team requirements on temp
     * contracts, and service contracts, clear the local copy straight away. Other temp contracts
     * first bind the new field id, then clear the copy in doFinally whether binding worked or not.
     * Any other type only closes the loading view.
     */
    private fun bindPlot(uploadField: Field2?, fieldId: FieldId) {
        if (TextUtils.equals(mRequire!!.contract_type, Require.TYPE_TEMP)) {
            if (Constants.TEAM_REQUIRE.equals(mRequire!!.r_type)) {
                deleteLocal(uploadField)
                view?.dismiss()
            } else {
                fieldRepository.bindPlot(mRequire!!.id, fieldId!!.id!!, object : LoadDataCallBack2<BaseResponse<Any>> {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        view.showShortMessage(R.string.upload_success)
                    }

                    override fun onFailed(throwable: Throwable) {

                    }

                    override fun doFinally() {
                        deleteLocal(uploadField)
                        view?.dismiss()
                    }

                }, view.getLifecycleOwner())

            }
        } else if (TextUtils.equals(mRequire!!.contract_type, Require.TYPE_SERVICE)) {
            deleteLocal(uploadField)
            view?.dismiss()
        } else {
            view?.dismiss()
        }
    }

    private fun deleteLocal(field: Field2?) {
        // A mode 2 field is removed through deletePlot without speech. Any other field stays in
        // the cache, where the doOnNext steps run in order: they clear isNeedUpdate, stamp
        // update_time, then save, so the saved copy carries both changes.
        if (field!!.mode == 2) {
            deletePlot(field, false)
        } else {
            Observable.just(field)
                    .lifecycle(view.getLifecycleOwner())
                    .doOnNext(ClearNeedUpdate)
                    .doOnNext(StampUpdateTime)
                    .doOnNext {
                        fieldRepository.mixFieldDataSourse.saveMixField(field.toMixField())
                    }
                    .compose(RxUtils.setNetUIThread())
                    .subscribe(object : Consumer<Field2?> {

                        override fun accept(field: Field2?) {
                            view.refrehPlotList()
                        }

                    })
        }

    }

    /**
     * Runs the task check first; DeletePlotResult then confirms, blocks or deletes depending on
     * the result.
     */
    fun deletePlot(field2: Field2?, isNeedTTS: Boolean) {
        poltHelper.checkFieldHasTask(field2!!, DeletePlotResult(field2, isNeedTTS))

    }

    /**
     * @param field2 要删除的field
     * @param isNeedTTS 是否需要TTS语音
     */
    fun deletePoltSure(field2: Field2?, isNeedTTS: Boolean) {
        // Mode 1 fields are deleted on the server; mode 2 fields are removed only from the local
        // cache by localIndex; other modes do nothing.
        if (field2!!.mode == 1) {
            view.showSimpleLoading()
            fieldRepository.deleteField(mRequire!!, field2.id!!, object : LoadDataCallBack2<BaseResponse<Any>> {
                override fun onSuccess(response: BaseResponse<Any>) {
                    view.refrehPlotList()
                    if (isNeedTTS) {
                        view?.ttsMessage(R.string.tts_field_delete_success)
                    }
                }

                // A server error shows its message and, for 000005 or 000006, records and persists
                // the frozen or finished state as uploadField does; other errors show
                // RequestException's message.
                override fun onFailed(throwable: Throwable) {
                    if (throwable is ResponseErrorException) {
                        view.showShortMessage(throwable.baseResponse.message)
                        if (TextUtils.equals("000005", throwable.baseResponse.code)) {
                            mRequire!!.freeze = 1
                            updateRequire()
                        } else if (TextUtils.equals("000006", throwable.baseResponse.code)) {
                            mRequire!!.requirement_state = Require.STATE_FINISHED
                            updateRequire()
                        }
                    } else {
                        view.showShortMessage(RequestException.getMessage(throwable)!!)
                    }
                }

                override fun doFinally() {
                    view.dismiss()
                }
            }, view.getLifecycleOwner())
        } else if (field2!!.mode == 2) {
            // The cache delete runs inside the chain, so the refresh and the optional spoken
            // message follow only after it completes.
            Observable.just(true).doOnNext {
                fieldRepository.mixFieldDataSourse.deleteLocalField(mRequire!!.id, field2.localIndex)
            }.compose(RxUtils.setNetUIThread())
                    .lifecycle(view.getLifecycleOwner())
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(t: Boolean) {
                            view.refrehPlotList()
                            if (isNeedTTS) {
                                view?.ttsMessage(R.string.tts_field_delete_success)
                            }
                        }

                    })
        }
    }


    fun rename(field2: Field2?) {
        // Without a network only local fields can be renamed; any other field gets a warning and
        // no task check is made.
        if (!view.isNetworkAvailable()) {
            if (field2!!.isLocalField) {
                showRenameDialog(field2!!)
            } else {
                view.showConfirmDialog(R.string.no_network_rename_warn)
            }
            return
        }
        poltHelper.checkFieldHasTask(field2!!, object : PoltHelper.CheckFieldHasTaskResult {
            override fun onResult(isUsed: Int) {
                // Result 0 opens the dialog, 1 or 2 warn, and 3 opens it only when offlineFlag is
                // not 0. Results 4 and 5 announce the requirement as frozen or finished, then
                // persist that state.
                when (isUsed) {
                    1, 2 -> view.showConfirmDialog(R.string.rename_work_warn)
                    //field可以操作
                    0 -> showRenameDialog(field2)
                    3 -> {
                        if (field2!!.offlineFlag == 0) {
                            view.showConfirmDialog(R.string.rename_offline_warn)
                        } else {
                            showRenameDialog(field2)
                        }
                    }
                    4 -> {
                        view?.ttsMessage(R.string.tts_require_freeze)
                        view.showShortMessage(R.string.tts_require_freeze)
                        mRequire!!.freeze = 1
                        updateRequire()
                    }
                    5 -> {
                        view?.ttsMessage(R.string.tts_require_done)
                        view.showShortMessage(R.string.tts_require_done)
                        mRequire!!.requirement_state = Require.STATE_FINISHED
                        updateRequire()
                    }
                }
            }

        })
    }

    /**
     * Passes the dialog root to renamePlot, which reads the new name and the shape and landform
     * tags from it.
     */
    fun showRenameDialog(field2: Field2?) {
        view.showRenameDialog(field2!!, object : BaseDialog.OnConfirmClickListener {
            override fun onConfirm(root: View): Boolean {
                renamePlot(field2, root)
                return true
            }

        })
    }

    private fun renamePlot(field2: Field2?, root: View) {
        val etName = root.findViewById<EditText>(R.id.ev_plot_name)
        val fieldName = etName.text.toString()
        // An empty name saves nothing; when the view is a PlotListFragment with a rename dialog,
        // that dialog is shown again.
        if (TextUtils.isEmpty(fieldName)) {
            if (view is PlotListFragment) {
                if (view.renameDialog != null) {
                    view.renameDialog?.show()
                }
            }

        } else {
            // Three kinds of field are renamed only in the cache: local-only fields, mode 1 fields
            // with pending edits, and fields with offlineFlag 1. RenamePlotConsumer gets the new
            // name and root before each save.
            if (field2!!.mode == 2 || (field2.mode == 1 && field2.isNeedUpdate) || field2.offlineFlag == 1) {
                Observable.just(field2).lifecycle(view.getLifecycleOwner()).doOnNext(RenamePlotConsumer(fieldName, root))
                        .map { fieldRepository.mixFieldDataSourse.saveMixField(it.toMixField()) }
                        .compose(RxUtils.setNetUIThread())
                        .subscribe(Consumer {
                            view.refrehPlotList()
                        }, RenamePlotErrorConsumer)


            } else if (field2.mode == 1) {
                // Other mode 1 fields are renamed on the server, together with the shape and
                // landform read from the dialog root tags.
                view.showSimpleLoading()
                var landform: LandFormType? = field2.landform
                var fieldArea: String = field2.field_area;
                var newLandForm = root.getTag(R.id.tag_landformtype) as LandFormType
                // Changing from landform 2 to another landform scales the area by Util.getCosValue
                // of the slope and rounds it to 2 decimals with HALF_UP. E.g. area 10 with a
                // cosine value of 0.8 is sent as "8.00".
                if (landform!!.landform_id.toInt() == 2 && newLandForm.landform_id.toInt() != 2) {
                    var area = field2!!.field_area.toDouble() * Util.getCosValue(field2!!.getSlope().toDouble())
                    fieldArea = BigDecimal(area).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                }
                fieldRepository.renameField(field2.id, fieldName, root.getTag(R.id.tag_cropshapetype) as CropShapeType, newLandForm, fieldArea)
                        .lifecycle(view.getLifecycleOwner())
                        .doOnNext(RxUtils.mayInterrupt())
                        .doOnNext {
                            // After a successful server rename the cached online copy is dropped,
                            // so handleAllFiled on the next refresh uses the server's version.
                            fieldRepository.mixFieldDataSourse.deleteOnlneField(field2.requireId, field2.id)
                        }
                        .compose(RxUtils.setNetUIThread())
                        .subscribe(object : Consumer<BaseResponse<Any>> {
                            override fun accept(response: BaseResponse<Any>?) {
                                view.dismiss()
                                view.refrehPlotList()
                            }
                        }, RenamePlotErrorHandler(this, field2, fieldName, root))
            }
        }
    }

    /**
     * A copied field is refused when verifyUsedField fails or when its border matches a listed
     * field. Otherwise the typed name is set and the field is turned into a new local one before
     * its info opens.
     */
    override fun addUsedField(usedField: Field2) {
        if (!verifyUsedField(usedField)) {
            view.showConfirmDialog(R.string.field_not_used)
            return
        }
        if (verifySameField(usedField)) {
            view.showConfirmDialog(R.string.field_exist)
            return
        }
        view.showInputPoltNameDialog(object : BaseDialog.OnConfirmClickListener {
            override fun onConfirm(root: View): Boolean {

                var ev_name = root.findViewById<EditText>(R.id.ev_name)
                var input = ev_name.getText().toString()
                usedField.setField_name(input)
                var field = createFieldFromUsed(usedField)
                view.showFieldInfo(field, mRequire!!)
                return true
            }

        })
    }

    /**
     * The new localIndex is one above the highest in the list, counting from 0; e.g. indexes 1, 4
     * and 2 give 5, and an empty list gives 1. usedField itself is changed and returned.
     */
    private fun createFieldFromUsed(usedField: Field2): Field2 {
        var index = 0
        for (f in mField2List) {
            if (f.localIndex > index) {
                index = f.localIndex
            }
        }
        usedField.usedFieldToNewField(index + 1, mRequire)
        return usedField
    }

    /**
     * Refuses only a field from this same requirement whose isUsed is 0; fields from other
     * requirements always pass.
     */
    private fun verifyUsedField(usedField: Field2): Boolean {
        if (TextUtils.equals(mRequire!!.id, usedField.requirement_id)
                && usedField.isUsed == 0) {
            return false
        }
        return true
    }

    /**
     * True when a listed field has as many border points as usedField, and every point matches in
     * its first three string parts, in order. Points in another order count as different. An empty
     * list gives false, and two empty borders count as the same.
     */
    private fun verifySameField(usedField: Field2): Boolean {
        var isSame = false
        for (f in mField2List) {
            isSame = true
            val p1 = f.mapPoint.borderPoint
            val p3 = usedField.mapPoint.borderPoint
            if (p1.size != p3.size) {
                isSame = false
            } else {
                for (i in 0 until p1.size) {
                    val p11 = p1.get(i)
                    val p33 = p3.get(i)
                    if (!TextUtils.equals(p11[0], p33[0])
                            || (!TextUtils.equals(p11[1], p33[1]))
                            || (!TextUtils.equals(p11[2], p33[2]))) {
                        isSame = false
                    }
                }

            }
            if (isSame) {
                return isSame
            }
        }
        return isSame

    }

    /**
     * Looks for the name among the listed fields, skipping the given instance by identity, so a
     * field is never reported as clashing with itself.
     */
    private fun hasSameNameField(newName: String, field: Field2): Boolean {
        for (f in mField2List) {
            if (field === f) {
                continue
            }
            if (TextUtils.equals(f.getName(), newName)) {
                return true
            }
        }
        return false
    }

    /**
     * The same name search over every listed field, with none skipped.
     */
    private fun hasSameNameField(newName: String): Boolean {
        for (f in mField2List) {
            if (TextUtils.equals(f.getName(), newName)) {
                return true
            }
        }
        return false
    }



    private object AddNewFieldErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }

    }

    private object ModeErrorHandler : Function<Throwable, Unit> {
        override fun apply(t: Throwable) {
            if (!AndroidUtils.isNetworkAvailable(AppConfig.application)) {
                Observable.just(true)
            }
        }
    }

    /**
     * Receives the single true value from addNewField and opens the plot info dialog with the
     * listener below.
     */
    inner class AddNewFieldConsumer : Consumer<Boolean> {
        override fun accept(aBoolean: Boolean?) {
            view.showPlotInfoDialog(FieldConfirmListener())
        }

        inner class FieldConfirmListener : FieldInfoDialog.OnField2ConfirmListener {
            /**
             * Returns true at once, while the field is built asynchronously: first the mode check,
             * then createField2 on io, then on main showFieldInfo and dismissal of the dialog.
             * Errors in the chain are ignored and leave the dialog open.
             */
            override fun onConfirm(name: String?, cropType: String?, chType: Int, cropShapeType: CropShapeType?, landFormType: LandFormType?): Boolean {
                val fieldName = name
                val cType = cropType
                val cTypeId = chType
                val cropShape = cropShapeType
                val landForm = landFormType

                Observable.just(DataInfo.mode)
                        .flatMap(ModeMapper())
                        .lifecycle(view.getLifecycleOwner())
                        .applyScherdulers()
                        .observeOn(Schedulers.io())
                        .map { mapPoint ->
                            val mp = MapPoint()
                            // A freshly constructed MapPoint is serialised to JSON and passed as
                            // the new field's polygon.
                            val polygonWkt = Gson().toJson(mp, mp.javaClass)
                            poltHelper.createField2(null, fieldName!!, cType, cTypeId, polygonWkt,
                                    null, null, null,
                                    cropShape, landForm, 0, null, null)

                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.showFieldInfo(it, mRequire!!)
                            view.dismissPlotInfoDialog()
                        }, {})

                return true

            }

            // In mode 0 the field limit of the requirement is checked online first
            inner class ModeMapper : Function<Int, ObservableSource<*>> {
                override fun apply(t: Int): ObservableSource<*> {
                    // In offline mode, or for any other mode value, the chain just emits true and
                    // no server check is made.
                    var ob: Observable<*> = Observable.just(true)
                    if (t == 0) {
                        ob = RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                                .checkReqFieldNum(mRequire!!.requirement_id, 0)
                                .applyScherdulers()
                                .map(CheckFieldNumMapper())
                                .onErrorReturn(ModeErrorHandler)
                    }
                    return ob
                }

                inner class CheckFieldNumMapper : Function<BaseResponse<CheckFieldNumResult>, Unit> {
                    /**
                     * Shows the limit dialog only for code 000000 with allow_add 0, with
                     * upper_limit in its text; in every case it emits Unit downstream.
                     */
                    override fun apply(t: BaseResponse<CheckFieldNumResult>) {
                        if (t.code == "000000") {
                            val cfnResult = t.result
                            if (cfnResult.allow_add == 0) {
                                val msg = String.format(AppConfig.getString(R.string.field_num_out), cfnResult.upper_limit.toString())

                                view.showConfirmDialog(msg)
                            }

                        }

                    }
                }
            }

        }
    }


    /**
     * Runs the field's verify extension on the computation thread picked by the preceding
     * observeOn; RoutePlan.errorCode carries the result.
     */
    private object CheckUploadMapper : Function<Field2, RoutePlan?> {
        override fun apply(t: Field2): RoutePlan? {
            return t.verify()
        }

    }


    /**
     * Dismisses the tip and shows the failure toast for every error except EndException, whose
     * message was already shown and spoken.
     */
    private object CheckUploadErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Tip.dismiss()
            if (t !is EndException) {
                ToastUtils.showShort(AppConfig.getString(R.string.plots_upload_faild))
            }
        }
    }


    private object ClearNeedUpdate : Consumer<Field2> {
        override fun accept(t: Field2?) {
            t!!.isNeedUpdate = false
        }

    }

    /**
     * Stores seconds, matching the units handleAllFiled gives server fields after it divides their
     * update_time by 1000.
     */
    private object StampUpdateTime : Consumer<Field2> {
        override fun accept(t: Field2?) {
            t!!.update_time = System.currentTimeMillis() / 1000
        }

    }


    /**
     * Results 1 and 2 ask for confirmation, with dialog state EXECUTEING or FINISHED. Result 3
     * warns. Results 4 and 5 record and persist the frozen or finished state. Any other result, 0
     * included, deletes at once.
     */
    inner class DeletePlotResult(private val field2: Field2, private val needTTS: Boolean) : PoltHelper.CheckFieldHasTaskResult {
        override fun onResult(result: Int) {
            if (result == 1 || result == 2) {
                var status = PlotDialog.STATE.EXECUTEING
                when (result) {
                    1 -> status = PlotDialog.STATE.EXECUTEING
                    2 -> status = PlotDialog.STATE.FINISHED
                }

                view.showDeletePlotDialog(BaseDialog.OnConfirmClickListener {
                    deletePoltSure(field2, needTTS)
                    false

                }, status)
            } else if (result == 3) {
                view.showConfirmDialog(R.string.offline_work_warn)
            } else if (result == 4) {
                view.ttsMessage(R.string.tts_require_freeze)
                view.showShortMessage(R.string.tts_require_freeze)
                mRequire!!.freeze = 1
                updateRequire()
            } else if (result == 5) {
                view.ttsMessage(R.string.tts_require_done)
                view.showShortMessage(R.string.tts_require_done)
                mRequire!!.requirement_state = Require.STATE_FINISHED
                updateRequire()
            } else {
                deletePoltSure(field2, needTTS)
            }

        }

    }




    /**
     * Compares by id only, so duplicateRemove treats fields with equal ids as one; both arguments
     * must be non-null.
     */
    object DuplicateRemoveComparator : Comparator<Field2> {
        override fun compare(o1: Field2?, o2: Field2?): Int {
            return o1!!.id.compareTo(o2!!.id)
        }


    }


    /**
     * Newest first, since o2 is compared with o1; e.g. update times 5, 9 and 7 sort as 9, 7, 5.
     */
    object UpdateTimeDescendingComparator : Comparator<Field2> {
        override fun compare(o1: Field2?, o2: Field2?): Int {
            return compareValues(o2!!.update_time, o1!!.update_time)
        }

    }


    private object AllFiledConsumer : Consumer<ArrayList<Field2>> {
        override fun accept(t: ArrayList<Field2>?) {

        }

    }

    private object AllFiledErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }

    }


    /**
     * Rebuilds mMapField2List: every local-only field first, then each server field in turn. A
     * server field is replaced by its cached copy when that copy has pending edits. A null result
     * leaves the map list untouched and the view is not told.
     */
    inner class LatLngFieldObserver(private val type: Int) : BaseObserver<ArrayList<Field2>>() {
        override fun onSuccess(t: BaseResponse<ArrayList<Field2>>) {
            val respList = t.result
            if (null == respList) {

                return
            }


            Observable.just(respList)
                    .doOnNext {
                        mMapField2List.clear()
                    }
                    .map { localFieldList ->
                        val repeatList = fieldRepository.mixFieldDataSourse.getLocalField(mRequire!!.id)
                        repeatList.forEach {
                            val srcField = Field2.createAsMixField(it)
                            srcField.convertJsData()
                            mMapField2List.add(srcField)
                        }
                        localFieldList.forEach {
                            val repeatMix = fieldRepository.mixFieldDataSourse.getOnlineMixField(mRequire!!.id, it.id)
                            if (null == repeatMix || !repeatMix.isNeedUpdate) {
                                it.convertJsData()
                                mMapField2List.add(it)

                            } else {
                                val srcField = Field2.createAsMixField(repeatMix)
                                srcField.convertJsData()
                                mMapField2List.add(srcField)

                            }
                        }

                    }
                    .applyScherdulers()
                    .subscribe({
                        view.showGetLatLngPlotListSuccess(type)
                    }, {})


        }

        /**
         * A failed point query is only logged; the map list and the view stay as they were.
         */
        override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
            Log.e("PlotList", "error:" + e?.message)

        }

    }
}
