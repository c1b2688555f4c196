/*
 * Retrofit interface for the user's own data: order counts, the shipping address list with its
 * add, update, delete and default-change requests, and paged goods and distribute order lists.
 */
package com.dramenia.tea.api

import com.dramenia.baselib.model.BaseResponse
import com.dramenia.tea.model.entity.Address
import com.dramenia.tea.model.entity.BaseListEntity
import com.dramenia.tea.model.entity.DistributeOrderEntity
import com.dramenia.tea.model.entity.GoodsInfo
import com.dramenia.tea.model.entity.OrderNum
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

@JvmSuppressWildcards
interface MineApi {

    @GET("orderNum")
    fun getMyOrderNum(): Observable<BaseResponse<OrderNum>>

    @GET("address/list")
    fun getAddressList(): Observable<BaseResponse<List<Address>>>

    /** Answers the new address id. */
    @FormUrlEncoded
    @POST("address/add")
    fun addShippingAddress(@FieldMap address: Map<String, Any>): Observable<BaseResponse<String>>

    /**
     * Every map entry is sent as a form field under its own key, just as in addShippingAddress.
     */
    @FormUrlEncoded
    @POST("address/update")
    fun updateShippingAddress(@FieldMap address: Map<String, Any>): Observable<BaseResponse<String>>

    /**
     * Delete and default change name the address by its id alone.
     */
    @FormUrlEncoded
    @POST("address/delete")
    fun deleteShippingAddress(@Field("id") id: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("address/default")
    fun modifyDefaultAddress(@Field("id") id: String): Observable<BaseResponse<String>>

    /** status: tab index (0 all), page from 1. */
    @GET("goodsOrder/list")
    fun getGoodsOrderList(@Query("status") status: Int, @Query("page") page: Int): Observable<BaseResponse<BaseListEntity<GoodsInfo>>>

    /** status: tab index (0 all), page from 1. */
    @GET("distributeOrder/list")
    fun getDistributeOrderList(@Query("status") status: Int, @Query("page") page: Int): Observable<BaseResponse<BaseListEntity<DistributeOrderEntity>>>
}
