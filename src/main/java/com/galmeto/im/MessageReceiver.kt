/*
 * Passes one-to-one IM messages on to listeners across the whole process. The single instance
 * registers itself with TIMManager the first time it is requested. It then wraps each incoming C2C
 * message as an IMMessage and hands it to every registered listener.
 */
package com.galmeto.im

import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import java.util.concurrent.CopyOnWriteArrayList

class MessageReceiver private constructor() : TIMMessageListener {

    interface C2CPrivateListener {
        fun onMessage(message: IMMessage<*>?)
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being called without
     * breaking the loop.
     */
    private val c2cListeners = CopyOnWriteArrayList<C2CPrivateListener>()

    init {
        TIMManager.getInstance().addMessageListener(this)
    }

    fun addC2CPrivateListener(listener: C2CPrivateListener) {
        // Duplicates are skipped, so each listener gets each message once.
        if (!c2cListeners.contains(listener)) {
            c2cListeners.add(listener)
        }
    }

    fun removeC2CPrivateListener(listener: C2CPrivateListener) {
        c2cListeners.remove(listener)
    }

    override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
        msgs?.forEach { msg ->
            if (msg.conversation.type == TIMConversationType.C2C) {
                // A message that IMMessage.from cannot wrap is skipped for all listeners.
                val message = IMMessage.from(msg) ?: return@forEach
                c2cListeners.forEach { it.onMessage(message) }
            }
        }
        return false
    }

    companion object {
        private val receiver by lazy { MessageReceiver() }

        @JvmStatic
        fun getInstance(): MessageReceiver = receiver
    }
}
