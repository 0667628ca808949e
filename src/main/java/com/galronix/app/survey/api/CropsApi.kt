/*
 * Declares a paged GET of crop types, with page and pageSize as query parameters, returning a list
 * of Crops.
 */
package com.galronix.app.survey.api

import com.galronix.app.crm.commlib.db.crops.Crops
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CropsApi {
    @GET("ms/ch/listCropType")
    fun getCropsList(@Query("page") page: Int,
                     @Query("pageSize") pageSize: Int): Observable<BaseResponse<List<Crops>>>
}
