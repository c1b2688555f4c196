/*
 * Subscriber that connects Rx results to a BaseView: it hides loading on completion or error,
 * passes items to onSuccess, and turns errors into view messages or a re-login.
 */
package com.kotlin.base.rx

import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.baselib.utils.UserCache
import rx.Subscriber


abstract class BaseSubscriber<T : Any>(val baseView: BaseView) : Subscriber<T>() {
    override fun onCompleted() {
        baseView.hideLoading()
    }

    override fun onNext(t: T) {

        onSuccess(t)

    }

    override fun onError(e: Throwable?) {

        baseView.hideLoading()

        if (e is BaseException) {

            // When onException returns true, the code-based handling is skipped and the view shows
            // a generic failure text.
            if (!onException(e)) {

                when (e.code) {
                    1001,
                    1002 -> {
                        //清除用户缓存并重新登录
                        UserCache.clear()
                        baseView.onReLogin()
                    }

                    else ->baseView.onError(e.msg)

                }

            }else{

                baseView.onError("获取失败")
            }

        } else {
            // Any error that is not a BaseException gets the generic network message.
            baseView.onError("网络异常！请稍后重试")


        }


    }


    abstract fun onSuccess(t: T)


    open fun onException(exception:BaseException):Boolean = false

}
