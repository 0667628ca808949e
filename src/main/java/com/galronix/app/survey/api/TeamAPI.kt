/*
 * Declares Retrofit endpoints for looking up team members and customer histories. Each call
 * returns an RxJava Observable that wraps a BaseResponse, so no request is sent until something
 * subscribes.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.require.team.bean.AddMemberInfo
import com.galronix.app.survey.require.team.bean.CustomerInfo
import com.galronix.app.survey.require.team.bean.SearchMemberInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TeamAPI {
    /**
     * This is a form-encoded POST. The leading slash in the path resolves it against the host root
     * rather than against the base URL's path. If the caller omits searchKey, Kotlin supplies the
     * empty default, so the field is still sent.
     */
    @FormUrlEncoded
    @POST("/crm/crm/listRMemerbHistory")
    fun listRMemerbHistory(@Field("opId") opId: String,
                           @Field("searchKey") searchKey: String = ""): Observable<BaseResponse<List<SearchMemberInfo>>>

    /**
     * The phone number is sent as a URL query parameter, not as a form field.
     */
    @GET("/crm/ch/getPilotByPhone")
    fun getPilotByPhone(@Query("phone") phone: String):
            Observable<BaseResponse<AddMemberInfo>>

    /**
     * All member IDs are sent together in the single membIds string field.
     */
    @FormUrlEncoded
    @POST("/crm/crm/addRMembHis")
    fun addRMemberHistory(@Field("opId") opId: String,
                          @Field("membIds") membIds: String):
            Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("/crm/crm/deleteUserOpHistory")
    fun deleteUserOpHistory(@Field("uId") uId: String,
                            @Field("opId") opId: String):
            Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("/crm/crm/listOpCustomerHistory")
    fun getCustomerHistory(@Field("opId") opId: String,
                           @Field("searchKey") searchKey: String):
            Observable<BaseResponse<List<CustomerInfo>>>
}
