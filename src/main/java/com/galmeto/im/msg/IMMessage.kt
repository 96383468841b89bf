/*
 * Common base for chat messages. A message either wraps a received TIMMessage or is built locally
 * and turned into one on demand through the subclass's createElem. Only the first element is read,
 * both to decide the message type and in getTimElem.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMConversationExt

abstract class IMMessage<T : TIMElem> {
    var timMessage: TIMMessage? = null

    constructor()

    constructor(timMessage: TIMMessage) {
        this.timMessage = timMessage
    }

    protected open fun createElem(): T? = null

    open fun buildTimMsg(): TIMMessage {
        // The built message is cached, so repeated calls return the same object and a received
        // message is never rebuilt.
        timMessage?.let { return it }
        val msg = TIMMessage()
        createElem()?.let { msg.addElement(it) }
        timMessage = msg
        return msg
    }

    @Suppress("UNCHECKED_CAST")
    fun getTimElem(): T? {
        val msg = timMessage ?: return null
        // The cast is unchecked, so the first element must really be a T.
        return if (msg.elementCount > 0) msg.getElement(0) as T else null
    }

    val isSelf: Boolean
        get() = timMessage?.isSelf ?: true

    fun setRead() {
        val msg = timMessage ?: return
        val conversation = msg.conversation ?: return
        TIMConversationExt(conversation).setReadMessage(msg, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    open fun getSummary(): String = ""

    companion object {
        @JvmStatic
        fun from(msg: TIMMessage): IMMessage<*>? {
            if (msg.elementCount == 0) return null
            return when (msg.getElement(0).type) {
                TIMElemType.Text -> TextMessage(msg)
                TIMElemType.Image -> PicMessage(msg)
                TIMElemType.Sound -> VoiceMessage(msg)
                TIMElemType.Custom -> BaseCustomMessage.from(msg)
                else -> null
            }
        }
    }
}
