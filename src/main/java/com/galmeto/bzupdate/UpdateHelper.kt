/*
 * Shows an update prompt only when the server's version number is newer than the installed version
 * code, and its positive button opens the model's link through ACTION_VIEW. With force set, the
 * dialog has no cancel button and ignores back presses and outside taps.
 */
package com.galmeto.bzupdate

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.ut.AppUtil

class UpdateHelper(private val activity: FragmentActivity, authority: String) {

    fun showUpdate(model: UpDataModel, force: Boolean) {
        // Example: with installed version code 12, model.version 12 returns without showing and 13
        // shows the dialog.
        if (model.version <= AppUtil.getVersionCode(activity)) return
        val dialog = CommonTipDialog.TipBuild()
            .setTittle("发现新版本 ${model.versionName}")
            .setContent(model.content)
            .setPositiveText("立即更新")
            .isNeedCancelBtn(!force)
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.url)))
                }
            })
            .build()
        dialog.isCancelable = !force
        dialog.show(activity.supportFragmentManager)
    }
}
