/*
 * A reusable tip dialog with an optional title, a message, a confirm button and an optional cancel
 * button, which reports clicks and dismissal to a BaseDialogListener. Callers use newInstance
 * directly or use TipBuild, which collects the same values plus a listener and then calls
 * newInstance. The values live in plain fields that init reads once the view exists, so they must
 * be set before the dialog is shown.
 */
package com.galmeto.base.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class CommonTipDialog : BaseDialogFragment() {

    private var title: CharSequence = ""
    private var content: CharSequence = ""
    private var needCancel = true
    private var positiveText: CharSequence = ""

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip

    override fun init() {
        val root = requireView()
        val tvTitle = root.findViewById<TextView>(R.id.tvTipTitle)
        tvTitle.text = title
        // An empty title hides the title view, so a tip with only a body does not leave a blank
        // row.
        tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        root.findViewById<TextView>(R.id.tvTipContent).text = content
        val tvConfirm = root.findViewById<TextView>(R.id.tvTipConfirm)
        // An empty positiveText keeps whatever confirm text the layout already has.
        if (positiveText.isNotEmpty()) tvConfirm.text = positiveText
        // Both buttons pass an empty string as data, and the listener also gets onDismiss through
        // the override below, so one click yields two callbacks.
        tvConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            defaultListener?.onDialogPositiveClick(this, "")
        }
        val tvCancel = root.findViewById<TextView>(R.id.tvTipCancel)
        tvCancel.visibility = if (needCancel) View.VISIBLE else View.GONE
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
            defaultListener?.onDialogNegativeClick(this, "")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        defaultListener?.onDismiss(this, "")
    }

    class TipBuild {
        private var title: CharSequence = ""
        private var content: CharSequence = ""
        private var needCancel = true
        private var positiveText: CharSequence = ""
        private var listener: BaseDialogListener? = null

        fun setTittle(title: CharSequence) = apply { this.title = title }

        fun setContent(content: CharSequence) = apply { this.content = content }

        fun setPositiveText(text: CharSequence) = apply { this.positiveText = text }

        fun isNeedCancelBtn(need: Boolean) = apply { this.needCancel = need }

        fun setListener(listener: BaseDialogListener) = apply { this.listener = listener }

        /**
         * The listener is set only when one was given; without it, a click just closes the dialog.
         */
        fun build(): CommonTipDialog {
            val dialog = newInstance(title, content, needCancel, positiveText)
            listener?.let { dialog.setDefaultListener(it) }
            return dialog
        }
    }

    companion object {
        fun newInstance(title: CharSequence, content: CharSequence, needCancel: Boolean, positiveText: CharSequence): CommonTipDialog {
            val dialog = CommonTipDialog()
            dialog.title = title
            dialog.content = content
            dialog.needCancel = needCancel
            dialog.positiveText = positiveText
            return dialog
        }
    }
}
