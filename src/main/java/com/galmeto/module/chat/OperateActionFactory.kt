package com.galmeto.module.chat

import android.content.Intent
import com.galmeto.chatinput.bean.OperateAction

object OperateActionFactory {
    const val ACTION_ALBUM = "action_album"
    const val ACTION_PHOTOGRAPH = "action_photograph"
    const val ACTION_INVITE_GUILD = "action_invite_guild"

    val album: OperateAction
        get() = OperateAction(R.id.chatActionAlbum, R.drawable.chat_action_album, "相册", Intent(ACTION_ALBUM))

    val photograph: OperateAction
        get() = OperateAction(R.id.chatActionPhotograph, R.drawable.chat_action_photograph, "拍照", Intent(ACTION_PHOTOGRAPH))

    val guildInvite: OperateAction
        get() = OperateAction(R.id.chatActionGuildInvite, R.drawable.chat_action_guild, "公会邀请", Intent(ACTION_INVITE_GUILD))
}
