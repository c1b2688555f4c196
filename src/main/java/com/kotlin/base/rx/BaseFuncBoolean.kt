/*
 * Like BaseFunc, but on success it emits true and drops the response data.
 */
package com.kotlin.base.rx

import com.dramenia.baselib.common.ResultCode
import com.dramenia.baselib.model.BaseResponse
import rx.Observable
import rx.functions.Func1

class BaseFuncBoolean<T:Any> : Func1<BaseResponse<T>, Observable<Boolean>> {
    override fun call(t: BaseResponse<T>): Observable<Boolean> {

        if(t.code != ResultCode.SUCCESS){
            return Observable.error(BaseException(t.code, t.error))

        }else{
            return Observable.just(true)
        }
    }
}
