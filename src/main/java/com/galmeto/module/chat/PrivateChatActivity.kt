/*
 * Runs a one-to-one chat screen for PrivateChatViewModel on top of BaseChatActivity. The input
 * bar's actions depend on the guild user type held by GuildInfoManager. A listener registered in
 * setViewData rebuilds those actions whenever the type changes, until onDestroy removes it. View
 * model state drives the title and the options menu, and chat errors become a toast or a
 * membership dialog.
 */
package com.galmeto.module.chat

import androidx.lifecycle.Observer
import android.os.Bundle
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction

@Route(path = "/message/private_chat")
@NBSInstrumented
class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {
    /**
     * Rebuilds the input bar's actions when the guild user type changes, so the invite action
     * appears or disappears. A null bean leaves them unchanged.
     */
    private val userTypeChangeListener = object : Callback<OrganizeUserTypeBean> {
        override fun onUserTypeChanged(bean: OrganizeUserTypeBean?) {
            if (bean != null) {
                findViewById<ChatInputView>(R.id.inputView).setOperateActions(createOperateActions())
            }
        }
    }

    /**
     * Calls onEnter on the view model first, then lets the base class try the action. Only the
     * guild invite is handled here; any other action returns false.
     */
    override fun handleOperateAction(item: OperateAction): Boolean {
        viewModel.onEnter()
        if (super.handleOperateAction(item)) return true

        when (item.getIntent().getAction()) {
            OperateActionFactory.ACTION_INVITE_GUILD -> {
                // Inviting needs a user type above Normal; otherwise a toast asks the user to join
                // a guild first.
                if (GuildInfoManager.getUserType() > UserType.Normal.getType()) {
                    viewModel.inviteToGuild()
                } else {
                    ToastUtil.show(this, "请先加入公会")
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Album and photograph are always offered. The guild invite is added only above Normal, so a
     * Normal user gets two actions and a higher type gets three.
     */
    override fun createOperateActions(): List<OperateAction> = mutableListOf<OperateAction>().apply {
        add(OperateActionFactory.album)
        add(OperateActionFactory.photograph)
        if (GuildInfoManager.getUserType() > UserType.Normal.getType()) {
            add(OperateActionFactory.guildInvite)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        viewModel.onEnter()
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.getFollowStatusLiveData().observe(this, Observer {
            invalidateOptionsMenu()
        })

        // Blacklist-status changes also rebuild the options menu.
        viewModel.getBlackStatusLiveData().observe(this, Observer {
            invalidateOptionsMenu()
        })

        viewModel.getUserInfoLiveData().observe(this, Observer {
            // The peer's nickname becomes the screen title; a null value would throw here.
            setTitle(it!!.nickname)
        })

        viewModel.lastMomentLiveData.observe(this, Observer {
            // When the last moment belongs to an anchor, the peer id from the conv_peer intent
            // extra opens the anchor entrance.
            if (it!!.isIsAnchor) {
                val peer = intent.getStringExtra("conv_peer")
                showAnchorEntrance(peer!!)
            }
        })

        viewModel.errorChatLiveData.observe(this, Observer<Throwable> {
            if (it is RenovaceException) {
                when (it.code) {
                    // Code 400 offers a dialog whose positive button routes to the VIP page, and
                    // 401 shows the message as a toast. Other codes of this exception show
                    // nothing, and any other error is toasted.
                    400 -> CommonTipDialog.TipBuild()
                        .setContent(it.message!!)
                        .setPositiveText("成为会员")
                        .isNeedCancelBtn(true)
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                                PRouter.navigate(
                                    this@PrivateChatActivity,
                                    ARouter.getInstance()
                                        .build("/userCenter/VipNobleActivity")
                                        .withInt("type", 7)
                                )
                            }
                        })
                        .build()
                        .show(supportFM)
                    401 -> {
                        ToastUtil.show(this, it.message)
                    }
                }
            } else {
                ToastUtil.show(this, it!!.message)
            }
        })
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so GuildInfoManager no longer holds this activity's
        // listener.
        GuildInfoManager.unregistUserTypeListener(userTypeChangeListener)
        super.onDestroy()
    }

    override fun refreshData() {
        super.refreshData()
        // Also refreshes the guild user type, which the view model stores in GuildInfoManager.
        viewModel.requestOrganizeUserType()
    }
}
