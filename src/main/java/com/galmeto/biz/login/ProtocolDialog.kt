/*
 * A consent dialog that cannot be cancelled; agreeing records isReadProtocol in the protocolConfig
 * preferences and then calls the positive callback, while disagreeing only calls the negative one.
 * TipBuild attaches the listener before the dialog is shown.
 */
package com.galmeto.biz.login

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.ut.SpUtil

class ProtocolDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_protocol

    override fun init() {
        isCancelable = false
        val root = requireView()
        root.findViewById<View>(R.id.tvProtocolAgree).setOnClickListener {
            // Saved before the callback, so a listener that checks the flag already sees true.
            SpUtil.of("protocolConfig").putBoolean("isReadProtocol", true)
            dismissAllowingStateLoss()
            defaultListener?.onDialogPositiveClick(this, "")
        }
        root.findViewById<View>(R.id.tvProtocolDisagree).setOnClickListener {
            dismissAllowingStateLoss()
            defaultListener?.onDialogNegativeClick(this, "")
        }
    }

    fun showDialog(manager: FragmentManager, owner: LifecycleOwner) {
        // Every lifecycle state except DESTROYED is at least INITIALIZED, so only a destroyed
        // owner skips showing.
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            show(manager, "ProtocolDialog")
        }
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(listener: BaseDialogListener) = apply { this.listener = listener }

        fun build(): ProtocolDialog {
            val dialog = ProtocolDialog()
            listener?.let { dialog.setDefaultListener(it) }
            return dialog
        }
    }
}
