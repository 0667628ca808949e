/*
 * Retrofit declaration of the base-station HTTP endpoints. Each call returns an RxJava Observable
 * of a BaseResponse wrapper, so a request only runs once the Observable is subscribed to.
 * FormUrlEncoded methods send their Field parameters as a form body. mapBaseAll also places userId
 * and userToken into the URL path.
 */
package com.galronix.app.dgps.remote.service

import com.galronix.app.dgps.bean.BaseStationInfo
import com.galronix.app.dgps.remote.service.bean.BaseStation
import com.galronix.app.dgps.remote.service.bean.DataPortResult
import com.galronix.lib.retrofit.extension.bean.BaseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. The relative paths resolve
 * against the base URL of the Retrofit instance that creates it. Field names such as "long" and
 * "gsmac" must match the server's parameter names exactly.
 */
interface BaseStationService {

    /**
     * /gs/getBsStatus?id={基站的编码}
     * 获取基站状态
     */
    @GET(" gs/getBsStatus")
    fun getBaseStationStatus(@Query("id") baseStationId: Int): Observable<BaseResponse<BaseStationInfo>>

    /**
     * /gs/gsRegisterNc
     * 设备注册接口
     */
    @FormUrlEncoded
    @POST("gs/gsRegisterNc")
    fun registerNC(@Field("lat") lat: String,
                   @Field("long") lng: String,
                   @Field("mac") mac: String,
                   @Field("type") type: String): Observable<BaseResponse<List<BaseStation>>>

    /**
     * 上报无人机连接基站情况
     */
    @FormUrlEncoded
    @POST("gs/reportUavConn")
    fun reportUavConn(@Field("baseId") baseId: Int,
                      @Field("mac") mac: String,
                      @Field("deviceCodes") deviceCodes: String,
                      @Field("type") type: String): Observable<BaseResponse<String>>

    /**
     * 获取基站端数据服务端口
     */
    @FormUrlEncoded
    @POST("gs/gsRegisterDs")
    fun getDataServicePort(@Field("baseMac") baseMac: String,
                           @Field("gsMac") gsMac: String): Observable<BaseResponse<DataPortResult>>


    /**
     * 保存之前选择的基站
     */
    @FormUrlEncoded
    @POST("UAV/groundStation/UAVMapBaseAll/{userId}/{userToken}")
    fun mapBaseAll(@Path("userId") userId: String,
                   @Path("userToken") userToken: String,
                   @Field("gsmac") gsmac: String,
                   @Field("taskids") taskIds: String,
                   @Field("baseids") baseIds: String,
                   @Field("uavids") uavIds: String): Observable<BaseResponse<*>>


}
