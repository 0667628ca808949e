package com.galronix.app.dgps.qx

import com.galronix.app.dgps.bean.QXAccountResponse
import com.galronix.app.dgps.bean.QxAccountStatusResponse
import com.galronix.lib.retrofit.extension.bean.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 千寻账号接口（DGPSConfig.qxUrl）
 */
interface QXService {

    /**
     * 解绑设备占用的千寻账号
     */
    @FormUrlEncoded
    @POST("unbindQx")
    fun unbindQX(@Field("mac") mac: String, @Header("X-Requester") xrequester: String): Observable<BaseResponse<Any>>

    /**
     * 查询是否有空闲账号
     */
    @FormUrlEncoded
    @POST("tryGetQxAccount")
    fun tryGetQxAccount(@Field("mac") mac: String, @Header("X-Requester") xrequester: String): Observable<BaseResponse<QxAccountStatusResponse>>

    /**
     * 获取千寻账号
     */
    @FormUrlEncoded
    @POST("getQxAccount")
    fun getQXAccount(@Field("mac") mac: String, @Header("X-Requester") xrequester: String): Observable<BaseResponse<QXAccountResponse>>

    /**
     * 上报千寻在线
     */
    @FormUrlEncoded
    @POST("reportQxOnline")
    fun reportQXOnline(@Field("mac") mac: String, @Header("X-Requester") xrequester: String): Observable<BaseResponse<Any>>
}
