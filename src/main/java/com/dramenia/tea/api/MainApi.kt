/*
 * Retrofit interface for the main screens. Parameterless GETs cover the version, home status,
 * goods, bank cards and shop. Two form-encoded POSTs buy goods or confirm receipt, each with the
 * pay password. Every call returns an Observable, so the request is made only when it is
 * subscribed.
 */
package com.dramenia.tea.api

import com.dramenia.baselib.model.BaseResponse
import com.dramenia.tea.model.entity.BankList
import com.dramenia.tea.model.entity.DisShopRes
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.model.entity.HomeStatus
import com.dramenia.tea.model.entity.UpdateBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

interface MainApi {

    @GET("version")
    fun checkUpdate(): Observable<BaseResponse<UpdateBean>>

    @GET("home/status")
    fun getHomeStatus(): Observable<BaseResponse<HomeStatus>>

    @GET("goods/list")
    fun getGoodsList(): Observable<BaseResponse<List<GoodsInfo>>>

    @GET("bankCards")
    fun getBankList(): Observable<BaseResponse<List<BankList>>>

    /**
     * The goods id, address id and pay password go as form fields, and RetrofitFactory folds their
     * values into the request signature.
     */
    @FormUrlEncoded
    @POST("goods/buy")
    fun buy(@Field("id") id: String, @Field("address_id") addressId: String,
            @Field("pay_password") payPwd: String): Observable<BaseResponse<String>>

    /** orderId: the goods order's id or order number. */
    @FormUrlEncoded
    @POST("goodsOrder/confirmReceipt")
    fun confirmReceipt(@Field("order_id") orderId: String, @Field("pay_password") payPwd: String): Observable<BaseResponse<String>>

    @GET("shop")
    fun getDisShop(): Observable<BaseResponse<DisShopRes>>
}
