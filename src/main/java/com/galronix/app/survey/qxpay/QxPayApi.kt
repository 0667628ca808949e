/*
 * Declares the Retrofit endpoints for the service purchase flow, each returning an RxJava
 * Observable of a BaseResponse. The two order calls send form-encoded POST fields, while the goods
 * list and status are plain GET requests.
 */
package com.galronix.app.survey.qxpay

import com.galronix.lib.retrofit.extension.bean.BaseResponse

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface QxPayApi {
    @FormUrlEncoded
    @POST("userQxInfo/getGoodsOrderById")
    fun getGoodsOrderById(@Field("goodsOrderId") goodsOrderId: String): Observable<BaseResponse<OrderDetail>>

    @FormUrlEncoded
    @POST("userQxInfo/createOrder")
    fun createOrder(@Field("goodsId") goodsId: Long, @Field("goodsNum") goodsNum: Int): Observable<BaseResponse<OrderDetail>>

    @GET("userQxInfo/queryAllGoods")
    fun queryAllGoods(): Observable<BaseResponse<ArrayList<QxGoods>>>

    @GET("userQxInfo/getStatus")
    fun getStatus(): Observable<BaseResponse<QxInfo>>
}
