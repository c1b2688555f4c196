/*
 * Retrofit interface for account requests: login, sending verification codes through a path-chosen
 * endpoint or by voice, registering, and resetting the password. Each one is a form-encoded POST
 * that carries the phone number and returns an Observable of BaseResponse.
 */
package com.dramenia.tea.api

import com.dramenia.baselib.model.BaseResponse
import com.dramenia.baselib.model.UserInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

/** Account requests; passwords arrive here already MD5-hashed. */
interface UserInfoApi {

    /**
     * login answers the UserInfo of the account.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<BaseResponse<UserInfo>>

    /** path picks the purpose: "sendRegVerify" (register) or "sendFindVerify" (forgotten password). */
    @FormUrlEncoded
    @POST("{path}")
    fun sendRegVerify(@Field("phone") phone: String, @Field("ver_img") verImg: String,
                      @Field("ss") session: String, @Path("path") path: String): Observable<BaseResponse<String>>

    /** type "1" register, "2" forgotten password. */
    @FormUrlEncoded
    @POST("sendVoiceVerify")
    fun sendRegVoiceVerify(@Field("phone") phone: String, @Field("type") type: String,
                           @Field("ver_img") verImg: String, @Field("ss") session: String): Observable<BaseResponse<String>>

    /**
     * register posts the verification code and model alongside the phone and password, and answers
     * the new UserInfo.
     */
    @FormUrlEncoded
    @POST("register")
    fun register(@Field("phone") phone: String, @Field("password") password: String,
                 @Field("verify") verify: String, @Field("model") model: String): Observable<BaseResponse<UserInfo>>

    /**
     * changPassword posts to resetPassword with the verification code and answers a plain string.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    fun changPassword(@Field("phone") phone: String, @Field("password") password: String,
                      @Field("verify") verify: String): Observable<BaseResponse<String>>
}
