package com.galmeto.base

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager

/**
 * The application: keeps its context for the utilities, starts the router and tracks activities.
 */
open class BaseApplication : Application() {
    companion object {
        /** 72 is the app whose login page offers the carrier one-key login. */
        var appId = 72
        var chanic = "official"
    }

    override fun onCreate() {
        super.onCreate()
        AppCache.setContext(this)
        ARouter.init(this)
        registerActivityLifecycleCallbacks(ActivityManager.getInstance())
    }
}
