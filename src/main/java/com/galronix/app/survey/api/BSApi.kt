/*
 * Declares one form POST that sends a type code, a MAC string and coordinates and yields a list of
 * BaseStation entries; the longitude goes out under the form key long.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.survey.bean.BaseStation
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BSApi {
    @FormUrlEncoded
    @POST("gs/gsRegisterNc")
    fun gsregisternc(
            @Field("type") type: Int,
            @Field("mac") mac: String,
            @Field("lat") latitude: Double,
            @Field("long") longitude: Double): Observable<BaseResponse<ArrayList<BaseStation>>>

}
