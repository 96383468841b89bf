/*
 * Runs the login screen, which offers WeChat login and phone login, and lets either start only
 * after the user has agreed to the protocol, stored as the "isReadProtocol" flag in the
 * "protocolConfig" preferences. When appId is 72, phone login first tries one-key login, and the
 * prepareNumber and token callbacks update the shared oneKeyAvailable flag. Every login path ends
 * in the view model's LoginResultListener, which hides the load dialog and, on success, stores the
 * login and opens the main screen. The load dialog is hidden on pause, and on resume it is hidden
 * after a 3-second delay through HideRunnable.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.phone.live.phonelogin.ConfigUtils
import com.phone.live.phonelogin.OauthManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper

import kotlin.jvm.JvmField

import web.WebActivity

/**
 * ARouter opens this screen by this path and fills tipMessage when setViewData injects it.
 */
@Route(path = "/login/login")
@NBSInstrumented
class LoginActivity : BaseActivity<LoginViewModel>(),View.OnClickListener  {
    override fun requestLayoutId(): Int = R.layout.login_activity

    // 一键登录是否可用，预取号失败或一键登录出错后置为 false
    private var oneKeyAvailable:Boolean = true

    // 是否tigger过一键登录的标记为
    private var oneKeyTriggered:Boolean = false

    /**
     * One lazily built instance, so the object given to postDelayed in onResume is the same one
     * that removeCallbacks cancels.
     */
    private val hideRunnable by lazy {
        HideRunnable()
    }

    companion object{
        /**
         * Created once when the companion is first used and shared by every instance;
         * onActivityResult compares request codes against it.
         */
        private val loginRequestCode = RequestCodeCreator.create()

        fun getLoginRequestCode() = loginRequestCode
    }

    private var tipDialog:CommonTipDialog?=null

    // 协议弹窗
    private var protocolDialog:ProtocolDialog?=null

    /**
     * A non-empty value shows a tip dialog with no cancel button in setViewData; the empty default
     * shows nothing.
     */
    @Autowired(required = true)
    @JvmField
    var tipMessage:String = ""

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before tipMessage is read below, or the routed value would not be there yet.
        ARouter.getInstance().inject(this)


