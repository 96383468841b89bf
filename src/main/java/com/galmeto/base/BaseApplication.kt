/*
 * Sets the shared app context first, then starts the router, then registers the activity tracker
 * for lifecycle callbacks. The class is open so subclasses can extend it.
 */
package com.galmeto.base

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager

open class BaseApplication : Application() {
    companion object {
        var appId = 72
        var channel = "official"
    }

    override fun onCreate() {
        super.onCreate()
        AppCache.setContext(this)
        ARouter.init(this)
        registerActivityLifecycleCallbacks(ActivityManager.getInstance())
    }
}
