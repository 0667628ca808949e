/*
 * Declares Retrofit calls to fetch a navigation picture by key, to fetch and upload a
 * requirement's navigation path, and to upload a file as multipart. The three navigation paths
 * start with a slash and resolve from the host root, while uploadFile's path is relative to the
 * base URL's path.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.NavigatePath
import com.galronix.app.survey.bean.NavigatePic
import com.galronix.app.survey.bean.UploadFile
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface NavigateApi {

    @GET("/crm/ch/getNavigationPic")
    fun getNavigatePicUrl(@Query("key") key:String): Observable<BaseResponse<NavigatePic>>

    @GET("/crm/ch/getNavigation")
    fun getNavigatePath(@Query("requirementId") requireId: String): Observable<BaseResponse<NavigatePath>>

    @FormUrlEncoded
    @POST("/crm/ch/uploadNavigation")
    fun uploadNavigatePath(@Field("requirementId") requireId: String,
                           @Field("path") path: String): Observable<BaseResponse<Any>>

    @Multipart
    @POST("ms/ch/uploadFile")
    fun uploadFile(@Part file: MultipartBody.Part,
                   @Part("storagePath") storagePath: String): Observable<BaseResponse<UploadFile>>
}
