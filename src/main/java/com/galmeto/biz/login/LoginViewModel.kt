/*
 * Drives login: a UShare platform authorization or a one-key token becomes a server login request,
 * and the registered LoginResultListener hears start, then success or failure. It also loads
 * update info into LiveData for the screen to observe. bindActivity must run before
 * loginByPlatform.
 */
package com.galmeto.biz.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.ut.AppUtil
import io.reactivex.Observable
import java.lang.ref.WeakReference

class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginFailed(e: Throwable)
        fun onLoginSuccess(loginData: LoginModel)
    }

    /**
     * Held weakly so that the view model never keeps a destroyed activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var loginResultListener: LoginResultListener? = null
    private val updateLiveData by lazy { MutableLiveData<UpDataModel>() }

    fun bindActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setLoginResultListener(listener: LoginResultListener) {
        loginResultListener = listener
    }

    fun updateLiveData(): LiveData<UpDataModel> = updateLiveData

    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // LiveData's setValue must run on the main thread, so this request has to emit there.
        getRepo(ConfigReposity::class.java)
            .checkUpdate(AppUtil.getVersionCode(getApplication()))
            .subscribe({ updateLiveData.value = it }, { it.printStackTrace() })
    }

    fun loginByPlatform(platform: Platform) {
        // Returns silently, without onLoginStart, when no activity was bound or it has been
        // collected.
        val activity = activityRef?.get() ?: return
        loginResultListener?.onLoginStart()
        UShare.auth(activity, platform, object : UShare.AuthListener {
            override fun onAuthSuccess(platform: Platform, code: String) {
                // The platform key and authorization code go through the same login path as
                // one-key login.
                login(getRepo(LoginReposity::class.java).platformLogin(platform.key, code))
            }

            override fun onAuthFailed(platform: Platform, t: Throwable) {
                loginResultListener?.onLoginFailed(t)
            }
        })
    }

    fun loginByOneKey(appId: String, appKey: String, token: String) {
        loginResultListener?.onLoginStart()
        login(getRepo(LoginReposity::class.java).oneKeyLogin(appId, appKey, token))
    }

    @SuppressLint("CheckResult")
    private fun login(request: Observable<LoginModel>) {
        // Both outcomes reach whatever listener is set at completion; with no listener they are
        // dropped.
        request.subscribe({ loginResultListener?.onLoginSuccess(it) }, { loginResultListener?.onLoginFailed(it) })
    }
}
