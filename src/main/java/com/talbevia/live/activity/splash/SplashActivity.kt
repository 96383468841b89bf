/*
 * Drives the splash screen through a fixed chain of steps. setViewData requests the host config,
 * and its arrival leads to the protocol dialog or the permission check; every branch ends in
 * loadStartupData on the view model. The boot-image and auto-login results then arrive
 * independently, and each sets a ready flag. Only when both flags are set does
 * checkAndStartCountDown show the countdown or schedule a one-second jump. navigateNext then
 * routes to main or login based on the login result, asks the view model for the open-live switch,
 * and finishes the activity.
 */
package com.talbevia.live.activity.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment

import com.talbevia.live.R
import com.talbevia.live.widght.CountDownView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.biz.login.ProtocolDialog

import kotlinx.android.synthetic.main.activity_splash.*

import skin.support.SkinCompatManager

import web.WebActivity

@NBSInstrumented
class SplashActivity : BaseActivity<SplashViewModel>() {

    /**
     * Set on the first boot-image emission, even when the request failed and the value is null.
     */
    private var bootImgReady = false
    /**
     * Set on any login emission; together with bootImgReady it gates checkAndStartCountDown.
     */
    private var loginReady = false
    /**
     * Non-null only when the boot image has a non-empty image URL, and it decides between the
     * countdown and the one-second delay.
     */
    private var bootImg: BootImg? = null
    /**
     * Stays false unless a non-null true arrives, so an absent or failed auto-login routes to the
     * login page.
     */
    private var loggedIn = false

    var protocolDialog = ProtocolDialog()
    var commonTipDialog: CommonTipDialog? = null

    override fun isToolBarEnable(): Boolean = false

    override fun requestLayoutId(): Int = R.layout.activity_splash

    override fun observeLiveData() {
        // A false value does nothing here; every assignment shown in SplashViewModel posts true,
        // after success, in the DEV environment or once retries are spent.
        viewModel.hostConfigLiveData.observe(
            this,
            { hostConfigReady ->
                if(hostConfigReady){
                    //请求到host之后，查询是否同意协议
                    if(!isProtocolRead()){
                        // Acceptance is handled by the listener set in setViewData, which
                        // continues with the permission check.
                        protocolDialog.showDialog(supportFM,this)
                    }else{
                        //同意协议后，查询是否授权权限
                        if(hasStoragePermissions()){
                            viewModel.loadStartupData()
                        }else{
                            requestStoragePermissions()
                        }
                    }
                }
            }
        )
        viewModel.bootImgLiveData.observe(
            this,
            { result ->
                bootImgReady = true
                result?.let {
                    // An empty image string leaves bootImg null, so the splash falls back to the
                    // one-second delay.
                    if (it.image.isNotEmpty()) {
                        if (!TextUtils.isEmpty(result.last_referer)) {
                            UserInfoManager.setLastReferer(result.last_referer)
                        }
                        bootImg = result
                        ivCover.visibility = View.VISIBLE
                        // 做加载
                        ImageLoader.with(this).load(it.image)
                                .into(ivCover)
                        // Tapping the cover opens the link without stopping the countdown, so the
                        // countdown's end can still navigate and finish the splash.
                        if (result.href.isNotEmpty()) {
                            ivCover.setOnClickListener {
                                val params = WebTransportModel()
                                params.url = result.href
                                params.title = result.title
                                WebActivity.start(this, params)
                            }
                        }
                    }
                }
                // Called even for a null result, so a failed boot-image request still lets the
                // splash move on.
                checkAndStartCountDown()
            }
        )
        viewModel.loginModelLiveData.observe(
            this,
            { autoLoggedIn ->
                loginReady = true
                // A null value leaves loggedIn false.
                autoLoggedIn?.let {
                    loggedIn = it
                }
                checkAndStartCountDown()
            }
        )

        // Applies the switch only while this activity is active; the forever observer below also
        // receives it after finish.
        viewModel.isOpenLiveLiveData.observe(
            this,
            { switch ->
                switch?.let {
                    ConstantCacha.isShowOpenLive = it.isSwitchs
                }
            }
        )
        // Kept past finish(): the switch is fetched as the splash navigates away.
        viewModel.isOpenLiveLiveData.observeForever(OpenLiveSwitchObserver)
    }