        findViewById<ConstraintLayout>(R.id.loginByWeixin).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.btnPhone).setOnClickListener(this)
        // Returning true uses up long presses on the root view, which do nothing beyond the
        // instrumentation calls.
        mRootView.setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                NBSActionInstrumentation.onLongClickEventEnter(v,this);
                NBSActionInstrumentation.onLongClickEventExit();
                return true
            }

        })
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)


        // Only appId 72 prepares a number; for other apps oneKeyAvailable stays at its default,
        // and startLogin ignores it.
        if(BaseApplication.appId == 72){
            // 预取号，结果决定能否走一键登录
            OauthManager.getInstance().prepareNumber(this,object : OauthManager.PrepareNumCallBack{
                override fun onPrepareSuccess() {
                    oneKeyAvailable = true
                }

                override fun onPrepareFailed(code: Int, msg: String) {
                    LogUtil.print("getNumFair$code----$msg")
                    oneKeyAvailable = false
                }
            })
        }

        // The update result comes back through updateLiveData, observed in observeLiveData.
        viewModel.checkUpdate()


        if(tipMessage.isNotEmpty()){
            val dialog  = CommonTipDialog.TipBuild()
                .setTittle("")
                .setContent(tipMessage)
                .isNeedCancelBtn(false).build()
            dialog.show(supportFM)
        }

    }



    /*
    手机号登录入口：appId 为 72 时优先尝试一键登录
     */
    private fun startLogin(){
        // Example: with appId 72 and a failed prepareNumber, oneKeyAvailable is false, so this
        // opens the phone login page; if prepareNumber has not answered yet, the default true
        // starts one-key login.
        if(72 == BaseApplication.appId){
            oneKeyTriggered = true

            if(oneKeyAvailable){
                startOneKeyLogin()
            }else{
                PRouter.navigate(this,"/login/loginbyphone")
            }
        }else{
            PRouter.navigate(this,"/login/loginbyphone")
        }
    }

    private fun startOneKeyLogin(){
        // The load dialog is hidden here on the other-login and token-failure paths; after a token
        // arrives it stays up until the view model's login listener hides it.
        showLoadDialog("")

        OauthManager.getInstance().oneKeyLogin(this,2,object:ConfigUtils.OtherLoginCallBack{
            override fun onOtherLogin() {
                hideLoadDialog()
                PRouter.navigate(this@LoginActivity,"/login/loginbyphone")
            }
        },object : OauthManager.OauthCallBack{
            override fun onTokenSuccess(accessToken: String) {
                LogUtil.log("onekeyLogin sign-->received")
                oneKeyAvailable = true
                // The token goes straight to the view model, whose LoginResultListener reports the
                // outcome.
                viewModel.loginByOneKey("YOUR_APP_ID","YOUR_APP_KEY",accessToken)

            }

            override fun onTokenFailed(code: Int, msg: String?) {
                hideLoadDialog()
                LogUtil.log("onekeyLogin code-->$code$msg")
                // Every failure code except 1011 shows a toast. Only codes other than 1011, 1022
                // and 1031 turn one-key login off and move to phone login. For example, 1022 shows
                // a toast but leaves oneKeyAvailable as it was and keeps the user here.
                if(1011!=code){
                    ToastUtil.show(this@LoginActivity,msg)
                }

                if(1011!=code && 1022!=code && 1031!=code){
                    // 其余错误码：标记一键登录不可用，已触发过一键登录则转到手机号登录页
                    oneKeyAvailable = false
                    if(oneKeyTriggered)PRouter.navigate(this@LoginActivity,"/login/loginbyphone")
                }
            }
        })
    }

    //显示view
    override fun initView(contentView: View?) {
        super.initView(contentView)
        // From Lollipop the layout draws under a transparent status bar; older versions fall back
        // to a full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // The checkbox is seeded from the stored flag, and the listener below writes every change
        // back. Assigning the same value again inside the listener does not fire it a second time,
        // because CompoundButton only notifies on a real change.
        findViewById<CheckBox>(R.id.cb_start_btn_agreement).isChecked = isProtocolRead()
        findViewById<CheckBox>(R.id.cb_start_btn_agreement).setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cb_start_btn_agreement).isChecked = true

                    SpUtil.of("protocolConfig").putBoolean("isReadProtocol",true)
                } else {

                    findViewById<CheckBox>(R.id.cb_start_btn_agreement).isChecked = false

                    SpUtil.of("protocolConfig").putBoolean("isReadProtocol",false)
                }
            }

        })
    }

    override fun observeLiveData() {
        // The activity is bound before the listener and observers below are set up.
        viewModel.bindActivity(this)
        // showProtocolDialog builds its own dialog through the builder, so this instance is only
        // what getProtocolDialog returns.
        protocolDialog = ProtocolDialog()


        // On entry without consent the dialog appears at once. Its positive button checks the box,
        // and the box's listener is what stores consent as true; the negative button clears it and
        // shows the disagree tip.
        if(!isProtocolRead()){

            showProtocolDialog(object :BaseDialogFragment.BaseDialogListener{
                override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                    findViewById<CheckBox>(R.id.cb_start_btn_agreement).isChecked = false
                    dialog.dismiss()
                    showDisagreeTip()
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    findViewById<CheckBox>(R.id.cb_start_btn_agreement).isChecked = true
                    dialog.dismiss()
                }

                override fun onDismiss(dialog: DialogFragment, data: Any) {
                    super.onDismiss(dialog, data)
                }
            })
        }

        viewModel.setLoginResultListener(object :LoginViewModel.LoginResultListener{
            override fun onLoginStart() {
                LogUtil.log("lgoin--onLoginStart")
                showLoadDialog("")
            }

            // A RenovaceException with errorCode 500 gets a dialog that asks new users to log in
            // first with WeChat or QQ. Any other error shows a toast with Utility.getErrMsg's
            // text. The load dialog is hidden in every case.
            override fun onLoginFailed(e: Throwable) {
                LogUtil.log("lgoin--onLoginFailed")

                if(e is RenovaceException){
                    if(e.errorCode() == 500){
                        val dialog = CommonTipDialog.TipBuild()
                            .setTittle("提示")
                            .setContent("您好，您是尊贵的新用户，请您使用微信或QQ进行首次登录，手机一键登陆仅支持已绑定手机号的用户登录，感谢您的理解")
                            .isNeedCancelBtn(false).build()

                        dialog.show(supportFM)
                    }else{
                        ToastUtil.show(this@LoginActivity,"登录失败\n${Utility.getErrMsg(e.message)}")
                    }
                }else{
                    ToastUtil.show(this@LoginActivity,"登录失败\n${Utility.getErrMsg(e.message)}")
                }

                hideLoadDialog()

            }

            // The login data is handed to EnvironmentConfig before navigation so the main screen
            // starts logged in, and finish keeps Back from returning here.
            override fun onLoginSuccess(loginData: LoginModel) {
                LogUtil.log("lgoin--onLoginSuccess")

                hideLoadDialog()

                EnvironmentConfig.onLogin(loginData)
                PRouter.navigate(this@LoginActivity,"/main/main")
                this@LoginActivity.finish()
            }

        })

        // Null updates are skipped. The FileProvider authority is built from the package name plus
        // ".fileProvider".
        viewModel.updateLiveData().observe(this,object:Observer<UpDataModel>{
            override fun onChanged(t: UpDataModel?) {
                t?.also {
                    UpdateHelper(this@LoginActivity,"$packageName.fileProvider").showUpdate(it, false)
                }
            }

        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.log("lgoin--onActivityResult $requestCode --- $resultCode")
        // Results for loginRequestCode are kept from the share SDK; all others go to UShare for
        // its platform login. A RESULT_CANCELED result hides the load dialog so a
        // cancelled platform login does not leave it spinning.
        if(requestCode != loginRequestCode)UShare.onActivityResult(requestCode,resultCode,data)
        if(resultCode == Activity.RESULT_CANCELED)hideLoadDialog()
    }

    /**
     * Back exits the whole app through ActivityManager instead of calling super and closing only
     * this screen.
     */
    override fun onBackPressed() {
        ActivityManager.getInstance().exitApp()
    }

    override fun isToolBarEnable() = false

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Each click looks the candidate views up again by id and compares them by identity.
        if(v==findViewById<ConstraintLayout>(R.id.loginByWeixin)){
            if (isProtocolRead()){
                viewModel.loginByPlatform(Platform.Wechat)
            }else{
                // These listeners never touch the checkbox, so this path does not store consent;
                // the shown code writes consent only through the checkbox listener.
                showProtocolDialog(object :BaseDialogFragment.BaseDialogListener{
                    override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                        showDisagreeTip()
                    }

                    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                        dialog.dismiss()
                        viewModel.loginByPlatform(Platform.Wechat)
                    }

                    override fun onDismiss(dialog: DialogFragment, data: Any) {
                        super.onDismiss(dialog, data)
                    }
                })
            }

        }else if(v==findViewById<ConstraintLayout>(R.id.btnPhone)) {
            if (isProtocolRead()) {
                startLogin()
            } else {
                showProtocolDialog(object : BaseDialogFragment.BaseDialogListener {

                    override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                        showDisagreeTip()
                    }

                    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                        // Unlike the WeChat branch, this positive path does not dismiss the dialog
                        // before it starts login.
                        startLogin()
                    }
                    override fun onDismiss(dialog: DialogFragment, data: Any) {
                        super.onDismiss(dialog, data)
                    }
                })

            }
        }else if(v==findViewById<TextView>(R.id.tvUserPrivate)){
            val params = WebTransportModel()
            params.title = "隐私声明"
            // Only the country "CN" gets the Ch link. Any other country, including an empty one,
            // gets the Hk link; for example, a zh_TW locale opens the Hk privacy page.
            if(this.resources.configuration.locale.country.equals("CN")){
                params.url = WebUrlConfig.privacyscCh
            }else{
                params.url = WebUrlConfig.privacyscHk
            }
            WebActivity.start(this, params)
        }else if(v==findViewById<TextView>(R.id.tvUserAgreement)){
            val params = WebTransportModel()
            params.title = "用户协议"
            if(this.resources.configuration.locale.country.equals("CN")){
                params.url = WebUrlConfig.lanprotocolscCh
            }else{
                params.url = WebUrlConfig.lanprotocolscHk
            }
            WebActivity.start(this, params)
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Shown whenever the protocol dialog is declined, telling the user that login cannot continue
     * without agreement.
     */
    private fun showDisagreeTip(){

        val dialog  = CommonTipDialog.TipBuild()
            .setContent("若不同意协议则无法继续登录哦")
            .setTittle("提示")
            .setPositiveText("确定")
            .build()

        dialog.show(supportFM)
    }


    override fun onPause() {
        super.onPause()
        // Any pending delayed hide is cancelled first, then the dialog is hidden at once, so
        // nothing fires while the screen is in the background.
        MainThreadHelper.removeCallbacks(hideRunnable)
        hideLoadDialog()
        LogUtil.log("lgoin--onPause")
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // The checkbox is synced again in case the stored flag changed elsewhere. If the value
        // differs, the listener fires and writes that same value back.
        findViewById<CheckBox>(R.id.cb_start_btn_agreement).isChecked = isProtocolRead()
        // A load dialog still showing on return, for example after leaving for WeChat, is hidden
        // 3000 ms later. The earlier callback is removed first so that only one hide is ever
        // pending.
        loadDialog?.also {
            if(it.isShowing){
                MainThreadHelper.removeCallbacks(hideRunnable)
                MainThreadHelper.postDelayed(hideRunnable, 3000)
            }
        }
        LogUtil.log("lgoin--onResume")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Returns false when the flag was never stored, so a first launch counts as not agreed.
     */
    fun isProtocolRead():Boolean{
        return SpUtil.of("protocolConfig").getBoolean("isReadProtocol",false)
    }


    fun getTipDialog():CommonTipDialog?  = tipDialog


    fun getProtocolDialog():ProtocolDialog? = protocolDialog

    fun setProtocolDialog(protocolDialog: ProtocolDialog?) {
        this.protocolDialog = protocolDialog
    }

    fun setTipDialog(tipDialog: CommonTipDialog?) {
        this.tipDialog = tipDialog
    }

    /**
     * Each call builds a new protocol dialog bound to the given listener and shows it with this
     * activity and supportFM.
     */
    fun showProtocolDialog(listener:BaseDialogFragment.BaseDialogListener){
        val dialog  = ProtocolDialog.TipBuild()
            .setListener(listener)
            .build()
        dialog.showDialog(supportFM,this)
    }


    /**
     * An inner class, so it can reach the activity's hideLoadDialog when MainThreadHelper runs it
     * after the delay.
     */
    inner class HideRunnable:Runnable{
        override fun run() {
            this@LoginActivity.hideLoadDialog()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace covers the base class setup, and the
        // end marker follows it.
        NBSTraceEngine.startTracing(this.javaClass.getName());
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.getName());
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The lifecycle hooks below wrap their super calls in NBS begin and end calls, and the key
        // and state-monitor calls run before super.
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName());
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName());
        super.onStop()
    }

    lateinit var traceUnit: NBSTraceUnit

}
