/*
 * Runs a background loop that, once a minute, uploads survey data created offline and rewrites the
 * local database rows with the identifiers the server returns. Each start of the service cancels
 * the previous loop and launches a new coroutine on the IO dispatcher. Each pass checks
 * connectivity and DataInfo.mode, then reads pending requires and fields from UserDataBase.
 * Pending requires go up first in one batch, and fields are uploaded only after that batch
 * succeeds, so the fields carry the server-assigned require and contract ids.
 */
package com.galronix.app.survey.offline

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.require.RequireInfoDao
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.utils.AndroidUtils
import com.galronix.app.survey.App
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.FieldId
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.galronix.protocol.model.Requirement
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import java.math.BigDecimal

@Suppress("IMPLICIT_CAST_TO_ANY")
class DataSyncService : Service() {
    val TAG = javaClass.simpleName
    /**
     * Sixty seconds in milliseconds; the loop waits this long before every pass, so the first sync
     * happens a minute after the service starts.
     */
    val POLL_TIME: Long = 60 * 1000

    /**
     * Holds the running loop so that a later start or onDestroy can cancel it.
     */
    private var syncJob: Job? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override
    fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancelling first keeps a single loop running even when the service is started several
        // times.
        syncJob?.cancel()
        syncJob = GlobalScope.launch(Dispatchers.IO) {
            repeat(Int.MAX_VALUE) {
                delay(POLL_TIME)
                // A pass is skipped when there is no network, when the reachability check fails,
                // or when DataInfo.mode is not 0; return@repeat ends only this iteration, so the
                // loop tries again after the next delay.
                if (!AndroidUtils.isNetworkAvailable(AppConfig.application) || !AndroidUtils.pingBaidu()
                        || DataInfo.mode != 0)
                    return@repeat

                Log.e(TAG, "data sync")
                synchronized(UserDataBase::class) {
                    val requireDao = UserDataBase.getInatance().requireInfoDao

                    // Only requires in STATE_DOING from the offline source whose requirement_id
                    // parses to a negative number are sent, because those have not yet been given
                    // an id by the server.
                    val requires = requireDao
                            .getAllRequires(Require.STATE_DOING, Require.OFFLINE_REQUIRE, 0)
                            .filter { !it.requirement_id.isNullOrEmpty() && it.requirement_id!!.toInt() < 0 }

                    // When there are requires to upload, fields wait for the batch response so
                    // they go up under the new ids; otherwise fields are uploaded directly.
                    val observable = if (requires.isNotEmpty()) {
                        syncRequires(requires, requireDao)
                                .flatMap { syncFields() }
                    } else {
                        syncFields()
                    }

                    // Errors, including a BadCodeException from a rejected batch, are only logged,
                    // and the loop carries on with its next pass.
                    observable
                            .applyScherdulers()
                            .subscribe(
                                    {},
                                    { e -> Log.e(TAG, "throwable:" + e) })
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun syncRequires(requires: List<Require>, requireDao: RequireInfoDao): Observable<Any> {
        // Each local Require becomes a protocol Requirement tagged with the current user's id;
        // requirementCode is what later matches the server results back to local rows.
        val requirements = requires.map {
            Requirement().apply {
                this.userId = UserInfoDataSourse.getInstance().currentUserInfo!!.id.toInt()
                this.requirementCode = it.requirementCode
                this.requirementName = it.requirement_name
                this.workDate = it.work_date
            }
        }

        val json = Gson().toJson(requirements)
        Log.e(TAG, "addRequirementBatch:" + json)

        val body = RequestBody.create(MediaType.parse("application/json"), json)
        val observable: Observable<Any> = RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                .addRequirementBatch(body)
                .map {
                    // A response that is not a success throws here, which ends the chain, so
                    // neither the local rewrite nor the field upload runs in that pass.
                    if (!it.isSuccess())
                        throw BadCodeException("code:" + it.code + " message:" + it.message)

                    Log.e(TAG, "result:" + Gson().toJson(it))
                    val onlineRequires = it.result

                    requires.forEach {
                        // 同步requires
                        val oldRequireId = it.requirement_id
                        val requirementCode = it.requirementCode
                        val requirement = onlineRequires.filter { it.requirementCode == requirementCode }[0]
                        val newContractId = requirement.contractId!!
                        // The row is removed and then inserted again carrying the server's
                        // requirement id and contract id.
                        requireDao.deleteRequires(it)
                        Log.e(TAG, "delete require: requirementCode=" + requirementCode)
                        val newRequireId = requirement.requirementId.toString()

                        it.requirement_id = newRequireId
                        it.contract_id = newContractId
                        val ids = requireDao.insertRequire(it)
                        Log.e(TAG, "insert require:requirementId=" + newRequireId + " array:" + Gson().toJson(ids))

                        // 同步field
                        val mixFieldDao = UserDataBase.getInatance().mixFieldDao
                        // Each field of the old require is saved again under the new require and
                        // contract ids, so the fields stay linked after the id change.
                        mixFieldDao.getFieldsByRequirementId(oldRequireId).forEach {
                            mixFieldDao.deleteMixField(it)
                            Log.e(TAG, "delete field: fieldId=" + it.fieldId)

                            it.requireId = newRequireId
                            it.contractId = requirement.contractId!!
                            mixFieldDao.saveMixField(it)
                            Log.e(TAG, "insert field: fieldId=" + it.fieldId)
                        }
                    }

                    // The raw response is passed on; the caller uses it only to trigger syncFields
                    // through flatMap.
                    it
                }

        return observable
    }

    private fun syncFields(): Observable<BaseResponse<FieldId>> {
        Log.e(TAG, "start sync field")

        // Collaborative fields are left out, and of the rest only those whose fieldId is -1 are
        // uploaded; a fieldId of "-" is filtered out before toInt runs.
        val fields = UserDataBase.getInatance().mixFieldDao
                .getFakeFields()
                .filter { it.shareState == 0 }  // 该地块不是协作地块
        val ob = ArrayList<Observable<BaseResponse<FieldId>>>()

        fields.filter { it.fieldId != "-" && it.fieldId.toInt() == -1 }
                .forEach {
                    // The base station position is sent as "lat,lng", or as "-1,-1" when none is
                    // set.
                    val baseString = App.baseStation?.let { "${it.base_lat},${it.base_lng}" } ?: "-1,-1"
                    val mp = Gson().fromJson<MapPoint>(it.json, MapPoint::class.java!!)
                    var source: Int? = it.source
                    // A source of -1 is sent as null.
                    if (source == -1) source = null

                    // The area is rounded to two decimals, half up, so "12.345" becomes "12.35";
                    // an empty area is sent as "0.0".
                    val observable = RetrofitFactory.instance.getCrmService(RequireApi::class.java)
                            .uploadField(it.requireId, it.contractId, null, it.name
                                    , if (TextUtils.isEmpty(it.fieldArea)) "0.0" else BigDecimal(it.fieldArea).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                                    , null, it.cropType, it.chType, Respository.getBorderData(mp), Respository.getBarrierData(mp), it.correctValue, baseString
                                    , it.type_id ?: "", it.landform_id ?: ""
                                    , it.combinePoly, it.comPolyJson, it.fatherId
                                    , it.slope, it.slopeRate, 1, it.update_time.toLong(), source, it.paramJson, it.handDrawnRouteJson
                                    , UserInfoDataSourse.getInstance().currentUserInfo!!.id.toInt())
                            .doOnNext { response ->
                                if (response.code == "000000") {
                                    // Only a "000000" response rewrites the row: it is deleted and
                                    // saved again with the server's name and, when the server
                                    // returned an id, with that fieldId, mode 1 and localIndex -1.
                                    val field = response.result
                                    UserDataBase.getInatance().mixFieldDao.apply {
                                        deleteMixField(it)
                                        if (field.id != null) {
                                            it.fieldId = field.id!!
                                            it.mode = 1
                                            it.localIndex = -1
                                        }
                                        it.name = field.fieldName
                                        saveMixField(it)
                                    }
                                }
                            }

                    ob.add(observable)
                }

        // concat subscribes to the uploads one after another, and takeLast(1) emits only the final
        // response; with no pending fields it completes without emitting anything.
        return Observable.concat(ob)
                .takeLast(1)
    }

    override fun onDestroy() {
        Log.e(TAG, "DataSyncService destroy")
        // Stops the polling loop, which runs in GlobalScope and would otherwise outlive the
        // service.
        syncJob?.cancel()
        super.onDestroy()
    }
}