    @SuppressLint("WrongConstant")
    protected fun hasStoragePermissions(): Boolean {
        // Both permissions must be granted; if either is missing, both are requested again.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 启动倒计时
     */
    private fun checkAndStartCountDown() {
        // Both observers call this, and only the later of the two emissions passes: if the boot
        // image arrives first, loginReady is still false and nothing happens; the login result
        // then finds both flags true and starts.
        if (bootImgReady && loginReady) {
            // 若有启动图
            if (bootImg != null) {
                cdvTime.visibility = View.VISIBLE
                cdvTime.start()
            } else {
                // 无启动图, 1秒后跳转
                MainThreadHelper.postDelayed(Runnable {
                    navigateNext()
                }, 1000)
            }
        }
    }

    private fun navigateNext() {
        if (loggedIn) {
            goToMain()
        } else {
            goToLogin()
        }
    }

    @SuppressLint("LogNotTimber")
    override fun setViewData(savedInstanceState: Bundle?) {
        // Taps are ignored unless the countdown is running, so a tap after it ends cannot navigate
        // a second time.
        cdvTime.setOnClickListener {
            if (cdvTime.isCounting()) {
                // 跳过倒计时，直接去主页或登入页面
                cdvTime.stop()
                navigateNext()
            }
        }
        // The natural end of the countdown routes the same way as a skip.
        cdvTime.setOnCountDownFinishListener(object : CountDownView.OnCountDownFinishListener {
            override fun onFinish() {
                navigateNext()
            }
        })
        // 协议弹窗关闭后（不同意则由登录页再次询问），判断是否授权权限，若有则触发loadData
        protocolDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                if(hasStoragePermissions()){
                    viewModel.loadStartupData()
                }else{
                    requestStoragePermissions()
                }
            }

            // Negative clicks reuse the positive handler, so both buttons lead to the permission
            // check.
            override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) = onDialogPositiveClick(dialog, data)
        })
        // Startup data loads once the host config has arrived and the protocol is accepted.
        viewModel.initHostConfig()
        // Applies the night skin and records dark mode on every launch, before any data arrives.
        SkinCompatManager.getInstance().loadSkin("night", 1)
        DarkModeManager.saveDarkMode(DarkModeManager.DARK_MODE)

    }

    private fun requestStoragePermissions() {
        getPermissionHelper().request(mapOf(Manifest.permission.WRITE_EXTERNAL_STORAGE to "文件读取权限",
                Manifest.permission.READ_PHONE_STATE to "手机状态权限"), object : PermissionCallback {
            override fun onDenied(permission: String?, message: String?) {
                LogUtil.d("获取文件读取权限,手机状态权限失败")
                Toast.makeText(this@SplashActivity, "APP需要获取相关权限才能运行", Toast.LENGTH_SHORT).show()
                // Denial only shows a toast; startup data loads on either outcome.
                viewModel.loadStartupData()

            }

            override fun onGranted() {
                LogUtil.d("获取文件读取权限,手机状态权限成功")
                viewModel.loadStartupData()
            }
        })
    }

    private fun goToMain() {
        // The result may arrive after finish(), when only OpenLiveSwitchObserver still receives
        // it.
        viewModel.fetchOpenLiveSwitch()
        PRouter.navigate(this,"/main/main")
        finish()
    }

    private fun goToLogin() {
        viewModel.fetchOpenLiveSwitch()
        PRouter.navigate(this,"/login/login")
        finish()
    }

    fun isProtocolRead(): Boolean {
        // Defaults to false, so a missing preference shows the protocol dialog.
        return SpUtil.of("protocolConfig").getBoolean("isReadProtocol", false)
    }

}
