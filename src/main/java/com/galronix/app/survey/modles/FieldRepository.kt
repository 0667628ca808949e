/*
 * Talks to the CRM and file services for survey fields and keeps the local field cache in step
 * with what the server accepts. Most methods build an RxJava chain that does network and database
 * work on background schedulers, then report one result through a caller-supplied End or
 * LoadDataCallBack, usually bound to a LifecycleOwner. Both upload paths run in a fixed order:
 * upload the photo first, put the returned ossKey into the field request, then send the field.
 * After a field is accepted, uploadSingleField removes its cached copy and photo file, while
 * uploadField may first register a local-only requirement and move cached fields onto the new
 * server id. Only plotList and renameField return the raw Observable for the caller to subscribe.
 */
package com.galronix.app.survey.modles

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.LifecycleOwner
import com.android.lib.ble.bean.CHType
import com.android.lib.ble.bean.GeoPoint
import com.android.lib.ble.handle.DGpsDataHandler
import com.galronix.app.crm.commlib.config.AppConfig
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.field.MixFieldDataSourse
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.listeners.End
import com.galronix.app.crm.commlib.retrofit.ResponseErrorException
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.FileUtil
import com.galronix.app.crm.commlib.utils.RxUtils
import com.galronix.app.survey.App
import com.galronix.app.survey.R
import com.galronix.app.survey.api.NavigateApi
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.FieldId
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.log.FileService
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.FieldDebug
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.lifecycle
import com.galronix.lib.retrofit.extension.exception.BadCodeException
import com.galronix.protocol.model.Requirement
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.math.BigDecimal
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FieldRepository {
    /**
     * Resolved through getInstance() on every read rather than stored; deletePlot uses it to drop
     * cached field rows.
     */
    val mixFieldDataSourse: MixFieldDataSourse
        get() = MixFieldDataSourse.getInstance()

    /**
     * Returns the Const object itself on each read.
     */
    val const: Const
        get() = Const

    /**
     * 检查地块关联的任务
     */
    fun checkFieldHasTask(
        field: Field2,
        end: End<Int>,
        lifecycleOwner: LifecycleOwner
    ) {
        // A field that exists only on the device is reported as having 0 tasks, with no network
        // call.
        if (field.isLocalField) {
            end.end(0)
        } else {
            // End receives the server's count, 0 when the result is null, or -1 on any error, so
            // callers can tell "none" apart from "unknown".
            RetrofitFactory.getInstance()
                .getCrmService(RequireApi::class.java)
                .checkFieldHasTask(field.id)
                .bindToLifecycle(lifecycleOwner)
                .compose(RxUtils.setNetUIThread())
                .doOnNext(RxUtils.mayInterrupt())
                .subscribe({
                    // The result is written back onto the response before use, so a null count
                    // becomes 0.
                    it.result= it.result ?: 0
                    end.end(it.result)
                }, {
                    end.end(-1)
                })
        }
    }

    /**
     * 上传单个地块
     */
    fun uploadSingleField(
        field: Field2,
        uploadSingleEnd: End<Boolean>,
        lifecycleOwner: LifecycleOwner
    ) {
        // Steps in order: copy the photo path, upload the photo, check its code, swap in the
        // ossKey, upload the field, then clean up locally. Any throw along the way skips to the
        // error branch, and End gets false.
        Observable.just(field)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { field ->
                val fieldPhoto = field.fieldPhoto
                FieldDebug.d("获取图片路径", fieldPhoto)
                // localImgPath first holds the on-device photo path. After the image upload it is
                // overwritten with the server ossKey, so the same property carries both values at
                // different steps.
                field.localImgPath = fieldPhoto
                field
            } //搜集地块图片
            .flatMap { field -> //上传图片
                val file = File(field.localImgPath)
                // The photo is sent as a multipart part named "fileName" to the "pictures/ch"
                // storage path on the manager service.
                val part = MultipartBody.Part.createFormData(
                    "fileName",
                    file.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)
                )
                RetrofitFactory.getInstance()
                    .getManagerService(NavigateApi::class.java)
                    .uploadFile(part, "pictures/ch")
                    .map { uploadFileBaseResponse -> Pair(uploadFileBaseResponse, field) }
            } // 清除并保存图片到地块字段
            .doOnNext { baseResponse -> //图片上传失败
                if (!TextUtils.equals("000000", baseResponse.first.code)) {
                    // Only "000000" counts as success. Any other code gets the image-failure text
                    // and is thrown, so the field itself is never sent without a stored photo.
                    baseResponse.first.message =
                        AppConfig.getString(R.string.image_upload_faild)
                    throw ResponseErrorException(baseResponse.first)
                }
            }
            .map { baseResponse ->
                baseResponse.second.localImgPath = baseResponse.first.result.ossKey
                baseResponse.second
            }
            .flatMap { field2 ->
                val baseLocationStr: String
                // The base location is sent as "lat,lng" from App.baseStation; for example,
                // base_lat 30.5 and base_lng 114.3 give "30.5,114.3". With no base station, the
                // marker "-1,-1" is sent.
                if (App.baseStation != null) {
                    baseLocationStr =
                        App.baseStation!!.base_lat.toString() + "," + App.baseStation!!.base_lng
                } else {
                    baseLocationStr = "-1,-1"
                }
                // A server id is passed only for fields flagged isOnlneField; all others send
                // null.
                val fieldId = if (field2.isOnlneField) field.id else null
                val contractId = field2.contractId
                var dataSource: Int? = field2.source
                // A source of -1 is sent as null rather than -1.
                if (dataSource == -1) {
                    dataSource = null
                }
                // The area is rounded half-up to two decimals as plain text; for example, "12.345"
                // becomes "12.35". An empty area is sent as "0.0". A non-numeric area makes the
                // BigDecimal constructor throw, which fails the upload.
                RetrofitFactory.getInstance()
                    .getCrmService(RequireApi::class.java)
                    .uploadField(
                        field2.requireId,
                        contractId,
                        fieldId,
                        field2.name,
                        if ((TextUtils.isEmpty(field2.field_area)))
                            "0.0"
                        else
                            BigDecimal(field2.field_area).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString(),
                        field2.localImgPath,
                        field2.crop_type,
                        field2.ch_type,
                        field2.borderData,
                        field2.barrierData,
                        field2.correct_number,
                        baseLocationStr,
                        if (field2.cropShapeType != null) field2.cropShapeType.type_id else "",
                        if (field2.landform != null) field2.landform.landform_id else "",
                        field2.isCombinePoly,
                        field2.comPolyJson,
                        field2.fatherId,
                        field2.slope,
                        field2.slopeRate,
                        field2.offlineFlag,
                        field.update_time,
                        dataSource,
                        field.paramJson,
                        field.handDrawnRouteJson
                    )
                    .map { fieldIdBaseResponse -> Pair(fieldIdBaseResponse, field2) }
            }
            .doOnNext { baseResponse ->
                if (!TextUtils.equals("000000", baseResponse.first.code)) {
                    // A non-"000000" field response throws here, so nothing local is deleted. On
                    // success, the cached record is removed before the photo file.
                    throw ResponseErrorException(baseResponse.first)
                } else {
                    //删除本地字段
                    deletePlot(baseResponse.second)
                    //删除文件
                    // The local photo is removed only after the field record itself is accepted.
                    File(baseResponse.second.fieldPhoto).delete()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .lifecycle(lifecycleOwner)
            .subscribe({ baseResponse ->
                uploadSingleEnd.end(true)
            }, {
                // Errors from either request, from either code check, or from the local cleanup
                // all arrive here as false.
                uploadSingleEnd.end(false)
            })
    }

    /**
     * 绑定单个地块
     */
    fun bindSinglePlot(
        mRequire: Require,
        fieldId: String,
        uploadSingleEnd: End<Boolean>,
        lifecycleOwner: LifecycleOwner
    ) {
        // Starting from just(true) puts the currentUserInfo!! read inside flatMap on the io
        // scheduler. A missing user therefore becomes a stream error and End gets false, instead
        // of an exception on the caller's thread.
        Observable.just(true)
            .subscribeOn(Schedulers.io())
            .flatMap {
                RetrofitFactory.getInstance()
                    .getCrmService(RequireApi::class.java)
                    .bindField(
                        UserInfoDataSourse.getInstance().currentUserInfo!!.id,
                        mRequire.id, fieldId
                    )
            }
            .compose(RxUtils.setNetUIThread())
            .lifecycle(lifecycleOwner)
            .doOnNext(RxUtils.mayInterrupt())
            .subscribe({ baseResponse ->
                uploadSingleEnd.end(true)
            }, {
                uploadSingleEnd.end(false)
            })
    }

    /**
     * 删除当前地块
     */
    private fun deletePlot(field2: Field2) {
        // localIndex above 0 marks a device-side row. The two checks are independent, so one call
        // can remove both a local row and a cached online row.
        if (field2.localIndex > 0) {
            //删除本地数据
            mixFieldDataSourse.deleteLocalField(field2.requireId, field2.localIndex)
        }
        // Only mode 1 records that are also marked isNeedUpdate are removed from the online cache.
        if (field2.mode == 1 && field2.isNeedUpdate) {
            mixFieldDataSourse.deleteOnlneField(field2.requireId, field2.id)
        }
    }

    /**
     * 获取地块列表
     */
    fun plotList(
        requirementId: String,
        usedScenes: Int? = null
    ): Observable<BaseResponse<ArrayList<Field2>>> {
        // Returns the request with no schedulers attached here; the caller chooses threads and
        // subscribes.
        return RetrofitFactory.getInstance()
            .getCrmService(RequireApi::class.java)
            .plotList(requirementId, usedScenes)
    }

    /**
     * 判读当前项目是否有已使用的地块
     */
    fun isContractHasUsedFieldList(mRequire: Require, end: End<Boolean>) {
        // Checks only the first page of 10 with no search key, and reports true when that page
        // holds any field.
        val crmService = RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
        // contract_type "1" queries by contract_id. Any other value uses the temporary-contract
        // list, which takes no contract id.
        val request = if (TextUtils.equals("1", mRequire.contract_type)) {
            crmService.listRequirementContractFieldV2(mRequire.contract_id,1,10,null)
        } else {
            crmService.listTempRequirementContractField(1,10,null)
        }
        request.subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnNext(RxUtils.mayInterrupt())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val check = response.result?.isNotEmpty() == true
                // A null result counts as false. On error, End is never called and the throwable
                // goes to RxUtils.getThrowable().
                end.end(check)
            }, RxUtils.getThrowable())
    }

    /**
     * 上传地块
     */
    fun uploadField(
        mRequire: Require,
        field2: Field2,
        fieldId: String?,
        finalBaseLocation: String,
        fieldBitmap: Bitmap,
        lifecycleOwner: LifecycleOwner,
        context: Context,
        loadDataCallBack: LoadDataCallBack<BaseResponse<FieldId>>
    ) {
        // Steps in order: make sure the requirement exists on the server, save the bitmap as a
        // jpg, upload it, take the ossKey, adjust ch_type, then upload the field with that key.
        // LoadDataCallBack receives the field response or the first error from any step.
        Observable.just(fieldBitmap)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap {
                val require = mRequire
                // A negative requirement_id leads to the database check below. The toInt() calls
                // throw on non-numeric ids, which fails the whole upload.
                if (require.requirement_id.toInt() < 0) {
                    val requireDao = UserDataBase.getInatance()
                        .requireInfoDao
                    // The database copy is read by requirementCode because an earlier upload may
                    // already have replaced its ids. The !! turns a missing row into a stream
                    // error.
                    val dbRequire = requireDao.getRequire(mRequire.requirementCode)!!
                    //需求已经上报
                    if (dbRequire.requirement_id.toInt() > 0) {
                        // The database row already holds a positive id, so only the in-memory ids
                        // are refreshed and no registration request is sent.
                        mRequire.requirement_id = dbRequire.requirement_id
                        mRequire.contract_id = dbRequire.contract_id
                    } else {
                        // Registers just this one requirement through addRequirementBatch, sent as
                        // a one-element JSON array.
                        val rq = Requirement()
                        rq.userId = UserInfoDataSourse.getInstance().currentUserInfo!!.id.toInt()
                        rq.requirementCode = dbRequire.requirementCode
                        rq.requirementName = dbRequire.requirement_name
                        rq.workDate = dbRequire.work_date
                        val json = Gson().toJson(arrayListOf(rq))
                        val body = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            json
                        )
                        return@flatMap RetrofitFactory.getInstance()
                            .getCrmService(RequireApi::class.java)
                            .addRequirementBatch(body)
                            .map({
                                // A failed batch response throws BadCodeException before any
                                // cached data is touched.
                                if (!it.isSuccess) {
                                    throw BadCodeException("code:" + it.code + " message:" + it.message)
                                }
                                val result = it.result
                                val old_requirement_id = dbRequire.requirement_id
                                val requirementCode = dbRequire.requirementCode
                                //删除老的缓存项目
                                requireDao.deleteRequires(dbRequire)
                                //获取到最新的项目信息
                                val newRequirement = ArrayList<Requirement>()
                                // Of the returned requirements, the one whose requirementCode
                                // matches the local one is taken. If none match, newRequirement[0]
                                // throws and the upload fails.
                                for (rq in result) {
                                    if (rq.requirementCode == requirementCode) {
                                        newRequirement.add(rq)
                                    }
                                }
                                val rq = newRequirement[0]
                                val newRequirementId = rq.requirementId.toString()
                                val newContractId = rq.contractId!!
                                //缓存新的项目
                                dbRequire.requirement_id = newRequirementId
                                dbRequire.contract_id = newContractId
                                requireDao.insertRequire(dbRequire)

                                //此次上传的需求新的信息，替换旧的信息，保证后续上传的地块挂在新的项目上面
                                mRequire.requirement_id = newRequirementId
                                mRequire.contract_id = newContractId

                                // Cached fields that getAllCacheField returns for the old id are
                                // each deleted, given the new requirement and contract ids, and
                                // saved again.
                                val mixFieldDao = UserDataBase.getInatance().mixFieldDao
                                //更新缓存未上报地块的项目ID
                                val mixFieldList = mixFieldDao.getAllCacheField(old_requirement_id, 0)
                                for (field in mixFieldList) {
                                    mixFieldDao.deleteMixField(field)
                                    field.requireId = newRequirementId
                                    field.contractId = rq.contractId!!
                                    mixFieldDao.saveMixField(field)
                                }
                                return@map fieldBitmap
                            })
                    }
                }
                // Reached when requirement_id is not negative, or after the ids were refreshed
                // from the database; the bitmap passes through unchanged.
                return@flatMap Observable.just(fieldBitmap)
            }
            .map({
                //保存图片
                val cacheDirectory = FileUtil.getCacheDirectory(
                    context,
                    Environment.DIRECTORY_PICTURES
                )
                // The file gets a name from FileUtil.generateFileName("jpg") inside the app's
                // cache pictures directory.
                val saveFile = File(cacheDirectory, FileUtil.generateFileName("jpg"))
                FileUtil.saveImageFile(fieldBitmap, saveFile.absolutePath)
                return@map saveFile
            })
            .map { saveFile ->
                //构建上传表单
                val body = MultipartBody.Part.createFormData(
                    "fileName",
                    saveFile.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), saveFile)
                )
                // The next flatMap's parameter named saveFile receives this multipart part.
                return@map body
            } //上传图片
            .flatMap { saveFile ->
                RetrofitFactory.getInstance()
                    .getFileService(FileService::class.java)
                    .uploadFile(
                        saveFile,
                        MultipartBody.Part.createFormData("storagePath", "pictures/ch")
                    )
            }.doOnNext(
                RxUtils.mayInterrupt(
                    AppConfig.getString(R.string.image_upload_faild)
                )
            )
            .map({
                // ossKey is null when the response result is null. RxJava 2 rejects a null
                // returned from map, so that case fails the upload.
                val serUrl = (it.result)?.ossKey
                return@map serUrl
            })
            .flatMap { ossKey ->
                var chType = field2.ch_type
                // 按边界数据中的定位标记调整测绘精度类型
                if (chType == CHType.getCH_RTK()){
                   // ch_type is adjusted from markers in borderData. RTK with any "C" or "N"
                   // becomes COMMON, and RTK with only "H" becomes HIGH. HIGH with "C" or "N"
                   // becomes COMMON, and other types are sent unchanged. For example, an RTK
                   // border holding both "H" and "C" becomes COMMON, because "C" is checked first.
                   if (field2.borderData.contains("C")||field2.borderData.contains("N")){
                        chType=CHType.getCH_COMMON()
                    }else if (field2.borderData.contains("H")){
                        chType=CHType.getCH_HIGH()
                    }
                }else if (chType ==CHType.getCH_HIGH()){
                    if (field2.borderData.contains("C")||field2.borderData.contains("N")){
                        chType=CHType.getCH_COMMON()
                    }
                }
                // As in uploadSingleField, a source of -1 is sent as null.
                var dataSource: Int? = field2.source
                if (dataSource == -1) {
                    dataSource = null
                }
                // The requirement and contract ids come from mRequire, which the first step may
                // just have updated. The base location is the caller's finalBaseLocation string.
                RetrofitFactory.getInstance()
                    .getCrmService(RequireApi::class.java)
                    .uploadField(
                        mRequire.id,
                        mRequire.contract_id,
                        fieldId,
                        field2.name,
                        if ((TextUtils.isEmpty(field2.field_area)))
                            "0.0"
                        else
                            BigDecimal(field2.field_area).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString(),
                        ossKey,
                        field2.crop_type,
                        chType,
                        field2.borderData,
                        field2.barrierData,
                        field2.correct_number,
                        finalBaseLocation,
                        if (field2.cropShapeType != null) field2.cropShapeType.type_id else "",
                        if (field2.landform != null) field2.landform.landform_id else "",
                        field2.isCombinePoly,
                        field2.comPolyJson,
                        field2.fatherId,
                        field2.slope,
                        field2.slopeRate,
                        field2.offlineFlag,
                        field2.update_time,
                        dataSource,
                        field2.paramJson,
                        field2.handDrawnRouteJson
                    )
            }
            .doOnNext(RxUtils.mayInterrupt())
            .observeOn(AndroidSchedulers.mainThread())
            .lifecycle(lifecycleOwner)
            .subscribe({
                // Runs only after the field response passes RxUtils.mayInterrupt().
                loadDataCallBack.onSuccess(it)
            }, {
                loadDataCallBack.onFailed(it)
            })
    }


    /**
     * 绑定地块
     */
    fun bindPlot(
        mRequireId: String,
        fieldId: String,
        loadDataCallBack2: LoadDataCallBack2<BaseResponse<Any>>,
        lifecycleOwner: LifecycleOwner
    ) {
        // Sends the same bind request as bindSinglePlot, but the callback gets the response
        // itself, and doFinally runs after either success or failure.
        Observable.just(true)
            .subscribeOn(Schedulers.io())
            .flatMap {
                RetrofitFactory.getInstance()
                    .getCrmService(RequireApi::class.java)
                    .bindField(
                        UserInfoDataSourse.getInstance().currentUserInfo!!.id,
                        mRequireId, fieldId
                    )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .lifecycle(lifecycleOwner)
            .doOnNext(RxUtils.mayInterrupt())
            .doFinally { loadDataCallBack2.doFinally() }
            .subscribe({
                loadDataCallBack2.onSuccess(it)
            }, {
                loadDataCallBack2.onFailed(it)
            })
    }

    /**
     * 删除地块
     */
    fun deleteField(
        require: Require,
        fieldId: String,
        loadDataCallBack2: LoadDataCallBack2<BaseResponse<Any>>,
        lifecycleOwner: LifecycleOwner
    ) {
        // TEAM_REQUIRE requirements use deleteTWField and all others use deleteField. Both
        // branches then remove the cached online field with the same ids.
        if (Constants.TEAM_REQUIRE == require.r_type) {
            RetrofitFactory.getInstance()
                .getCrmService(RequireApi::class.java)
                .deleteTWField(require.requirement_id, fieldId)
                .doOnNext(RxUtils.mayInterrupt())
                .doOnNext({
                    // Placed after RxUtils.mayInterrupt(), so if that step throws, the cached
                    // record is kept.
                    MixFieldDataSourse.getInstance().deleteOnlneField(require.requirement_id, fieldId)
                })
                .lifecycle(lifecycleOwner)
                .compose(RxUtils.setNetUIThread())
                .doFinally { loadDataCallBack2.doFinally() }
                .subscribe({
                    loadDataCallBack2.onSuccess(it)
                }, {
                    loadDataCallBack2.onFailed(it)
                })

        } else {
            RetrofitFactory.getInstance()
                .getCrmService(RequireApi::class.java)
                .deleteField(require.requirement_id, fieldId)
                .doOnNext(RxUtils.mayInterrupt())
                .doOnNext {
                    // Same ordering as the team branch: the local cache is touched only after the
                    // response passes RxUtils.mayInterrupt().
                    MixFieldDataSourse.getInstance().deleteOnlneField(require.requirement_id, fieldId)
                }
                .lifecycle(lifecycleOwner)
                .compose(RxUtils.setNetUIThread())
                .doFinally({ loadDataCallBack2.doFinally() })
                .subscribe({
                    loadDataCallBack2.onSuccess(it)
                }, {
                    loadDataCallBack2.onFailed(it)
                })
        }
    }

    /**
     * Returns the rename request without subscribing. Shape and landform are sent as their ids,
     * and fieldArea is passed as given, without the rounding used by the uploads.
     */
    fun renameField(
        fieldId: String,
        fieldName: String,
        cropShapeType: CropShapeType,
        landFormType: LandFormType,
        fieldArea: String
    ): Observable<BaseResponse<Any>> {
        return RetrofitFactory.getInstance()
            .getCrmService(RequireApi::class.java)
            .renameField(fieldId, fieldName, cropShapeType.type_id, landFormType.landform_id,fieldArea)
    }

    /**
     * Relays DGpsDataHandler geo-point emissions, each paired with an Int, to the callback on the
     * main thread until the lifecycle binding ends the stream, after which doFinally runs.
     */
    fun startListenerGeoPoint(lifecycleOwner: LifecycleOwner,loadDataCallBack2: LoadDataCallBack2<Pair<Int,GeoPoint>>){
        DGpsDataHandler.getInstance().startListenerGeoPoint()
            .bindToLifecycle(lifecycleOwner)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                loadDataCallBack2.doFinally()
            }
            .subscribe({
                loadDataCallBack2.onSuccess(it)
            },{
                loadDataCallBack2.onFailed(it)
            })
    }

    /**
     * Loads one page of fields near lon/lat, optionally filtered by searchKey, and marks each one
     * as an online field of mRequire before delivery.
     */
    fun getContractUsedFieldList(
        type: String,
        mRequire: Require,
        page_: Int,
        pageSize: Int = 10,
        searchKey: String?,
        lifecycleOwner: LifecycleOwner,
        loadDataCallBack: LoadDataCallBack2<List<Field2>>,
        lon: Double,
        lat: Double
    ) {
        // type "1" queries mRequire's contract via V3; any other value uses the temporary V1 list
        // with no contract id.
        val crmService = RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
        (if (TextUtils.equals("1", type)) {
            // Coordinates are rounded half-up to 8 decimals before sending; for example,
            // 116.123456789 becomes 116.12345679.
            crmService.listRequirementContractFieldV3(
                mRequire.contract_id,
                page_,
                pageSize,
                searchKey,
                BigDecimal(lon).setScale(8, BigDecimal.ROUND_HALF_UP).toDouble(),
                BigDecimal(lat).setScale(8, BigDecimal.ROUND_HALF_UP).toDouble()
            )
        } else {
            crmService.listTempRequirementContractFieldV1(
                page_,
                pageSize,
                searchKey,
                BigDecimal(lon).setScale(8, BigDecimal.ROUND_HALF_UP).toDouble(),
                BigDecimal(lat).setScale(8, BigDecimal.ROUND_HALF_UP).toDouble()
            )
        }).subscribeOn(Schedulers.io())
            .bindToLifecycle(lifecycleOwner)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .doOnNext(RxUtils.mayInterrupt())
            .map<List<Field2>> { arrayListBaseResponse ->
                val list = ArrayList<Field2>()
                // A null result yields an empty list rather than an error.
                if (arrayListBaseResponse.result != null) {
                    for (field in arrayListBaseResponse.result) {
                        // mode 1 matches the online-field case that deletePlot checks. requireId
                        // and contractId tie each field to this requirement, and convertJsData
                        // runs on each field before it is added.
                        field.mode = 1
                        field.requireId = mRequire.id
                        field.contractId = mRequire.contract_id
                        field.convertJsData()
                        list.add(field)
                    }
                }
                list
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally({ loadDataCallBack.doFinally() })
            .subscribe({
                var fields = it
                // This second guard means onSuccess never receives null.
                if (Util.isEmpty(fields)) {
                    fields = ArrayList<Field2>()
                }
                loadDataCallBack.onSuccess(fields)
            }, { throwable ->
                loadDataCallBack.onFailed(throwable)
            })
    }
}
