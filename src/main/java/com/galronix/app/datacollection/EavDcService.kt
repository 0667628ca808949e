/*
 * Runs a polling loop that uploads collected events in fixed-size batches. Each tick checks the
 * network. It then takes the failed batch in EavDcConfig.cache if that batch is full, and
 * otherwise up to MAX_UPLOAD rows from the repository. Only a list of exactly MAX_UPLOAD rows is
 * serialised with Gson and posted; smaller lists wait for later ticks. The loop lives from
 * onStartCommand until onDestroy.
 */
package com.galronix.app.datacollection

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import com.galronix.app.datacollection.api.EavDcApi
import com.galronix.app.datacollection.bean.Constants
import com.galronix.app.datacollection.db.CommonData
import com.galronix.app.util.AndroidUtil
import com.galronix.app.util.extensions.applyScherdulers
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EavDcService : Service() {

    var mDisposable: Disposable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancels the loop of any earlier start command, so repeated startService calls keep a
        // single timer.
        mDisposable?.dispose()
        mDisposable = Observable.interval(Constants.INTERVAL, Constants.TIME_UNIT)
            .subscribeOn(Schedulers.io())
            .map {
                Log.e(EavDcService::class.java.simpleName, "check network:")
                // Network state is checked on every tick; with no network an empty list flows on
                // and nothing is sent.
                AndroidUtil.isNetworkAvailable(this)
            }
            // 有网络时优先上报缓存，否则从数据库取一批数据
            .flatMap {
                if (it)
                    // The cache only reaches this size when a failed upload stored a batch; using
                    // it skips the database read.
                    if(EavDcConfig.cache.size == Constants.MAX_UPLOAD)
                        Observable.just(EavDcConfig.cache)
                    else
                        EavDcConfig.respository?.getDatas(Constants.MAX_UPLOAD)
                else
                    Observable.just(arrayListOf<CommonData>())
            }.applyScherdulers()
            .subscribe({ list ->
                if (list.size == Constants.MAX_UPLOAD) {
                    // The whole batch becomes one JSON array string passed to reportBatchs.
                    val json = Gson().toJson(list)
                    Log.e(EavDcService::class.java.simpleName, "json: $json")
                    // A new API proxy is created for each upload from the Retrofit client set in
                    // EavDcConfig.init.
                    EavDcConfig.dcRetrofit.create(EavDcApi::class.java)
                        .reportBatchs(json)
                        .applyScherdulers()
                        .subscribe({
                            // Rows are deleted only on the success code. On error the same list is
                            // kept in the cache and sent again on the next tick, without querying
                            // the database. The cache is replaced, not cleared, as list may be the
                            // cache itself and its rows are still to be deleted.
                            if (TextUtils.equals(it.code, Constants.SUCCESS)) {
                                EavDcConfig.cache = arrayListOf()
                                EavDcConfig.respository?.deleteDatas(list)
                            }
                        }, { EavDcConfig.cache = list })
                }
            }, { it.printStackTrace() })
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Log.e(EavDcService::class.java.simpleName, "service destroy:" )
        // Ending the subscription stops the polling, e.g. when EavDcConfig's destroy step stops
        // the service.
        mDisposable?.dispose()
        super.onDestroy()
    }

}
