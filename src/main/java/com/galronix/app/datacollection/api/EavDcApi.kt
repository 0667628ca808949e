/*
 * Declares a Retrofit endpoint that posts one batch string as a form field and emits the decoded
 * response as an RxJava Observable.
 */
package com.galronix.app.datacollection.api

import com.galronix.app.datacollection.bean.DCResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface EavDcApi {
    @FormUrlEncoded
    @POST("/jimu-point/jimu_point")
    fun reportBatchs(@Field("batch") batch: String): Observable<DCResponse<String>>
}
