/*
 * Builds one clickable text row inside the llItems container for each string in its arguments.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/**
 * 一列文字选项；点一项交给 listener 的 onDialogPositiveClick（data 为该项文字）并关闭
 */
class ItemListDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_ITEMS = "items"

        fun newInstance(items: ArrayList<String>): ItemListDialog {
            val dialog = ItemListDialog()
            // The items live in the arguments Bundle, so init reads them back from there and they
            // survive the fragment being recreated.
            dialog.arguments = Bundle().apply { putStringArrayList(KEY_ITEMS, items) }
            return dialog
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_item_list

    override fun init() {
        val layout = requireView().findViewById<LinearLayout>(R.id.llItems)
        // A missing list yields no rows instead of a crash; duplicate strings give separate rows
        // that carry the same data.
        for (item in requireArguments().getStringArrayList(KEY_ITEMS) ?: arrayListOf<String>()) {
            // Inflates against the parent to get its layout params, but the row is attached by
            // hand through addView below.
            val view = layoutInflater.inflate(R.layout.item_dialog_list, layout, false) as TextView
            view.text = item
            view.setOnClickListener {
                defaultListener?.onDialogPositiveClick(this, item)
                dismissAllowingStateLoss()
            }
            layout.addView(view)
        }
    }
}
