/*
 * Loads the gift list, picks the cheapest entry among grabs and offers to send count of it to the
 * host named in newInstance. The send button stays disabled until that lookup succeeds. Whatever
 * result holds when the dialog closes goes to defaultListener.onDismiss. So the owner receives
 * either a SendGiftBean or the initial empty string and must check the type.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * 新人引导：送主播 count 个最便宜的礼物。点"送出"后关闭，onDismiss 的 data 为这次送礼（SendGiftBean），
 * 直接关掉时为空字符串。
 */
class RookieGuidanceDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_COUNT = "count"
        private const val KEY_HOST = "hostUid"

        fun newInstance(count: Int, hostUid: String): RookieGuidanceDialog {
            val dialog = RookieGuidanceDialog()
            dialog.arguments = Bundle().apply {
                putInt(KEY_COUNT, count)
                putString(KEY_HOST, hostUid)
            }
            return dialog
        }
    }

    /**
     * Typed Any so that one field can hold either the empty-string default or a SendGiftBean.
     */
    private var result: Any = ""

    override fun getViewLayoutId(): Int = R.layout.dialog_rookie_guidance

    @SuppressLint("CheckResult")
    override fun init() {
        val count = requireArguments().getInt(KEY_COUNT)
        val hostUid = requireArguments().getString(KEY_HOST) ?: ""
        val text = requireView().findViewById<TextView>(R.id.tvRookieText)
        val send = requireView().findViewById<TextView>(R.id.tvRookieSend)
        // The button is disabled up front so no tap can happen before a gift has been chosen.
        send.isEnabled = false
        ReposityManager.getInstance().getReposity(GiftReposity::class.java).outGiftList().subscribe({ model ->
            val gift = model.grabs?.minByOrNull { it.price } ?: return@subscribe
            text.text = getString(R.string.room_rookie_text, count, gift.name)
            send.isEnabled = true
            send.setOnClickListener {
                // This only builds the request; the actual sending is left to whoever handles
                // onDismiss.
                result = SendGiftBean(hostUid, model, gift, 1, count, "", hostUid, true)
                dismissAllowingStateLoss()
            }
        }, { })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        defaultListener?.onDismiss(this, result)
    }
}
