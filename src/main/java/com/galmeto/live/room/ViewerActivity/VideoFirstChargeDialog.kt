/*
 * A non-cancelable dialog with two buttons. One starts a first-charge recharge and opens the
 * recharge web page; the other dismisses. Every dismissal, including one triggered elsewhere, runs
 * the callback given to setOnCloseCallback.
 */
package com.galmeto.live.room.ViewerActivity

import android.content.DialogInterface
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.live.R
import web.WebActivity

/**
 * 试看结束：首充后继续观看。"去充值"打开充值页；关掉时告诉 onCloseCallback（房间恢复播放）。
 */
class VideoFirstChargeDialog : BaseDialogFragment() {

    private var onCloseCallback: (() -> Unit)? = null

    fun setOnCloseCallback(callback: () -> Unit) {
        onCloseCallback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_video_first_charge

    override fun init() {
        // The back key and outside taps cannot close it; only the close button or code can.
        isCancelable = false
        requireView().findViewById<android.view.View>(R.id.tvTrialCharge).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.PAY_PAL
            model.title = getString(R.string.title_str_recharge)
            model.isRecharge = true
            model.rechargeType = RechargeType.FirstCharge
            // The recharge service is told the first-charge type before the web page opens. The
            // dialog itself stays open behind the page.
            RechargeService.recharge(RechargeType.FirstCharge.type)
            WebActivity.start(requireActivity(), model)
        }
        requireView().findViewById<android.view.View>(R.id.tvTrialClose).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after the base dismissal, so the callback fires on every close path, not only
        // the close button.
        onCloseCallback?.invoke()
    }
}
