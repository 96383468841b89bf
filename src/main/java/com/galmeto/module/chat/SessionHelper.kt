package com.galmeto.module.chat

import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * Loads a conversation's stored messages for the chat screen.
 */
object SessionHelper {
    /**
     * Messages per page.
     */
    const val PAGE_SIZE = 20

    /**
     * The page of messages older than lastMessage (the newest page when it is null), oldest first,
     * so the first one is the anchor of the next older page. Kinds a chat does not show are left
     * out.
     */
    fun getMessages(conversation: TIMConversation, lastMessage: TIMMessage?, callback: TIMValueCallBack<List<IMMessage<*>>>) {
        TIMConversationExt(conversation).getMessage(PAGE_SIZE, lastMessage, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(msgs: List<TIMMessage>?) {
                callback.onSuccess(msgs.orEmpty().reversed().mapNotNull { IMMessage.from(it) })
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(code, desc)
            }
        })
    }
}
