/*
 * First-charge promotion dialog with a fixed layout and a close control; its text switches to the
 * video variant when the source is 1.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.R

/**
 * 首充弹窗：未充值的用户在收费开关打开时看到。setData 给出来源（1 短视频列表）。
 */
class FirstChargeDialog : DialogFragment() {

    private var type = 0

    /**
     * Must be called before the view is created, because onViewCreated reads type only once.
     */
    fun setData(type: Int) {
        this.type = type
    }

    /**
     * Uses a fixed tag, so a lookup by FirstChargeDialog finds this dialog.
     */
    fun show(manager: FragmentManager) {
        show(manager, "FirstChargeDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_first_charge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any type other than 1, including the default 0, keeps the layout's own text.
        if (type == 1) {
            view.findViewById<TextView>(R.id.tvFirstChargeText).setText(R.string.feed_first_charge_text_video)
        }
        view.findViewById<View>(R.id.tvFirstChargeClose).setOnClickListener { dismissAllowingStateLoss() }
    }
}
