/*
 * Drives a chat screen for a single conversation, either one-to-one (C2C) or group, on top of the
 * Tencent IM SDK. The peer id and conversation type are read from the arguments at construction,
 * and the SDK conversation is resolved from them once. Outgoing messages pass through sendMessage.
 * C2C sends first go through a server check and the ensureFriend hook, while group sends skip
 * both. ConstantCacha.isCheckMsg decides whether the message reaches newMsgLiveData before sending
 * or only after the SDK reports success. loadInitialData loads history, restores the text draft
 * and marks the conversation read.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.ToastConsumer
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.MomentMessage
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMMessageDraft
import com.tencent.imsdk.ext.message.TIMMessageExt
import java.io.File

/**
 * 消息聊天界面逻辑处理，目前包含单聊和群聊
 */
abstract class BaseMessageViewModel(application: Application, arguments: Bundle?) :
        BaseViewModel(application, arguments) {
    /**
     * 会话Peer（聊天对象）, 如果 ConversationType == C2C 则 peer 为 userId
     * 如果 ConversationType == Group 则 Peer 为 groupId
     */
    private val peer: String? = arguments!!.getString("conv_peer")
    /**
     * 会话的类型 ，会话类型分为C2C , Group , System , Profile (保留) ，
     */
    private val conversationType: TIMConversationType = arguments!!.getSerializable("conv_type") as TIMConversationType
    /**
     * 当前会话
     */
    private val conversation: TIMConversation = TIMManager.getInstance().getConversation(conversationType, peer)

    //***********消息列表相关*********

    /**
     * 消息列表
     */
    val msgListLiveData: MutableLiveData<List<IMMessage<*>>> by lazy { MutableLiveData<List<IMMessage<*>>>() }
    /**
     * 最新一条消息，会反复赋值成最新的已读和未读的消息
     */
    val newMsgLiveData: MutableLiveData<IMMessage<*>> by lazy { MutableLiveData<IMMessage<*>>() }
    /**
     * 对方最近的动态
     */
    val lastMomentLiveData: MutableLiveData<LastMomentBean> by lazy { MutableLiveData<LastMomentBean>() }

    /**
     * Receives failures from the C2C pre-send server check and from history loading.
     */
    val errorChatLiveData: MutableLiveData<Throwable> by lazy { MutableLiveData<Throwable>() }

    // 保存当前对话的最新一条消息
    private var lastMessage: TIMMessage? = null

    /**
     * 草稿文字内容LiveData
     */
    val draftMessageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * 标记消息为已读
     */
    private fun markMsgRead() {
        // Both callbacks are empty, so a failure to mark the conversation read is dropped
        // silently.
        TIMConversationExt(conversation).setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * 恢复草稿消息
     */
    private fun restoreDraft() {
        // Drafts are stored as raw bytes in userDefinedData by saveDraft. Both directions use
        // Kotlin's UTF-8 default, so text round-trips unchanged.
        val draft = TIMConversationExt(conversation).draft

        // With no draft, or a draft without user data, draftMessageLiveData is left unset.
        draft?.let {
            draft.userDefinedData?.let {
                draftMessageLiveData.value = String(it)
            }
        }
    }

    /**
     * 获取会话类型，单聊还是群聊
     */
    fun getConversationType(): TIMConversationType {
        return this.conversationType
    }

    /**
     * 获取当前会话
     */
    fun getConversation(): TIMConversation {
        return this.conversation
    }

    /**
     * 发送文本消息
     */
    fun sendText(text: String) {
        sendMessage(TextMessage(text))
    }


    /**
     * 真正的发送消息
     */
    private fun realSendMessage(lastSendMsg: IMMessage<*>) {
        LogUtil.d("realSendMessage---> " + conversation.getGroupName() + " --- " + conversation.type.toString() + " --- " + conversation.peer)
        // The SDK message is built fresh from the IMMessage on every send.
        conversation.sendMessage(lastSendMsg.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(response: TIMMessage?) {
                response?.let {
                    LogUtil.d("realSendMessage--发送消息成功")
                    // In check mode the message was not posted before sending, so it appears only
                    // now. A null response means it never appears.
                    if (ConstantCacha.isCheckMsg) {
                        // 校验状态下，发送成功后再插入数据
                        postNewMessage(lastSendMsg)
                    }
                }

            }

            // Outside check mode the message is already in the UI, and this toast is the only
            // failure signal.
            override fun onError(code: Int, desc: String?) {
                LogUtil.d("realSendMessage--发送消息失败--> $desc")
                ToastUtil.show(AppCache.getContext(), "消息发送失败")
            }
        })
    }


    /**
     * 发送消息，单聊时先请求服务端校验后再发送
     */
    @SuppressLint("CheckResult")
    fun sendMessage(sendMsg: IMMessage<*>) {
        // Here peer must be a numeric user id: peer!!.toInt() throws on null or non-numeric text.
        if (conversationType == TIMConversationType.C2C) {
            LogUtil.d("发送消息")
            getRepo(RoomReposity::class.java)
                    .isPrivateMsgAndLinkMac(UserInfoManager.getUserId(), peer!!.toInt(), 1)
                    .subscribe(
                            { data ->
                                // 如果是正常状态
                                ensureFriend {
                                    // This runs only when the server call emits and the
                                    // ensureFriend override calls back. The emitted data is not
                                    // inspected.
                                    if (!ConstantCacha.isCheckMsg) {
                                        // 如果是正常状态，插入数据
                                        postNewMessage(sendMsg)
                                    }
                                    realSendMessage(sendMsg)
                                }
                            },
                            { err ->
                                errorChatLiveData.value = err
                            }
                    )
        } else {
            // Group sends post the message and send it straight away, with no server check.
            if (!ConstantCacha.isCheckMsg) {
                postNewMessage(sendMsg)
            }
            realSendMessage(sendMsg)

        }

    }


    /**
     * 加载历史消息，从缓存中
     */
    fun loadMessages() {
        // 加载消息
        SessionHelper.getMessages(conversation, lastMessage, object : TIMValueCallBack<List<IMMessage<*>>> {
            // Each load replaces the whole list rather than appending. Element 0 becomes the
            // lastMessage cursor passed on the next call. An empty or null result leaves the
            // cursor unchanged.
            override fun onSuccess(messages: List<IMMessage<*>>?) {
                msgListLiveData.value = messages
                if (messages != null && messages.isNotEmpty()) {
                    lastMessage = messages[0].timMessage
                }
            }

            override fun onError(code: Int, desc: String?) {
                // The SDK error code is dropped, and only desc (possibly null) is kept.
                errorChatLiveData.value = Throwable(desc)
            }
        })
    }

    /**
     * 加载对方最近的动态
     */
    @SuppressLint("CheckResult")
    fun loadLastMoment() {
        // Throws if peer is null.
        getRepo(UserReposity::class.java).getMomentThreeBefore(peer!!)
                .subscribe({ data ->
                    lastMomentLiveData.value = data
                    // The moment data is always published, but it becomes a chat item only when it
                    // has a non-empty id.
                    if (data.moment != null && !TextUtils.isEmpty(data.moment.id)) {
                        //赋值给列表
                        val momentMessage: BaseCustomMessage = MomentMessage(data.moment)
                        momentMessage.buildTimMsg()
                        postNewMessage(momentMessage)
                    }
                }, ToastConsumer(this))
    }

    /**
     * Hook with an empty default for subclasses.
     */
    open fun onExit() {
    }

    /**
     * 获取Peer Peer在单聊中为userId ， 在群聊中为群Id
     */
    protected fun getPeer(): String? {
        return peer
    }

    /**
     * 初始状态加载消息
     */
    open fun loadInitialData() {
        // History loads asynchronously, while the draft is restored synchronously in the same
        // call.
        loadMessages()
        restoreDraft()
        markMsgRead()
    }


    /**
     * 发送前的好友校验，默认直接执行
     */
    open fun ensureFriend(addFriendFun: () -> Unit) {
        // The default runs the send immediately, and an override can defer it or skip it.
        addFriendFun()
    }

    /**
     * 发布一条新消息，此方法加锁
     */
    @Synchronized
    fun postNewMessage(message: IMMessage<*>?) {
        // A null message is ignored. Messages not sent by the current user are marked read as they
        // are posted. Setting LiveData.value must still happen on the main thread.
        message?.let {
            if (!message.isSelf) message.setRead()
            newMsgLiveData.value = message
        }
    }

    /**
     * 重新发送消息
     * 往往用来处理消息发送异常的时候，点击消息重新发送
     */
    fun reSendMessage(msg: IMMessage<*>) {
        // Unlike sendMessage, this does not post the message again; a failure shows the same toast.
        conversation.sendMessage(msg.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            // Success is ignored, and the list is not updated here.
            override fun onSuccess(response: TIMMessage?) {
            }

            override fun onError(code: Int, desc: String?) {
                ToastUtil.show(AppCache.getContext(), "消息发送失败")
            }
        })
    }

    //**************DraftMessage草稿相关***************
    /**
     * 保存草稿消息
     */
    fun saveDraft(draftStr: String) {
        // An empty string still saves a draft, holding an empty byte array.
        val draft = TIMMessageDraft()
        draft.userDefinedData = draftStr.toByteArray()
        TIMConversationExt(conversation).setDraft(draft)
    }

    fun sendPicture(picPath: String?) {
        // A null picPath makes the File constructor throw NullPointerException.
        val picFile = File(picPath)
        if (picFile.exists()) {
            // 图片大小上限 10MB
            if (picFile.length() > 10485760L) {
                showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_too_large)
            } else {
                sendMessage(PicMessage(picPath, false))
            }
        } else {
            showToastLiveData.value = AppCache.getContext().getString(R.string.chat_file_not_exist)
        }
    }

    fun sendVoice(filePath: String, duration: Long) {
        // Follows the same path as text and pictures, including the C2C check and check-mode
        // ordering.
        sendMessage(VoiceMessage(filePath, duration))
    }


    /**
     * Hook with an empty default for subclasses.
     */
    open fun onEnter() {

    }
    /**
     * 删除消息一条历史消息
     */
    fun deleteMessage(msg: IMMessage<*>) {
        // Only the SDK message is removed, and no LiveData is updated here.
        TIMMessageExt(msg.timMessage).remove()
    }

    /**
     * Hook with an empty default for subclasses.
     */
    open fun onRelease() {

    }


}
