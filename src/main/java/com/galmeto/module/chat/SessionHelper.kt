package com.galmeto.module.chat

import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

object SessionHelper {
    const val PAGE_SIZE = 20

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
