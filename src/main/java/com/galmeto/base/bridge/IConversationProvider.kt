package com.galmeto.base.bridge

/**
 * 会话列表模块（路由 /message/conversation_fragment）：直播间里收消息的回调，离开房间时置空
 */
interface IConversationProvider {
    fun setMessageListener(listener: Any?)
}
