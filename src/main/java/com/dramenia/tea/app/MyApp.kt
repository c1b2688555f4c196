/*
 * Sets the app up once per process. onCreate configures logging, swipe-back tracking, the
 * encrypted LitePal database, ARouter routes and the Unicorn SDK, in that order. attachBaseContext
 * runs earlier in the Android lifecycle and installs MultiDex, so classes in secondary dex files
 * can be loaded during that setup.
 */
package com.dramenia.tea.app

import android.content.Context
import android.support.multidex.MultiDex

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.dramenia.baselib.common.BaseApp
import com.dramenia.tea.constant.Constants
import com.dramenia.tea.utils.GlideImageLoader
import com.qiyukf.unicorn.api.Unicorn
import com.socks.library.KLog
import org.litepal.LitePal

class MyApp : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        KLog.init(false)
        // Registered as lifecycle callbacks so the swipe-back helper is told as each activity is
        // created and destroyed.
        registerActivityLifecycleCallbacks(ParallaxHelper.getInstance())
        LitePal.initialize(context)
        LitePal.aesKey(Constants.AES_KEY)
        initARouter()
        //七鱼SDK初始化
        //配置七鱼appKey
        Unicorn.init(context, Constants.UNICORN_APP_KEY, null, GlideImageLoader(context))
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }


    private fun initARouter() {
        ARouter.openLog()     // 打印日志
        ARouter.openDebug()   // 开启调试模式
        // ARouter finds the generated route tables by scanning the APK's dex files, which not every host
        // has: the app registers its own and ARouter's tables itself.
        for (module in arrayOf("app", "arouterapi")) {
            val groups = HashMap<String, Class<out IRouteGroup>>()
            (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module").newInstance() as IRouteRoot).loadInto(groups)
            groups.forEach { LogisticsCenter.addRouteGroupDynamic(it.key, it.value.newInstance()) }
        }

        ARouter.init((this))
    }
}
