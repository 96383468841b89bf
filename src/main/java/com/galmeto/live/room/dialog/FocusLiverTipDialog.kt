/*
 * Takes the room's LiveModel as a parcelable argument and shows the host's username in a follow
 * prompt. On confirm, it asks the user repository to follow that host for this room. Success hands
 * the response to defaultListener and closes. Failure shows the error message as a toast and
 * leaves the dialog open for another try.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil

/**
 * 看了一会儿还没关注主播时的关注提示；关注成功把 FollowResponse 交给 onDialogPositiveClick 并关闭
 */
class FocusLiverTipDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_LIVE = "liveModel"

        fun newInstance(liveModel: LiveModel?): FocusLiverTipDialog {
            val dialog = FocusLiverTipDialog()
            dialog.arguments = Bundle().apply { putParcelable(KEY_LIVE, liveModel) }
            return dialog
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_focus_liver_tip

    @SuppressLint("CheckResult")
    override fun init() {
        // Without a LiveModel argument, init returns early, leaving the text unset and the confirm
        // button without a handler.
        val liveModel = requireArguments().getParcelable<LiveModel>(KEY_LIVE) ?: return
        val host = liveModel.host
        requireView().findViewById<TextView>(R.id.tvFocusName).text = getString(R.string.room_focus_tip, host.username)
        requireView().findViewById<TextView>(R.id.tvFocusSure).setOnClickListener {
            // The current user id falls back to an empty string. "follow" is the action string
            // sent with the host uid and room id. Each tap starts a new request.
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                    .followUser(UserInfoManager.getUserId() ?: "", "follow", host.uid, liveModel.avRoomId)
                    .subscribe({ res ->
                        defaultListener?.onDialogPositiveClick(this, res)
                        dismissAllowingStateLoss()
                    }, { t -> ToastUtil.show(context, t.message) })
        }
    }
}
