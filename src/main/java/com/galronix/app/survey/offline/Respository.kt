/*
 * Switches the survey app between offline and online data modes and pushes locally stored fields
 * to the server. initMode only reads offline requires to choose the mode. changeOnline runs one Rx
 * chain that loads mode-1 fields, reports server-known field ids, clears offline flags on fields
 * and requires, sets mode 0, then uploads fields that have no server id and stores the ids and
 * names returned. getBorderData and getBarrierData flatten a MapPoint's coordinate arrays into
 * delimited strings for that upload.
 */
package com.galronix.app.survey.offline

import android.text.TextUtils

import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.field.MixField
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.survey.App
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.FieldId
import com.galronix.app.survey.bean.MapPoint
import com.galronix.app.util.extensions.applyScherdulers

import com.google.gson.Gson

import io.reactivex.Observable

import java.math.BigDecimal

object Respository {
    /**
     * The database query runs inside map so applyScherdulers can move it off the calling thread.
     * Errors are ignored and leave the mode unchanged.
     */
    fun initMode() {
        var c = Observable.just(1)
                .map {
                    UserDataBase.getInatance().requireInfoDao.getOfflineRequires(Require.OFFLINE_REQUIRE, 1)
                }.applyScherdulers()
                .subscribe({
                    // Mode 1 when at least one offline require with flag 1 exists; null or empty
                    // gives mode 0.
                    if (it == null || it.size == 0) {
                        DataInfo.changeMode(0)
                    } else {
                        DataInfo.changeMode(1)
                    }
                }, {

                })

    }


    /**
     * Every step after the first flatMap depends on its success. A failed status report ends the
     * chain before any flags are cleared or the mode changes.
     */
    fun changeOnline() {

        // Shared by later operators. The first map fills it, and the clearing and upload steps
        // read it directly rather than their input.
        val list = ArrayList<MixField>()
        var c = Observable.just(list)
                .map {
                    var fields = UserDataBase.getInatance().mixFieldDao.getFields(1)
                    list.addAll(fields)
                    it
                }
                .flatMap {
                    val temlist = ArrayList<MixField>()
                    for (field in it) {
                        // Only numeric ids above zero count as already on the server. "-" is
                        // skipped, and -1 marks a field created offline that is uploaded later.
                        if(field.fieldId != "-" && (field.fieldId).toInt() > 0) {
                            temlist.add(field)
                        }
                    }
                    val ids = ArrayList<Int>()
                    for (field in temlist) {
                        ids.add(field.fieldId.toInt())
                    }
                    // With no such ids the list passes on unchanged and no status request is sent.
                    if (ids.size > 0) {
                        var requireApi = RetrofitFactory.getInstance().getControllerService(RequireApi::class.java)
                        val currentUserInfo = UserInfoDataSourse.getInstance().currentUserInfo
                        // The response replaces the list in the stream, and the next map ignores
                        // its input in any case.
                        return@flatMap requireApi.reportFieldLineStatus(ids, 1, currentUserInfo?.id, UniqueID.get())
                    }
                    Observable.just(it)

                }

            .map {
                // Fields are saved again with offlineFlag 0 before the upload step, so they are
                // already marked online even if an upload later fails.
                val dao = UserDataBase.getInatance().mixFieldDao
                for (field in list) {
                    field.offlineFlag = 0
                    dao.saveMixField(field)
                }
            }
            .map {
                // Offline requires are re-inserted with offlineFlag 0, so a later initMode finds
                // none and picks mode 0.
                val requireDao = UserDataBase.getInatance().requireInfoDao
                val offlineRequires = requireDao.getOfflineRequires(Require.OFFLINE_REQUIRE, 1)
                for (require in offlineRequires) {
                    require.offlineFlag = 0
                    requireDao.insertRequire(require)
                }
                offlineRequires
            }
            .doOnNext {
                DataInfo.changeMode(0)
            }
            .flatMap {
                // Only fields marked -1 are uploaded. For example, ids "12", "-1" and "-" send
                // "12" to the status report and upload only the "-1" field.
                val temlist = ArrayList<MixField>()
                for (field in list) {
                    if (field.fieldId != "-" && (field.fieldId).toInt() == -1) {
                        temlist.add(field)
                    }
                }

                val observableList = ArrayList<Observable<BaseResponse<FieldId>>>()

                for (field in temlist) {
                    // Without a base station the "-1,-1" pair is sent; otherwise latitude and
                    // longitude joined by a comma.
                    var baseStation = "-1,-1"
                    if (App.baseStation != null) {
                        baseStation = App.baseStation!!.base_lat.toString() + "," + App.baseStation!!.base_lng
                    }
                    val mapPoint = Gson().fromJson(field.json, MapPoint::class.java)
                    var source : Int? = field.source
                    // A stored source of -1 is sent as null.
                    if (source == -1) {
                        source = null
                    }
                    val observable = RetrofitFactory.getInstance()
                            .getCrmService(RequireApi::class.java)
                            .uploadField(
                                    field.requireId,
                                    field.contractId,
                                    null,
                                    field.name,
                                        if (TextUtils.isEmpty(field.fieldArea)) {
                                        "0.0"
                                    } else {
                                        // Area is rounded half-up to two places, so "12.345"
                                        // becomes "12.35"; an empty area is sent as "0.0".
                                        BigDecimal(field.fieldArea).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                                    },
                                    null,
                                    field.cropType,
                                    field.chType,
                                    getBorderData(mapPoint),
                                    getBarrierData(mapPoint),
                                    field.correctValue,
                                    baseStation,
                                    field.type_id ?: "",
                                    field.landform_id ?: "",
                                    field.combinePoly,
                                    field.comPolyJson,
                                    field.fatherId,
                                    field.slope,
                                    field.slopeRate,
                                    1,
                                    field.update_time.toLong(),
                                    source,
                                    field.paramJson,
                                    field.handDrawnRouteJson
                            )
                            .doOnNext { stringBaseResponse ->
                                if (stringBaseResponse.code == "000000") {
                                    val mixFieldDao = UserDataBase.getInatance().mixFieldDao
                                    val result = stringBaseResponse.result
                                    // The old row is deleted before fieldId changes, and the row
                                    // saved afterwards carries the server id and name. Field name
                                    // is taken from the response even when no id came back.
                                    mixFieldDao.deleteMixField(field)
                                    val id1 = result.id
                                    if (id1 != null) {
                                        field.fieldId = id1
                                        field.mode = 1
                                    }
                                    field.name = result.fieldName
                                    mixFieldDao.saveMixField(field)
                                }
                            }
                    observableList.add(observable)
                }
                // concat subscribes to uploads one after another, and takeLast keeps only the
                // final response. With no fields to upload the stream completes without emitting.
                return@flatMap Observable.concat(observableList).takeLast(1)

            }

        // Both callbacks are empty, so all results are applied through the side effects in the
        // operators above.
        c.applyScherdulers().subscribe({

        }, {

        })
    }


