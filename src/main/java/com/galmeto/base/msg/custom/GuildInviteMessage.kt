/*
 * Custom IM message that carries an InviteModel under the type guild_invite; one constructor
 * builds a new message and the other pairs an existing TIMMessage with its invite, and the summary
 * shows a label plus the organize name, or nothing after the label when that is null.
 */
package com.galmeto.base.msg.custom

import com.galmeto.base.bean.InviteModel
import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage

class GuildInviteMessage : BaseCustomMessage {
    val invite: InviteModel

    constructor(invite: InviteModel) : super() {
        this.invite = invite
    }

    constructor(timMessage: TIMMessage, invite: InviteModel) : super(timMessage) {
        this.invite = invite
    }

    override fun customType(): String = TYPE

    override fun payload(): Any = invite

    override fun getSummary(): String = "[公会邀请] " + (invite.organize_name ?: "")

    companion object {
        const val TYPE = "guild_invite"
    }
}
