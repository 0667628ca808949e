/*
 * Declares two calls on SDK records keyed by publishType, appTypeId and sdkName: a GET that
 * returns SdkExpirationInfo entries inside a BaseListResult, and a form POST that reports an
 * expireTime for the same three keys and returns a Boolean. Both paths are relative, so they
 * resolve under the base URL's own path.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.bean.SdkExpirationInfo
import com.galronix.app.crm.commlib.retrofit.bean.BaseListResult
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SdkApi {
    @GET("ms/ch/listMSdkInfo")
    fun listMSdkInfo(@Query("publishType") publishType: String,
                     @Query("appTypeId") appTypeId: String,
                     @Query("sdkName") sdkName: String
                    ): Observable<BaseResponse<BaseListResult<SdkExpirationInfo>>>

    @FormUrlEncoded
    @POST("ms/ch/reportMSdkInfo")
    fun reportMSdkInfo(@Field("publishType") publishType: String,
                     @Field("appTypeId") appTypeId: String,
                     @Field("sdkName") sdkName: String,
                     @Field("expireTime") expireTime: String
    ): Observable<BaseResponse<Boolean>>
}
