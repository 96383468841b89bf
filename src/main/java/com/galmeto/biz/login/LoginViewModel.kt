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

/**
 * 登录页：版本检查，第三方平台登录与手机号一键登录，结果交给 LoginResultListener
 */
class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginFailed(e: Throwable)
        fun onLoginSuccess(loginData: LoginModel)
    }

    private var activityRef: WeakReference<Activity>? = null
    private var loginResultListener: LoginResultListener? = null
    private val updateLiveData by lazy { MutableLiveData<UpDataModel>() }

    /** 平台授权需要页面 */
    fun bindActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setLoginResultListener(listener: LoginResultListener) {
        loginResultListener = listener
    }

    fun updateLiveData(): LiveData<UpDataModel> = updateLiveData

    /** 查询最新版本，结果交给 updateLiveData */
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        getRepo(ConfigReposity::class.java)
            .checkUpdate(AppUtil.d(getApplication()))
            .subscribe({ updateLiveData.value = it }, { it.printStackTrace() })
    }

    /** 平台授权拿到授权码后由服务器登录 */
    fun loginByPlatform(platform: Platform) {
        val activity = activityRef?.get() ?: return
        loginResultListener?.onLoginStart()
        UShare.auth(activity, platform, object : UShare.AuthListener {
            override fun onAuthSuccess(platform: Platform, code: String) {
                login(getRepo(LoginReposity::class.java).platformLogin(platform.key, code))
            }

            override fun onAuthFailed(platform: Platform, t: Throwable) {
                loginResultListener?.onLoginFailed(t)
            }
        })
    }

    /** 运营商 token 由服务器换取已绑定该号码的用户 */
    fun loginByOneKey(appId: String, appKey: String, token: String) {
        loginResultListener?.onLoginStart()
        login(getRepo(LoginReposity::class.java).oneKeyLogin(appId, appKey, token))
    }

    @SuppressLint("CheckResult")
    private fun login(request: Observable<LoginModel>) {
        request.subscribe({ loginResultListener?.onLoginSuccess(it) }, { loginResultListener?.onLoginFailed(it) })
    }
}
