/*
 * Shortcuts that build CommonTipDialog instances from string resources and show them.
 */
package com.galmeto.base.helper

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.galmeto.base.R
import com.galmeto.base.dialog.CommonTipDialog

/**
 * 常用提示框
 */
object CommonTipDialogHelper {

    /** 拿到勋章的提示 */
    fun showYaMedalsDialog(context: Context, manager: FragmentManager, name: String) {
        // The medal tip has no cancel button, and the medal name fills the placeholder in the
        // content string.
        CommonTipDialog.newInstance(context.getString(R.string.medal_title), context.getString(R.string.medal_content, name), false,
                context.getString(R.string.medal_ok)).show(manager)
    }
}
