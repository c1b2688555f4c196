package com.dramenia.baselib.common

import android.content.Context
import android.os.Handler
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

open class BaseApp : MultiDexApplication() {

    companion object {
        lateinit var context: Context
        val instance = BaseApp()
    }

    override fun onCreate() {
        super.onCreate()
        // Until onCreate runs, reading context throws UninitializedPropertyAccessException.
        context = this
    }

    fun getContext(): Context {
        return context
    }


    fun getMainThread(): Thread {
        return Thread.currentThread()
    }

    fun getMainThreadId(): Long {
        return android.os.Process.myTid().toLong()
    }

    fun getMainHandler(): Handler {
        return Handler()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here so classes in secondary dex files can load before onCreate.
        MultiDex.install(this)
    }

}
