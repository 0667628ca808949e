/*
 * Declares the Retrofit endpoints for requirements and their fields: listing, creating, uploading,
 * renaming, moving, copying and deleting fields, plus lookups of landform and crop-shape types, HD
 * maps and area results, pilots, no-fly zones and a fault dictionary, and online-status reports.
 * Every method returns a cold RxJava Observable of BaseResponse, so nothing is sent until
 * something subscribes. The paths start with a slash, so they resolve from the host root and
 * ignore any path in the base URL. Retrofit drops a null @Field or @Query argument from the
 * request, and Kotlin default arguments are filled in only by Kotlin callers.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.CheckFieldNumResult
import com.galronix.app.survey.bean.CropShapeType
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.bean.FieldId
import com.galronix.app.survey.bean.HDField
import com.galronix.app.survey.bean.HDFieldList
import com.galronix.app.survey.bean.NoFlyZone
import com.galronix.app.survey.field.HdCalResult
import com.galronix.app.survey.field.parcelgift.GiftGroup
import com.galronix.app.survey.field.parcelgift.Pilot
import com.galronix.app.survey.field.parcelgift.Req
import com.galronix.gs.online.lib.repository.bean.FaultDictInfo
import com.galronix.protocol.model.Requirement
import io.reactivex.Observable
import java.util.ArrayList
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface RequireApi {

    /**
     * searchKey is non-null here and in listCropShapeType, so the query always carries it.
     */
    @GET("/ms/ch/listLandformType")
    fun listLandformType(@Query("page") page: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("searchKey")searchKey: String): Observable<BaseResponse<ArrayList<LandFormType>>>

    @GET("/ms/ch/listCropShapeType")
    fun listCropShapeType(@Query("page")page: Int,
                          @Query("pageSize")pageSize: Int,
                          @Query("searchKey")searchKey: String): Observable<BaseResponse<ArrayList<CropShapeType>>>

    @GET("/crm/ch/checkFieldHasTask")
    //检查地块是否有启动作业任务
    fun checkFieldHasTask(@Query("fieldId") fieldId: String): Observable<BaseResponse<Int>>

    /**
     * The Int passed as fieldName goes out under the form key fieldNum; only the key is seen by
     * the server.
     */
    @FormUrlEncoded
    @POST("/crm/ch/checkReqFieldNum")
    fun checkReqFieldNum(@Field("requirementId") requirementId: String,
                         @Field("fieldNum") fieldName: Int): Observable<BaseResponse<CheckFieldNumResult>>

    /**
     * fieldIds is one String sent as a single form value, so several ids have to be joined into it
     * before the call.
     */
    @FormUrlEncoded
    @POST("/crm/ch/moveField")
    fun moveField(@Field("requirementId") requirementId: String,
                  @Field("fieldIds") fieldIds: String,
                  @Field("targetReqId") targetReqId: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("/crm/ch/copyField")
    fun copyField(@Field("fieldIds") fieldIds: String,
                  @Field("reqId") reqId: String,
                  @Field("pilotId") pilotId: String): Observable<BaseResponse<String>>

    /**
     * This V2 path takes the same fieldIds and pilotId as copyField but no reqId.
     */
    @FormUrlEncoded
    @POST("/crm/ch/copyFieldV2")
    fun copyField2(@Field("fieldIds") fieldIds: String,
                   @Field("pilotId") pilotId: String): Observable<BaseResponse<String>>

    /**
     * All twelve form fields are non-null, so each is always sent; teamFlag becomes 1 only when a
     * Kotlin caller omits it.
     */
    @FormUrlEncoded
    @POST("/crm/crm/addRequirement")
    fun addRequirement(@Field("userId") userId: String,
                       @Field("servsId") servsId: String,
                       @Field("rType") rType: String,
                       @Field("rName") rName: String,
                       @Field("mType") mType: String,
                       @Field("workDate") workDate: String,
                       @Field("cName") cName: String,
                       @Field("cTel") cTel: String,
                       @Field("cropType") cropType: String,
                       @Field("workType") workType: String,
                       @Field("teamMemberJson") teamMemberJson: String,
                       @Field("teamFlag") teamFlag: String = "1"): Observable<BaseResponse<String>>

    /**
     * The fixed Content-Type header overrides whatever media type the RequestBody was built with,
     * so the server is told the body is JSON; the reply is a list of protocol Requirement objects.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("/crm/v3/open/addRequirementBatch")
    fun addRequirementBatch(@Body body: RequestBody): Observable<BaseResponse<ArrayList<Requirement>>>

    @FormUrlEncoded
    @POST("/crm/ch/bindField")
    fun bindField(@Field("userId")userId: String,
                  @Field("requirementId")requireId: String,
                  @Field("fieldId")fieldId: String): Observable<BaseResponse<Any>>

    /**
     * fieldArea is sent as text, as in uploadField, not as a number.
     */
    @FormUrlEncoded
    @POST("/crm/ch/renameField")
    fun renameField(@Field("fieldId")fieldId: String,
                   @Field("fieldName")fieldName: String,
                   @Field("cropShapeTypeId")cropShapeTypeId: String,
                   @Field("landformId")landformId: String,
                   @Field("fieldArea")fieldArea: String): Observable<BaseResponse<Any>>

    /**
     * Form upload of one field's boundary and attributes, returning its FieldId. Nullable
     * parameters that are null at call time are left out of the form, while non-null ones such as
     * boarderData, barrierData, baseLocation, slope, slopeRate, offline and reportTime are always
     * sent. A Kotlin caller that omits the defaults sends isCombinePoly=0 and no comPolyJson or
     * opId key. Numbers are written as their text form, so chType 2 becomes chType=2.
     */
    @FormUrlEncoded
    @POST("/crm/ch/uploadField")
    fun uploadField(@Field("requirementId") requirementId: String?,
                    @Field("contractId") contractId: String?,
                    @Field("fieldId") fieldId: String?,
                    @Field("fieldName") fieldName: String?,
                    @Field("fieldArea") fieldArea: String,
                    @Field("fieldPic") fieldPic: String?,
                    @Field("cropType") cropType: String?,
                    @Field("chType") chType: Int?,
                    @Field("boarderData") boarderData: String,
                    @Field("barrierData") barrierData: String,
                    @Field("correctNumber") correctNumber: String?,
                    @Field("baseLocation") baseLocation: String,
                    @Field("cropShapeTypeId") cropShapeTypeId: String,
                    @Field("landformId") landformId: String,
                    @Field("isCombinePoly") isCombinePoly: Int = 0,
                    @Field("comPolyJson") comPolyJson: String? = null,
                    @Field("fatherId") fatherId: String?,
                    @Field("slope") slope: Int,
                    @Field("slopeRate") slopeRate: Int,
                    @Field("offline") offline: Int,
                    @Field("reportTime") reportTime: Long,
                    @Field("source") source: Int?,
                    @Field("paramJson") paramJson: String?,
                    @Field("handDrawnRouteJson") handDrawnRouteJson: String?,
                    @Field("opId") opId: Int? = null): Observable<BaseResponse<FieldId>>

    /**
     * Takes several ids in one fieldIds string, where deleteField below takes a single fieldId.
     */
    @FormUrlEncoded
    @POST("/crm/ch/v2/deleteField")
    fun deleteFieldV2(@Field("requirementId") requirementId: String,
                      @Field("fieldIds") fieldIds: String): Observable<BaseResponse<String>>

    /**
     * Deletes the fields of a comma-joined id list; the other parameters come in [params].
     */
    @FormUrlEncoded
    @POST("/crm/ch/batchDeleteField")
    fun batchDeleteField(@Field("type") type: Int,
                         @FieldMap params: HashMap<String, Any>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("/crm/ch/deleteField")
    fun deleteField(@Field("requirementId") requirementId: String,
                    @Field("fieldId") fieldId: String): Observable<BaseResponse<Any>>

    @GET("/crm/ch/checkRequirementIsFreeze")
    fun checkRequirementIsFreeze(@Query("rId") requirementId: String): Observable<BaseResponse<Int>>

    @FormUrlEncoded
    @POST("/crm/ch/createNewField")
    @Deprecated("")
    fun createField(@Field("requirementId") requirementId: String,
                    @Field("contractId") contractId: String,
                    @Field("fieldId") fieldId: String,
                    @Field("fieldName") fieldName: String,
                    @Field("fieldArea") fieldArea: String,
                    @Field("fieldPic") fieldPic: String,
                    @Field("cropType") cropType: String,
                    @Field("chType") chType: Int?,
                    @Field("boarderData") boarderData: String,
                    @Field("barrierData") barrierData: String,
                    @Field("correctNumber") correctNumber: String,
                    @Field("baseLocation") baseLocation: String,
                    @Field("cropShapeTypeId") cropShapeTypeId: String,
                    @Field("landformId") landformId: String,
                    @Field("isCombinePoly") isCombinePoly: Int = 0,
                    @Field("comPolyJson") comPolyJson: String? = null): Observable<BaseResponse<FieldId>>

    /**
     * Same sixteen form fields and nullability as createField, posted to a different path and
     * likewise deprecated with an empty message.
     */
    @FormUrlEncoded
    @POST("/crm/ch/createTRF")
    @Deprecated("")
    fun createTRF(@Field("requirementId") requirementId: String,
                  @Field("contractId") contractId: String,
                  @Field("fieldId") fieldId: String,
                  @Field("fieldName") fieldName: String,
                  @Field("fieldArea") fieldArea: String,
                  @Field("fieldPic") fieldPic: String,
                  @Field("cropType") cropType: String,
                  @Field("chType") chType: Int?,
                  @Field("boarderData") boarderData: String,
                  @Field("barrierData") barrierData: String,
                  @Field("correctNumber") correctNumber: String,
                  @Field("baseLocation") baseLocation: String,
                  @Field("cropShapeTypeId") cropShapeTypeId: String,
                  @Field("landformId") landformId: String,
                  @Field("isCombinePoly") isCombinePoly: Int = 0,
                  @Field("comPolyJson") comPolyJson: String? = null): Observable<BaseResponse<FieldId>>

    @FormUrlEncoded
    @POST("/crm/ch/deleteTWField")
    fun deleteTWField(@Field("requirementId") requirementId: String,
                      @Field("fieldId") fieldId: String): Observable<BaseResponse<Any>>

    /**
     * The plain version and V1 are GETs whose nullable searchKey is dropped from the query when
     * null, and V1 adds lng and lat. V2 is a form POST that also sends distanceKm and needs a
     * non-null searchKey.
     */
    @GET("/crm/ch/listTempRequirementContractField")
    fun listTempRequirementContractField(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?): Observable<BaseResponse<ArrayList<Field2>>>

    @GET("/crm/ch/listTempRequirementContractFieldV1")
    fun listTempRequirementContractFieldV1(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?,
            @Query("lng") lng: Double,
            @Query("lat") lat: Double): Observable<BaseResponse<ArrayList<Field2>>>

    @FormUrlEncoded
    @POST("/crm/ch/listTempRequirementContractFieldV2")
    fun listTempRequirementContractFieldV2(
            @Field("page") page: Int,
            @Field("pageSize") pageSize: Int,
            @Field("searchKey") searchKey: String,
            @Field("lng") lng: Double,
            @Field("lat") lat: Double,
            @Field("distanceKm") distanceKm: Double): Observable<BaseResponse<ArrayList<Field2>>>

    /**
     * Same split as the temporary-field lists above, scoped by contractId: V2 and V3 are GETs with
     * an optional searchKey, V3 adds lng and lat, and V4 is a form POST with a required searchKey
     * and distanceKm.
     */
    @GET("/crm/ch/listRequirementContractFieldV2")
    fun listRequirementContractFieldV2(
            @Query("contractId") contractId: String,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?): Observable<BaseResponse<ArrayList<Field2>>>

    @GET("/crm/ch/listRequirementContractFieldV3")
    fun listRequirementContractFieldV3(
            @Query("contractId") contractId: String,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?,
            @Query("lng") lng: Double,
            @Query("lat") lat: Double): Observable<BaseResponse<ArrayList<Field2>>>

    @FormUrlEncoded
    @POST("/crm/ch/listRequirementContractFieldV4")
    fun listRequirementContractFieldV4(
            @Field("contractId") contractId: String,
            @Field("page") page: Int,
            @Field("pageSize") pageSize: Int,
            @Field("searchKey") searchKey: String,
            @Field("lng") lng: Double,
            @Field("lat") lat: Double,
            @Field("distanceKm") distanceKm: Double): Observable<BaseResponse<ArrayList<Field2>>>

    /**
     * Here page and pageSize come after the location arguments, which matters to positional
     * callers only, since the form keys are named.
     */
    @FormUrlEncoded
    @POST("/crm/ch/listRequirementLatLngField")
    fun listRequirementLatLngField(
            @Field("requirementId") requirementId: String,
            @Field("lng") lng: Double,
            @Field("lat") lat: Double,
            @Field("distanceKm") distanceKm: Double,
            @Field("page") page: Int,
            @Field("pageSize") pageSize: Int): Observable<BaseResponse<ArrayList<Field2>>>

    /**
     * This call and listWaitOfflineRequirement take the same three parameters and return Require
     * lists, differing only in path; a null searchKey is left out.
     */
    @GET("/crm/ch/listWaitExecuteRequirement")
    fun requireList(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?): Observable<BaseResponse<ArrayList<Require>>>

    @GET("/crm/ch/listWaitOfflineRequirement")
    fun listWaitOfflineRequirement(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?): Observable<BaseResponse<ArrayList<Require>>>

    @GET("/crm/ch/listRequirementField")
    fun plotList(@Query("requirementId") requirementId: String,
                 @Query("usedScenes") usedScenes:Int? = null): Observable<BaseResponse<ArrayList<Field2>>>

    /**
     * Sort keys and coordinates are nullable and each is dropped on its own when null, while
     * requirementState is always sent; a call with lat null and lng 120.1 sends lng but no lat.
     */
    @GET("/crm/ch/listMyRequirement")
    fun myRequireList(
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchKey") searchKey: String?,
            @Query("sortKey") sortKey: String?,
            @Query("sortType") sortType: String?,
            @Query("lat") lat: Double?,
            @Query("lng") lng: Double?,
            @Query("requirementState") requirementState: String): Observable<BaseResponse<ArrayList<Require>>>

    /**
     * The page number goes out under the form key pageNum, where getHDMap below uses page, and the
     * reply is one HDFieldList rather than an array.
     */
    @FormUrlEncoded
    @POST("/crm/ch/listMapByUserPermission")
    fun listMapByUserPermission(
        @Field("pageNum") page: Int,
        @Field("pageSize") pageSize: Int,
        @Field("searchKey") searchKey: String
    ): Observable<BaseResponse<HDFieldList>>

    @FormUrlEncoded
    @POST("/crm/ch/getHDMap")
    fun getHDMap(
        @Field("page")page: Int,
        @Field("pageSize")pageSize: Int,
        @Field("searchKey")searchKey: String
    ):Observable<BaseResponse<ArrayList<HDField>>>

    /**
     * The form key is spelled targetNmae, exactly as the server receives it. The reply is a bare
     * Int, while getAreaResultById, a separate call, fetches an HdCalResult by a String id.
     */
    @FormUrlEncoded
    @POST("/crm/ch/calculatArea")
    fun calculatArea(
        @Field("mapId")mapId: String,
        @Field("targetNmae")targetNmae: String,
        @Field("areaInfo")areaInfo: String
    ):Observable<BaseResponse<Int>>

    @FormUrlEncoded
    @POST("/crm/ch/getAreaResultById")
    fun getAreaResultById(
        @Field("id")id: String
    ):Observable<BaseResponse<HdCalResult>>

    @GET("/crm/ch/getPilotByAccount")
    fun getPilotByPhone(@Query("accountName")accountName: String): Observable<BaseResponse<Pilot>>

    @GET("/crm/ch/listReqByPilot")
    fun listReqByPilot(@Query("id")id: String,
                       @Query("page")page: Int,
                       @Query("pageSize")pageSize: Int,
                       @Query("searchKey")searchKey: String): Observable<BaseResponse<ArrayList<Req>>>

    @GET("/crm/ch/listFieldByKeys")
    fun listFieldByKeys(@Query("searchKey")searchKey: String,
                        @Query("page")page: Int,
                        @Query("pageSize")pageSize: Int): Observable<BaseResponse<ArrayList<GiftGroup>>>

    @GET("/crm/ch/listPilotByKeys")
    fun listPilotByKeys(@Query("searchKey")searchKey: String,
                        @Query("page")page: Int,
                        @Query("pageSize")pageSize: Int): Observable<BaseResponse<ArrayList<Pilot>>>

    /**
     * The radius goes out under the query key distance, where the field searches above use
     * distanceKm.
     */
    @GET("/cs/ch/listNoFlyZone")
    fun listNoFlyZone(@Query("lng") lng: Double,
                      @Query("lat") lat: Double,
                      @Query("distance") distance: Double): Observable<BaseResponse<ArrayList<NoFlyZone>>>

    /**
     * As with addRequirementBatch, the fixed header makes the server read the RequestBody as JSON.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("/sts/common/v1/open/deviceReport/saveOne")
    fun reportItemStatusInfo(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Kotlin callers that omit the argument send type=7; Java callers must pass it.
     */
    @GET("/unicom/gs/downLoadDeviceFaultDict")
    fun downLoadDeviceFaultDict(@Query("type") type: String = "7"): Observable<BaseResponse<List<FaultDictInfo>>>

    /**
     * Retrofit sends each list element as its own fields pair, so [3, 7] becomes fields=3&fields=7
     * and an empty list sends no fields key; userId is dropped when null, while imei is always
     * sent.
     */
    @FormUrlEncoded
    @POST("/cs/ch/v2/reportFieldLineStatus")
    fun reportFieldLineStatus(@Field("fields") fields: List<Int>,
                              @Field("online") online: Int,
                              @Field("userId")userId: String?,
                              @Field("imei")imei: String): Observable<BaseResponse<String>>

    /**
     * Unlike reportFieldLineStatus, the field data goes as one reqFieldInfo string, and the reply
     * is an IntArray.
     */
    @FormUrlEncoded
    @POST("/cs/ch/v2/reportReqFieldLineStatus")
    fun reportReqFieldLineStatus(
        @Field("reqFieldInfo")reqFieldInfo: String,
        @Field("online")online: Int,
        @Field("userId")userId: String?,
        @Field("imei")imei: String
    ):Observable<BaseResponse<IntArray>>

    /**
     * paramJson is sent as a form text value, not as a JSON request body.
     */
    @FormUrlEncoded
    @POST("/crm/ch/uploadFastWorkField")
    fun uploadFastWorkField(
        @Field("fieldId")fieldId: String,
        @Field("paramJson")paramJson: String
    ):Observable<BaseResponse<String>>
}
