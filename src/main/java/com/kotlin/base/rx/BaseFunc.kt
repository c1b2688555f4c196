/*
 * Unwraps a BaseResponse: a non-success code becomes a BaseException error, and otherwise the data
 * is emitted downstream.
 */
package com.kotlin.base.rx

import com.dramenia.baselib.common.ResultCode
import com.dramenia.baselib.model.BaseResponse
import rx.Observable
import rx.functions.Func1

class BaseFunc<T: Any> : Func1<BaseResponse<T>, Observable<T>>{
    override fun call(t: BaseResponse<T>): Observable<T> {

        if(t.code != ResultCode.SUCCESS){
            return Observable.error(BaseException(t.code, t.error))

        }else{
            return Observable.just(t.data)
        }

    }
}
