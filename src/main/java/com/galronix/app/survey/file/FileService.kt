/*
 * Declares Retrofit endpoints that fetch upload credentials, upload a multipart file, report an
 * uploaded object key and look up the latest device firmware. Each one returns an RxJava
 * Observable of a BaseResponse wrapper. Paths that begin with a slash resolve from the host root,
 * and the others resolve relative to the base URL's path.
 */
package com.galronix.app.survey.file

import com.galronix.lib.retrofit.extension.bean.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface FileService {

    @Multipart
    @POST("/ms/common/v1/requestStsCredentials")
    fun requestUploadFile(
        @Part bizType: MultipartBody.Part,
        @Part sysType: MultipartBody.Part
    ):  Observable<BaseResponse<RequestUploadFileResponse>>

    @Multipart
    @POST("ms/ch/uploadFile")
    fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part storagePath: MultipartBody.Part
    ): Observable<BaseResponse<UploadFileResponse>>


    /**
     * Kotlin default values apply only when Kotlin callers omit an argument, and Retrofit leaves
     * out a form field whose value is null, such as deviceCode.
     */
    @FormUrlEncoded
    @POST("ms/ch/uploadLog")
    fun reportOSSFile(
        @Field("type") type: String,
        @Field("imei") imei: String,
        @Field("ossKey") ossKey: String,
        @Field("fileName") fileName: String,
        @Field("fileSize") fileSize: String = "0",
        @Field("deviceCode") deviceCode: Int? = null,
        @Field("typeId") typeId: Int = 0
    ): Observable<BaseResponse<String>>


    @GET("/ms/v2/device/getLatestDeviceFirmware")
    fun checkUavFirmwareVersion(
        @Query("deviceId") deviceId: String,
        @Query("firmwareVersion") vision: String = "",
        @Query("userId") userId: String,
        @Query("productType") productType: String = "7",
    ): Observable<BaseResponse<FirmwareInfo>>

}
