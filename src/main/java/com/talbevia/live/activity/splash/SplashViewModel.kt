/*
 * Runs the splash screen's startup network work and reports each result through a LiveData.
 * initHostConfig fetches the host config and posts true to hostConfigLiveData after success, in
 * the DEV environment, or once retries are spent. Between failures it starts a Spider lookup for a
 * new host, and a successful lookup re-enters initHostConfig. loadStartupData, which the activity
 * calls after the protocol and permission steps, starts auto-login and the boot-image fetch
 * together, and each posts to its own LiveData even on error. fetchOpenLiveSwitch posts only on
 * success.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.switchenv.EnvType
import com.quararen.switchenv.SwitchEnvHelper
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.Switch
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.utils.Utility

class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data), SpiderBuilder.SpiderCallback {
    /**
     * Receives null when the request fails, and the activity still treats that as ready.
     */
    val bootImgLiveData by lazy { MutableLiveData<BootImg>() }
    /**
     * Holds true only after a successful autoLogin, and false when no cached user exists or the
     * call fails.
     */
    val loginModelLiveData by lazy { MutableLiveData<Boolean>() }
    val isOpenLiveLiveData by lazy { MutableLiveData<Switch>() }

    /**
     * 获取启动图
     */
    @SuppressLint("CheckResult")
    private fun fetchBootImg() {
        getRepo(ConfigReposity::class.java)
            .bootImg
            .subscribe({ model ->
                bootImgLiveData.value = model
            }, {
                bootImgLiveData.value = null

                it.printStackTrace()

            })
    }

    /**
     * 启动时是否读取到本地缓存，是，则直接进行自动登陆等逻辑
     */
    @SuppressLint("CheckResult")
    private fun tryAutoLogin() {
        // Cached user info decides whether to call the server; without it, false is posted at once
        // with no network call.
        if (UserInfoManager.getUserInfo() != null) {
            autoLogin()
        } else {
            loginModelLiveData.value = false
        }
    }

    /**
     * 单独的自动登陆api接口
     */
    @SuppressLint("CheckResult")
    private fun autoLogin() {
        getRepo(LoginReposity::class.java).autoLogin(UserInfoManager.getUserId())
            .subscribe({
                // The response's uid is overwritten with the stored user id before the login model
                // is saved.
                it.uid = UserInfoManager.getUserId()
                UserInfoManager.updateLoginModel(it)
                loginModelLiveData.value = true
            }, {
                loginModelLiveData.value = false
                it.printStackTrace()
            })
    }

    /**
     * 数据初始化
     */
    fun loadStartupData() {
        // Both requests are started together, and the activity waits for both LiveData values
        // before starting the countdown.
        tryAutoLogin()
        fetchBootImg()
    }


    @SuppressLint("CheckResult")
    fun initHostConfig() {
        // configHost and type are only logged here; fetchHostConfig reads HOST_CONFIG itself.
        val configHost = EnvironmentConfig.HOST_CONFIG
        val type = SwitchEnvHelper.getInstance().envType
        LogUtil.d("startFetch-->$configHost -- ${type.type}")
        fetchHostConfig()

    }




    @SuppressLint("CheckResult")
    private fun fetchHostConfig() {
        getRepo(ConfigReposity::class.java)
            .getHostConfig(EnvironmentConfig.HOST_CONFIG)
            .subscribe({
                // 更新缓存HostConfig
                EnvironmentConfig.updateCahceConfig(it)

                hostConfigLiveData.value = true
            }, {
                it.printStackTrace()
                val switchEnv: EnvType = SwitchEnvHelper.getInstance().envType
                // The DEV env skips the Spider retry and proceeds with the current config.
                if (switchEnv == EnvType.DEV) {
                    hostConfigLiveData.value = true
                } else {
                    // 通过Spider重新获取host，最多重试两次
                    retryCount++
                    if (retryCount > 2) {
                        hostConfigLiveData.value = true
                    } else {
                        // This view model, which implements SpiderBuilder.SpiderCallback, is
                        // passed to the builder, and the lookup's outcome returns through the two
                        // a overrides below.
                        SpiderBuilder().a(8000)
                            .a(this)
                            .a(Utility.getSpiderKey())
                            .b(EnvironmentConfig.getApiBase() + "spider/README.md")
                            .a()
                    }
                }
            })
    }



    @SuppressLint("CheckResult")
    fun fetchOpenLiveSwitch() {
        getRepo(ConfigReposity::class.java)
                .getSwitchs(UserInfoManager.getUserId(), "isOpenLive", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    // Failures post nothing, leaving ConstantCacha.isShowOpenLive at its previous
                    // value.
                    isOpenLiveLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * Only ever incremented, so the retry limit covers the whole lifetime of the view model.
     */
    var retryCount =0

    /**
     * Spider
     */

    override fun a(url: String?, doc: SpiderDoc?) {
        LogUtil.d("startFetch SpiderBuilder onSuccess --> $url")
        // The found URL replaces HOST_CONFIG, so the repeated fetch asks the new host.
        EnvironmentConfig.HOST_CONFIG = url
        initHostConfig()
    }

    override fun a(e: Exception?) {
        LogUtil.e("startFetch SpiderBuilder error --> ${e?.message}")
        // A failed lookup skips hostConfigLiveData and loads startup data directly, so the
        // activity's protocol and permission steps do not run on this path.
        loadStartupData()
    }

    /**
     * Declared last but created lazily, so it exists before fetchHostConfig first assigns it.
     */
    val  hostConfigLiveData by lazy { MutableLiveData<Boolean>() }
}
