/*
 * Fetches lists of Require records from either the remote CRM service or the local database,
 * depending on DataInfo.mode, and caches a server list locally. Each loader runs as an Rx stream
 * bound to the caller's LifecycleOwner and reports through a callback object rather than a return
 * value. The local loaders all issue the same DAO query for in-progress offline entries and apply
 * the same two-part ordering. saveLocalRequire is the only writer: it swaps out the previously
 * stored server list for a new one.
 */
package com.galronix.app.survey.modles

import androidx.lifecycle.LifecycleOwner
import com.galronix.app.crm.commlib.bean.LatLng
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.require.RequireInfoDao
import com.galronix.app.crm.commlib.db.require.RequireInfoDataSource
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import io.reactivex.Observable

class RequireRepository {

    /**
     * This getter reads RequireInfoDataSource.getInstance() on every access. It holds no copy.
     */
    val requireInfoDao: RequireInfoDao
        get() = RequireInfoDataSource.getInstance().getRequireInfoDao()

    /**
     * Results arrive only through the callback; if DataInfo.mode is neither 0 nor 1, nothing runs
     * and neither onSuccess nor onFailed is called.
     */
    fun getRequireList(
        pageNum: Int, pageSize: Int, searchKey: String?, lifecycle: LifecycleOwner,
        loadRequireListCallBack: LoadDataCallBack<BaseResponse<ArrayList<Require>>>
    ) {
        // 0: load from the server, 1: load from the local database
        when (DataInfo.mode) {
            0 -> {
                // The server already pages and filters, so pageNum, pageSize and searchKey are
                // passed through unchanged.
                RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                    .requireList(pageNum, pageSize, searchKey)
                    .applyScherdulers().lifecycle(lifecycle)
                    .subscribe({
                        loadRequireListCallBack.onSuccess(it)
                    }, {
                        loadRequireListCallBack.onFailed(it)
                    })
            }
            1 -> {
                // The emitted 1 is ignored and serves only to start the stream, so the DAO query
                // runs inside map and any exception it throws reaches onFailed.
                Observable.just(1).applyScherdulers().lifecycle(lifecycle)
                    .map {
                        val result = RequireInfoDataSource.getInstance().getRequireInfoDao().getAllRequires(
                            Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0
                        )
                        // entries with work_type 0 first, the rest newest first
                        val lstLocalSign = result.filter { m -> m.work_type == 0 }
                        val lstLocalRequire =
                            result.filter { m -> m.work_type != 0 }
                                .sortedByDescending { m -> m.create_at }
                        // Example: rows A(work_type 0), B(work_type 2, create_at 5), C(work_type
                        // 0), D(work_type 1, create_at 9) become A, C, D, B; the work_type 0 rows
                        // keep the order the DAO returned.
                        val lstRequires = arrayListOf<Require>()
                        lstRequires.addAll(lstLocalSign)
                        lstRequires.addAll(lstLocalRequire)
                        return@map lstRequires
                    }
                    .subscribe({
                        // The local list is wrapped in a new BaseResponse, so callers handle both
                        // modes with the same type; only result is set on it.
                        loadRequireListCallBack.onSuccess(BaseResponse<ArrayList<Require>>().apply {
                            result = it
                        })
                    }, {
                        loadRequireListCallBack.onFailed(it)
                    })
            }
        }
    }

    /**
     * Ignores DataInfo.mode and always reads the database, using the same query and ordering as
     * the local branch above, but delivers a plain List with no BaseResponse wrapper.
     */
    fun getLocalRequireList(
        lifecycle: LifecycleOwner, loadRequireListCallBack: LoadDataCallBack<List<Require>>
    ) {
        Observable.just(1).applyScherdulers().lifecycle(lifecycle)
            .map {
                val result = RequireInfoDataSource.getInstance().getRequireInfoDao().getAllRequires(
                    Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0
                )
                val lstLocalSign = result.filter { m -> m.work_type == 0 }
                val lstLocalRequire = result.filter { m -> m.work_type != 0 }
                    .sortedByDescending { m -> m.create_at }
                val lstRequires = arrayListOf<Require>()
                lstRequires.addAll(lstLocalSign)
                lstRequires.addAll(lstLocalRequire)
                return@map lstRequires
            }
            .compose(RxUtils.setNetUIThread())
            .subscribe({
                loadRequireListCallBack.onSuccess(it)
            }, {
                loadRequireListCallBack.onFailed(it)
            })
    }

