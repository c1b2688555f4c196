/*
 * Application base class that stores the application context and the main thread's id in companion
 * fields during onCreate, and installs multidex when the base context is attached. Its getters
 * return those values, the main looper's thread and a new main-looper Handler on each call.
 */
package com.dramenia.baselib.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

open class BaseApp : MultiDexApplication() {

    companion object {
        lateinit var context: Context
        val instance = BaseApp()
        // The main thread's id, read in onCreate, which runs on the main thread.
        private var mainThreadId = 0L
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        mainThreadId = android.os.Process.myTid().toLong()
    }

    fun getContext(): Context {
        return context
    }


    fun getMainThread(): Thread {
        return Looper.getMainLooper().thread
    }

    fun getMainThreadId(): Long {
        return mainThreadId
    }

    fun getMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    /**
     * MultiDex.install runs right after the base context is attached, before onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
