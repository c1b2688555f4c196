/*
 * Builds the shared Retrofit lazily on first use, with OkHttp timeouts and an interceptor that
 * passes each outgoing request through sign. The base URL is read from ApiConstant once, at that
 * first use, so a system property changed afterwards does not affect this instance. The presenters
 * create their API interfaces from instance, so they all share this client and its signing.
 */
package com.dramenia.tea.api

import com.dramenia.baselib.utils.GsonUtils
import com.dramenia.baselib.utils.MD5Utils
import com.dramenia.baselib.utils.UserCache
import com.dramenia.tea.constant.Constants
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

/**
 * The one Retrofit of the app. Every request carries the stored token (header `token`) and is
 * signed like the picture-captcha request: base_timestamp, base_nonce and
 * base_sign = md5(nonce + timestamp + the parameter values ordered by name + key).
 */
object RetrofitFactory {

    private val random = SecureRandom()

    val instance: Retrofit by lazy {
        val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor { chain -> chain.proceed(sign(chain.request())) }
                .build()
        Retrofit.Builder()
                .baseUrl(ApiConstant.BASE_SERVER_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.createBaseGson()))
                .build()
    }

    /**
     * Collects name/value pairs from the query string and, only when the body is a FormBody, from
     * the form fields; other body types add nothing to the signature.
     */
    private fun sign(request: Request): Request {
        val params = mutableListOf<Pair<String, String>>()
        val url = request.url()
        for (i in 0 until url.querySize()) {
            // A query name without a value counts as an empty string.
            params.add(url.queryParameterName(i) to (url.queryParameterValue(i) ?: ""))
        }
        val body = request.body()
        if (body is FormBody) {
            for (i in 0 until body.size()) params.add(body.name(i) to body.value(i))
        }
        // Timestamp in whole seconds. The nonce is the MD5 of a random int plus that timestamp: a
        // random 7 and a timestamp of 100 hash the string 107.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val nonce = MD5Utils.md5Hex((random.nextInt(Int.MAX_VALUE) + timestamp.toLong()).toString())
        // Pairs are sorted by name, and only the values are joined: id=5 and address_id=9 give 95.
        // sortedBy is stable, so repeated names keep their order.
        val values = params.sortedBy { it.first }.joinToString("") { it.second }
        // The three base_ parameters are added after the values were collected, so they are not
        // part of the signed string.
        val signedUrl = url.newBuilder()
                .addQueryParameter("base_timestamp", timestamp)
                .addQueryParameter("base_nonce", nonce)
                .addQueryParameter("base_sign", MD5Utils.md5Hex(nonce + timestamp + values + Constants.NETWORK_SING_KEY))
                .build()
        // header replaces any token header already set; without a stored token an empty token is
        // sent.
        return request.newBuilder().url(signedUrl).header("token", UserCache.token ?: "").build()
    }
}
