/*
 * Loads every plot of one requirement, lets the screen mark plots, then reports and stores the
 * chosen ones for offline use. getData fetches the list for requirementId, wraps each result in an
 * OfflineFieldBean and hands it to the view set by attachView; refresh and loadMore only decide
 * between replacing and appending. Selection lives in each bean's isSelected flag, which the
 * counting, marking and filtering methods read or write. offlineField chains a server status
 * report, database inserts and a success message. detachView drops the view and disposes pending
 * loads.
 */
package com.galronix.app.survey.offline.presenter

import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.offline.bean.EnterOfflineProgress
import com.galronix.app.survey.offline.bean.OfflineFieldBean
import com.galronix.app.survey.offline.contract.OfflineFieldContract
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

class OfflineFieldPresenter(private val requirementId: Int) : OfflineFieldContract.Presenter {

    var mView: OfflineFieldContract.View? = null
    var mDisposable: CompositeDisposable = CompositeDisposable()
    var mPageNum: Int = 1//第一页
    var mLoadNum: Int = 999//加载的数量

    /**
     * plotList receives only requirementId as a string and never pageNum or loadNum, so isRefresh
     * alone decides whether the view replaces or extends its list.
     */
    override fun getData(pageNum: Int, loadNum: Int, isRefresh: Boolean) {
        mView?.showLoding()
        mDisposable.add(RetrofitFactory.getInstance().getCrmService(RequireApi::class.java).plotList(requirementId.toString())
                .applyScherdulers()
                .doFinally {
                    // doFinally runs after success, error or disposal, so the loading indicator
                    // shown above is dismissed in every case.
                    mView?.dismiss()
                }
                .subscribe({
                    val list = mutableListOf<OfflineFieldBean>()
                    // A null response or null result leaves list empty, and the view still
                    // receives that empty list.
                    it?.result?.let {
                        if (it.isNotEmpty()) {
                            list.addAll(it.map { OfflineFieldBean(it) })
                        }
                    }

                    if (isRefresh) {
                        mView?.showField(list)
                    } else {
                        mView?.appendField(list)
                    }

                    // mPageNum advances only when plots arrived; refresh resets it to 1.
                    if (list.isNotEmpty()) {
                        mPageNum++
                    }
                }, {
                    // On failure the view's list is left unchanged and only a toast is shown.
                    ToastUtils.showShort(RequestException.getMessage(it))
                }))
    }

    /**
     * 刷新
     */
    override fun refresh() {
        mPageNum = 1//第一页
        getData(mPageNum, mLoadNum, true)
    }

    /**
     * 加载更多
     */
    override fun loadMore() {
        getData(mPageNum, mLoadNum, false)
    }


    /**
     * Uses the same isSelected test that offlineTempField filters by, so the count matches the
     * size of that filtered list.
     */
    override fun getOfflineFieldNum(list: List<OfflineFieldBean>): Int {
        var count = 0
        list.forEach {
            if (it.isSelected) {
                count++
            }
        }
        return count
    }

    /**
     * Only sets flags and never clears them, so items already selected in itemList stay selected.
     */
    override fun copySelectionField(selectedList: ArrayList<OfflineFieldBean>,itemList:ArrayList<OfflineFieldBean>) {
        if (selectedList.size == 0) {
            return
        }
        // count holds the matches still expected. For example, with 2 selected plots that are both
        // found among the first 3 items, the scan stops after the third item.
        var count = selectedList.size
        itemList.forEach { oitem ->
            selectedList.forEach { selected ->
                if (oitem.field.id == selected.field.id) {
                    oitem.isSelected = true
                    count--
                    if (count == 0) {
                        // This return inside the forEach lambdas is non-local, so it leaves
                        // copySelectionField itself and not just the inner loop.
                        return
                    }
                }
            }
        }
    }

    override fun operateAllField(list: List<OfflineFieldBean>, isCheckAll: Boolean) {
        list.forEach {
            it.isSelected = isCheckAll
        }
    }

    /**
     * 获取选中的待缓存地块
     */
    override fun offlineTempField(list: List<OfflineFieldBean>): MutableList<OfflineFieldBean> {
        if (list.isNullOrEmpty()) {
            return mutableListOf()
        }
        val resultList = mutableListOf<OfflineFieldBean>()
        list.forEach {
            if (it.isSelected) {
                resultList.add(it)
            }
        }
        return resultList
    }


    override fun attachView(view: OfflineFieldContract.View) {
        mView = view
    }

    override fun detachView() {
        mView = null
        // A disposed CompositeDisposable disposes anything added later, so a getData call after
        // detachView, even after a new attachView, is cancelled at once.
        mDisposable.dispose()
    }

    override fun offlineField(require: Require, beans: List<OfflineFieldBean>, imei: String): Observable<EnterOfflineProgress> {

        Log.e("OfflineFieldPresenter", "offlineField:beans=${beans.size}")
        // Nothing runs until the caller subscribes. The steps then run in order: report request,
        // database writes, one progress item.
        val observable = Observable.just(require)
                .flatMap {
                    //上报地块离线状态
                    val paramsList = mutableListOf<Any>()
                    val paramsObject = HashMap<String, Any>()
                    paramsObject["requirementId"] = it.requirement_id

                    val paramsIds = arrayListOf<Int>()
                    beans.forEach { paramsIds.add(it.field.id.toInt()) }
                    // Ids are joined with commas, so ids 12 and 34 give "12,34". The payload is a
                    // one-element JSON array holding requirementId and fieldId.
                    paramsObject["fieldId"] = paramsIds.joinToString(separator = ",")
                    paramsList.add(paramsObject)
                    val status = Gson().toJson(paramsList)

                    RetrofitFactory.getInstance().getControllerService(RequireApi::class.java).reportReqFieldLineStatus(status, 0, UserInfoDataSourse.getInstance().currentUserInfo?.id, UniqueID.get())
                            .map {
                                // Any other code ends the chain with BadCodeException, so no
                                // database write below takes place.
                                if (it.code != "000000") {
                                    throw BadCodeException(it.message)
                                }
                            }
                }.map {
                    val requireDao = UserDataBase.getInatance().requireInfoDao
                    val fieldDao = UserDataBase.getInatance().mixFieldDao

                    //保存task数据
                    require.field_total_count = beans.size.toString()

                    var area = 0.0
                    beans.forEach {
                        // A null area counts as zero.
                        area += it.field.field_area?.toDouble() ?: 0.0
                    }

                    // The sum is rounded half up to two decimals, so areas 1.234 and 2.5 give
                    // "3.73".
                    require.field_total_area = BigDecimal.valueOf(area).setScale(2, RoundingMode.HALF_UP).toString()
                    require.from_page = Require.OFFLINE_REQUIRE
                    require.status = 2
                    require.field_distance = "0"
                    requireDao.insertRequire(require)
                    //保存地块数据
                    beans.forEach {
                        val field = it.field
                        field.mode = 1
                        field.requireId = require.requirement_id
                        field.contractId = require.contract_id
                        field.convertJsData()

                        // This divides the bean's own field object in place, so passing the same
                        // beans through again divides update_time a second time.
                        field.update_time = field.update_time / 1000
                        val mixField = field.toMixField()
                        mixField.lock = 1
                        mixField.offlineFlag = 1
                        fieldDao.saveMixField(mixField)
                    }
                }
                .map {
                    // This is reached only when every insert completed; an exception from a DAO
                    // ends the stream with onError instead.
                    EnterOfflineProgress().also { progress ->
                        progress.msg = AppConfig.getString(R.string.cache_success)
                    }
                }
        return observable
    }
}
