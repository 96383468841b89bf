/*
 * Has the same shape as the guild invite message but carries a MomentModel under the type moment;
 * the summary is a label plus the moment text, with nothing after the label when that is null.
 */
package com.galmeto.base.msg.custom

import com.galmeto.base.bean.MomentModel
import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage

class MomentMessage : BaseCustomMessage {
    val moment: MomentModel

    constructor(moment: MomentModel) : super() {
        this.moment = moment
    }

    constructor(timMessage: TIMMessage, moment: MomentModel) : super(timMessage) {
        this.moment = moment
    }

    override fun customType(): String = TYPE

    override fun payload(): Any = moment

    override fun getSummary(): String = "[动态] " + (moment.content ?: "")

    companion object {
        const val TYPE = "moment"
    }
}
