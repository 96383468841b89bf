/*
 * Holds the peer-related state and server calls of a private conversation for PrivateChatActivity.
 * loadInitialData checks the blacklist and loads the peer's profile and the user's guild type.
 * onEnter and onRelease attach and detach a receiver that forwards only this peer's messages.
 * Follow, blacklist, invite and report calls go through repositories and write results into lazily
 * created LiveData. Most of them report failures with ToastConsumer.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Bundle

import com.galmeto.base.ToastConsumer
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage

import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class PrivateChatViewModel(application: Application, data: Bundle?) : BaseMessageViewModel(application, data) {
    /**
     * Each LiveData is created only on the first call to its getter.
     */
    private val userInfoLiveDataLazy = lazy { MutableLiveData<UinfoModelWrap>() }
    private val followStatuLiveDataLazy = lazy { MutableLiveData<Boolean>() }
    private val blackStatuLiveDataLazy = lazy { MutableLiveData<Boolean>() }
    /**
     * Read once at construction. The calls below require it to be non-null, and most also require
     * it to parse as an Int.
     */
    private val peer = getPeer()

    override fun loadInitialData() {
        super.loadInitialData()
        checkBlackList()
        requestUserInfo()
        requestOrganizeUserType()
    }

    /**
     * Incoming C2C private messages of this conversation are forwarded to postNewMessage.
     */
    private val privateChatListener = object : MessageReceiver.C2CPrivateListener {
        override fun onMessage(message: IMMessage<*>?) {
            if (message?.timMessage?.conversation?.peer == peer) postNewMessage(message)
        }
    }

    override fun onEnter() {
        super.onEnter()
        MessageReceiver.getInstance().addC2CPrivateListener(privateChatListener)
    }

    override fun onRelease() {
        super.onRelease()
        MessageReceiver.getInstance().removeC2CPrivateListener(privateChatListener)
    }

    /**
     * The target state is the inverse of the cached follow flag, where no value counts as not
     * following. The LiveData changes only after the server accepts the request.
     */
    fun toggleFollow() {
        val follow = !isFollowing()
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(),
            if (follow) "follow" else "cancel",
            peer!!,
            ""
        ).subscribe(Consumer<FollowResponse> { getFollowStatusLiveData().value = follow }, ToastConsumer(this))
    }

    /**
     * On success, the returned invite is sent into this chat as a GuildInviteMessage.
     */
    fun inviteToGuild() {
        getRepo(GuildReposity::class.java).inviteOrganize(
            UserInfoManager.getUserId(),
            peer!!.toInt()
        ).subscribe(Consumer<InviteModel> { sendMessage(GuildInviteMessage(it)) }, ToastConsumer(this))
    }

    /**
     * Only failures are surfaced; the response is not written to the blacklist LiveData.
     */
    private fun checkBlackList() {
        getRepo(UserReposity::class.java).optionBlackList(
            UserInfoManager.getUserId(),
            peer!!.toInt(),
            "check")
            .subscribe(Consumer<Any> { }, ToastConsumer(this))
    }

    private fun isFollowing(): Boolean = getFollowStatusLiveData().value ?: false

    fun isBlackListed(): Boolean = getBlackStatusLiveData().value ?: false

    /**
     * With no cached value, isBlackListed is false, so toBlack is true and "add" is sent. On
     * success the flag becomes true, and the next toggle sends "cancel".
     */
    fun toggleBlackList() {
        val toBlack = !isBlackListed()
        getRepo(UserReposity::class.java).optionBlackList(
            UserInfoManager.getUserId(),
            peer!!.toInt(),
            if (toBlack) {
                "add"
            } else {
                "cancel"
            }
            )
            .subscribe(Consumer<Any> { getBlackStatusLiveData().value = toBlack }, ToastConsumer(this))
    }

    fun reportUser() {
        getRepo(UserReposity::class.java).reportUser(
            UserInfoManager.getUserId(),
            peer!!.toInt(),
            "举报"
        ).subscribe(Consumer<Any> { }, ToastConsumer(this))
    }

    /**
     * The result is stored in GuildInfoManager rather than in a LiveData of this view model.
     */
    fun requestOrganizeUserType() {
        getRepo(UserReposity::class.java).getOrganizeUserType(
            UserInfoManager.getUserId()
        ).subscribe(Consumer<OrganizeUserTypeBean> { GuildInfoManager.setUserTypeBean(it) }, ToastConsumer(this))
    }

    /**
     * The profile also seeds the follow flag from isMyconcern. Errors of this request are ignored
     * without a toast.
     */
    private fun requestUserInfo() {
        getRepo(UserReposity::class.java).getUinfo(
            peer!!,
            UserInfoManager.getUserId()
        ).subscribe(
            Consumer<UinfoModelWrap> {
                getUserInfoLiveData().value = it
                getFollowStatusLiveData().value = it.isMyconcern
            },
            Consumer<Throwable> { }
        )
    }

    fun getBlackStatusLiveData() = blackStatuLiveDataLazy.value

    fun getUserInfoLiveData() = userInfoLiveDataLazy.value

    fun getFollowStatusLiveData() = followStatuLiveDataLazy.value
}
