/*
 * Declares a Retrofit service with two POST calls that return RxJava Observables. The first is a
 * multipart upload that sends a file part with a storage-path part. The second is a form-encoded
 * report that carries type, imei, ossKey, fileName and fileSize.
 */
package com.galronix.app.survey.main.log

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileService {

    @Multipart
    @POST("ms/ch/uploadFile")
    fun uploadFile(@Part file: MultipartBody.Part, @Part storagePath: MultipartBody.Part): Observable<BaseResponse<UploadFileResponse>>

    @FormUrlEncoded
    @POST("cs/ch/uploadLog")
    fun reportOSSFile(@Field("type") type: String,
                      @Field("imei") imei: String,
                      @Field("ossKey") ossKey: String,
                      @Field("fileName") fileName: String,
                      @Field("fileSize") fileSize: String = "0"
    ): Observable<Any>

}
