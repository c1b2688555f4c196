/*
 * Retrofit interface with one GET of version that answers the update info wrapped in BaseResponse.
 */
package com.dramenia.tea.api

import com.dramenia.baselib.model.BaseResponse
import com.dramenia.tea.model.entity.UpdateBean
import retrofit2.http.GET
import rx.Observable

interface DemoApi {

    @GET("version")
    fun checkUpdate(): Observable<BaseResponse<UpdateBean>>
}