    /**
     * Replaces the stored copy of the server list: it first removes the in-progress rows filtered
     * by REQUIRE_LIST, then inserts the given records.
     */
    fun saveLocalRequire(lifecycle: LifecycleOwner, mRequireList: ArrayList<Require>) {
        Observable.just(1).applyScherdulers().lifecycle(lifecycle)
            .map {
                val dataSource = RequireInfoDataSource.getInstance().getRequireInfoDao()
                // Filtering on REQUIRE_LIST rather than OFFLINE_REQUIRE leaves offline-created
                // entries in place.
                val local = dataSource.getAllRequires(
                    Require.STATE_DOING, Require.REQUIRE_LIST, 0
                )
                // Skips the delete call when there is nothing to remove, so deleteRequires is
                // never called with zero arguments.
                if (local.isNotEmpty()) {
                    dataSource.deleteRequires(*local)
                }
                // apply changes the caller's own Require objects, setting from_page to
                // REQUIRE_LIST, the same value the query above filters on, before they are spread
                // into the insert.
                return@map dataSource.insertRequire(*mRequireList.apply {
                    forEach { m ->
                        m.from_page =
                            Require.REQUIRE_LIST
                    }
                }.toTypedArray())
            }
            .compose(RxUtils.setNetUIThread())
            .subscribe({}, {
            })
    }

    /**
     * doFinally on both branches calls loadDataCallBack2.doFinally once the stream ends, whether
     * it succeeded or failed.
     */
    fun getMyRequireList(
        page: Int, pageSize: Int, searchKey: String?, sortKey: String?, sortType: String?,
        lng: LatLng, requirementState: String, lifecycle: LifecycleOwner,
        loadDataCallBack2: LoadDataCallBack2<BaseResponse<ArrayList<Require>>>
    ) {
        when (DataInfo.mode) {
            0 -> {
                // Sends the sort options and the position from lng, split into latitude and
                // longitude, along with the requested requirementState.
                RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                    .myRequireList(
                        page, pageSize, searchKey, sortKey, sortType, lng.latitude, lng.longitude,
                        requirementState
                    ).applyScherdulers().lifecycle(lifecycle)
                    .doOnNext(RxUtils.mayInterrupt())
                    .compose(RxUtils.setNetUIThread())
                    .doFinally { loadDataCallBack2.doFinally() }
                    .subscribe({
                        loadDataCallBack2.onSuccess(it)
                    }, {
                        loadDataCallBack2.onFailed(it)
                    })
            }
            1 -> {
                // requirementState is emitted but the map reads the captured parameter instead, so
                // the emitted value plays no part.
                Observable.just(requirementState).applyScherdulers().lifecycle(lifecycle)
                    .map {
                        val requires = arrayListOf<Require>()
                        // Only STATE_DOING loads rows; any other state yields an empty list, which
                        // is delivered as a success with an empty result, not as a failure.
                        when (requirementState) {
                            Require.STATE_DOING -> {
                                val result = RequireInfoDataSource.getInstance().getRequireInfoDao()
                                    .getAllRequires(
                                        Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0
                                    )

                                val lstLocalSign = result.filter { m -> m.work_type == 0 }
                                val lstLocalRequire =
                                    result.filter { m -> m.work_type != 0 }
                                        .sortedByDescending { m -> m.create_at }
                                requires.addAll(lstLocalSign)
                                requires.addAll(lstLocalRequire)
                            }
                        }
                        return@map requires
                    }
                    .applyScherdulers()
                    .doFinally { loadDataCallBack2.doFinally() }
                    .subscribe({
                        // As in getRequireList, the local list is wrapped in a new BaseResponse
                        // whose only field set is result.
                        loadDataCallBack2.onSuccess(BaseResponse<ArrayList<Require>>().apply {
                            result = it
                        })
                    }, {
                        loadDataCallBack2.onFailed(it)
                    })
            }
        }
    }
}
