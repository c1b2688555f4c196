/*
 * Retrofit interface for the verification flow: the basic info form, image upload, ID card OCR and
 * live checks, the overall verify state, sign pages for the auth types, contact upload, loan
 * details and the two pay requests. The POSTs are form-encoded and carry either named fields or
 * whole maps; the GETs take their inputs as query parameters.
 */
package com.dramenia.tea.api

import com.dramenia.baselib.model.BaseResponse
import com.dramenia.tea.model.entity.BasicInfo
import com.dramenia.tea.model.entity.IDCardLiveRes
import com.dramenia.tea.model.entity.IDCardResponse
import com.dramenia.tea.model.entity.LoanDetails
import com.dramenia.tea.model.entity.VerifyState
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

@JvmSuppressWildcards
interface VerifyApi {

    @GET("user/basicInfo")
    fun getMineInfo(): Observable<BaseResponse<BasicInfo>>

    /**
     * The same path as getMineInfo, but as a POST: each map entry becomes a form field.
     */
    @FormUrlEncoded
    @POST("user/basicInfo")
    fun setUserInfo(@FieldMap info: Map<String, String>): Observable<BaseResponse<String>>

    /** img: a data URI; answers the stored image's URL. */
    @FormUrlEncoded
    @POST("upload/base64")
    fun uploadBase64(@Field("img") img: String): Observable<BaseResponse<String>>

    /**
     * Front and back go as form strings next to channel, and the answer is an IDCardResponse.
     */
    @FormUrlEncoded
    @POST("idcard/ocr")
    fun uploadIDCard(@Field("front") front: String, @Field("back") back: String,
                     @Field("channel") channel: String): Observable<BaseResponse<IDCardResponse>>

    /**
     * Name, ID number, delta, image and channel are posted together, and the answer is an
     * IDCardLiveRes.
     */
    @FormUrlEncoded
    @POST("idcard/live")
    fun verifyLive(@Field("name") name: String, @Field("id_card") number: String, @Field("delta") delta: String,
                   @Field("image") image: String, @Field("channel") channel: String): Observable<BaseResponse<IDCardLiveRes>>

    @FormUrlEncoded
    @POST("idcard/verify")
    fun verifyFace(@FieldMap info: Map<String, String?>): Observable<BaseResponse<String>>

    @GET("verify/state")
    fun getVerifyState(): Observable<BaseResponse<VerifyState>>

    /** type: "1" taobao, "2" alipay, "3" social security, "4" housing fund, "5" operator; answers the sign URL. */
    @FormUrlEncoded
    @POST("verify/sign")
    fun publicAuth(@Field("type") type: String): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("verify/contacts")
    fun uploadContacts(@Field("contacts") contacts: String): Observable<BaseResponse<String>>

    /**
     * cid, money and period go as query parameters, which RetrofitFactory signs along with the
     * rest.
     */
    @GET("loan/details")
    fun getLoanDetails(@Query("cid") cid: String, @Query("money") money: String,
                       @Query("period") period: String): Observable<BaseResponse<LoanDetails>>

    /** The VerifyPay fields (beanToMap) with pay_password and the card's phone filled in. */
    @FormUrlEncoded
    @POST("verify/pay")
    fun verifyPay(@FieldMap pay: Map<String, Any>): Observable<BaseResponse<String>>

    /** The VipVerify fields (beanToMap) plus pay_password. */
    @FormUrlEncoded
    @POST("verify/vipPay")
    fun vipPay(@FieldMap pay: Map<String, Any>): Observable<BaseResponse<String>>
}
