/*
 * Declares the Retrofit calls for base-station positions: a form-encoded POST that submits one
 * named position, and a GET that lists the positions for a service id. Each call emits the
 * server's BaseResponse envelope through an RxJava Observable.
 */
package com.galronix.lib.repository.service

import com.galronix.app.survey.dgps.bean.BSCheckPosition
import com.galronix.lib.retrofit.extension.bean.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BSPositionService {
    @FormUrlEncoded
    @POST("cs/gs/addBSPosition")
    fun addBSPosition(
        @Field("name") name: String,
        @Field("positionAcqType") positionAcqType: Int?,
        @Field("acqTime") acqTime: Int?, @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Field("altitude") altitude: Double,
        @Field("latitudeStd") latitudeStd: Float?,
        @Field("longitudeStd") longitudeStd: Float?,
        @Field("altitudeStd") altitudeStd: Float?
    ): Observable<BaseResponse<Any>>


    @GET("cs/ch/v3/open/listBSPosition")
    fun listBSPosition(@Query("servsId") serviceId:String):Observable<BaseResponse<List<BSCheckPosition>>>
}
