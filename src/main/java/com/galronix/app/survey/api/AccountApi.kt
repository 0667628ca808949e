/*
 * Declares the Retrofit endpoints for account work: login for a Token, logout, password change,
 * profile fetch, login-code sending and version reporting. Each method returns a cold RxJava
 * Observable, so a request is sent only when something subscribes, and the payload arrives wrapped
 * in BaseResponse. The paths have no leading slash, so they resolve under the base URL's own path.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.db.user.UserInfo
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.Token
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface AccountApi {

    @POST("ms/auth/logout")
    fun logout(): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("ms/ch/modifyUserPassword")
    fun changePassword(
            @Field("oldPasswd") oldPass: String,
            @Field("passwd") newPass: String): Observable<BaseResponse<Any>>

    @GET("ms/ch/getPersonInfo")
    fun getUserInfo(): Observable<BaseResponse<UserInfo>>

    @FormUrlEncoded
    @POST("ms/auth/login")
    fun loginForToken(
            @Field("username") username: String?,
            @Field("password") password: String?,
            @Field("imei") imei: String,
            @Field("authcode") authcode: String?
    ): Observable<BaseResponse<Token>>

    @FormUrlEncoded
    @POST("ms/v2/common/sendLoginVerCode")
    fun sendVerificationCode(@Field("telephone") telephone: String, @Field("type") type: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("ms/ch/common/reportVersionInfo")
    fun reportVersionInfo(@Field("type") type: String,
               @Field("imei") imei: String,
               @Field("currentVersion") currentVersion: String): Observable<BaseResponse<String>>
}
