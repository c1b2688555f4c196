/*
 * Base for presenters that hold a view and an RxLifecycle provider, check connectivity and run
 * requests. Call attach before any other method, since both fields are lateinit and reading them
 * earlier throws.
 */
package com.dramenia.baselib.common

import android.os.Parcelable
import com.chaychan.baselib.R
import com.kotlin.base.rx.BaseSubscriber
import com.dramenia.baselib.ext.excute
import com.dramenia.baselib.model.BaseResponse
import com.dramenia.baselib.presenter.view.BaseView
import com.dramenia.baselib.utils.NetWorkUtils
import com.dramenia.baselib.utils.UIUtils
import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable

abstract class BasePresenter<V : BaseView> {
    //绑定的view
    lateinit var mView: V
    //生命周期管理器
    lateinit var mLifecycleProvider:LifecycleProvider<*>

    //绑定 View 和 生命周期管理器
    fun attach(view: V, lifecycleProvider: LifecycleProvider<*>) {
        this.mView = view
        this.mLifecycleProvider=lifecycleProvider
    }

    //检查网络是否可用
    fun checkNetWork(): Boolean {
        if (NetWorkUtils.isNetWorkAvailable(BaseApp.context)) {
            return true
        }
        // Without a network, the view gets the net_error string and the caller gets false, so the
        // caller should skip the request.
        mView.onError(UIUtils.getString(R.string.net_error))
        return false
    }

    //请求接口
    fun <T : Any> doRequest(observable: Observable<BaseResponse<T>>, subscriber: BaseSubscriber<T>) {
        // excute receives the lifecycle provider along with the subscriber.
        observable.excute(subscriber, mLifecycleProvider)
    }

    //对象转map
    fun beanToMap(obj: Any?): Map<String, Any> {
        // Example: an object with name = "a" and age = null gives {name=a}, and a null obj gives
        // an empty map.
        val map = HashMap<String, Any>()
        if (obj != null) {
            // declaredFields holds only the fields the runtime class itself declares, private and
            // static ones included, and none that are inherited.
            val fields = obj.javaClass.declaredFields
            for (i in fields.indices) {
                val field = fields[i]
                field.isAccessible = true
                try {
                    val value = field.get(obj)
                    // Null values and Parcelable CREATOR objects never become map entries.
                    if (value != null && value !is Parcelable.Creator<*>) {
                        map[field.name] = value
                    }
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

            }
        }
        return map
    }
}
