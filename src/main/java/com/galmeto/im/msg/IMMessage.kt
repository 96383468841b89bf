package com.galmeto.im.msg

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * One IM message whose content is a TIM element of type T. A message made here to be sent has no
 * TIMMessage until buildTimMsg(); a received or loaded one wraps the TIMMessage it came in.
 */
abstract class IMMessage<T : TIMElem> {
    var timMessage: TIMMessage? = null

    constructor()

    constructor(timMessage: TIMMessage) {
        this.timMessage = timMessage
    }

    /**
     * The element a message made here carries.
     */
    protected open fun createElem(): T? = null

    /**
     * The TIMMessage to send: built once from createElem(), then the same one.
     */
    open fun buildTimMsg(): TIMMessage {
        timMessage?.let { return it }
        val msg = TIMMessage()
        createElem()?.let { msg.addElement(it) }
        timMessage = msg
        return msg
    }

    @Suppress("UNCHECKED_CAST")
    fun getTimElem(): T? {
        val msg = timMessage ?: return null
        return if (msg.elementCount > 0) msg.getElement(0) as T else null
    }

    /**
     * A message not yet built is one this side is sending.
     */
    val isSelf: Boolean
        get() = timMessage?.isSelf ?: true

    /**
     * Marks the conversation read up to this message; one in no conversation has nothing to mark.
     */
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

    /**
     * The text a message list shows for this message.
     */
    open fun getSummary(): String = ""

    companion object {
        /**
         * The IMMessage for a received or stored TIMMessage, by its first element; null for kinds
         * a chat does not show.
         */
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