    // Coordinates within a point are joined by ",", points by ";"
    fun getBorderData(mapPoint: MapPoint):String {
        // For points [1,2] and [3,4] the result is "1,2;3,4". A point with no coordinates adds
        // nothing and no separator, and an empty border gives "".
        var borderData = StringBuilder()

        for (i in mapPoint.borderPoint.indices) {
            val point = mapPoint.borderPoint[i]
            for (j in point.indices) {
                borderData.append(point[j] + ",")
            }
            // Replacing the trailing comma with ";" only happens when this point added something,
            // so an empty point does not create an empty segment.
            if (borderData.toString().endsWith(",")) {
                borderData.deleteCharAt(borderData.length - 1)
                borderData.append(";")
            }
        }
        if (borderData.toString().endsWith(";")) {
            borderData.deleteCharAt(borderData.length - 1)
        }
        return borderData.toString()
    }

    // Coordinates joined by ",", points by ";", barriers by "|"
    fun getBarrierData(mapPoint:MapPoint):String {
        // For two barriers, [[1,2],[3,4]] and [[5,6]], the result is "1,2;3,4|5,6".
        var barrierData = StringBuilder()
        for (i in mapPoint.barrierPoint.indices) {
            val barrierPoints = mapPoint.barrierPoint[i]
            for (j in barrierPoints.indices) {
                val bannierPoints = barrierPoints[j]
                for (k in bannierPoints.indices) {
                    barrierData.append(bannierPoints[k] + ",")
                }
                if (barrierData.toString().endsWith(",")) {
                    barrierData.deleteCharAt(barrierData.length - 1)
                    barrierData.append(";")
                }
            }

            // The barrier's last ";" becomes "|". A barrier that added no coordinates produces no
            // separator, and the final "|" is removed below.
            if (barrierData.toString().endsWith(";")) {
                barrierData.deleteCharAt(barrierData.length - 1)
                barrierData.append("|")
            }
        }
        if (barrierData.toString().endsWith("|")) {
            barrierData.deleteCharAt(barrierData.length - 1)
        }
        return barrierData.toString()
    }
}
