package com.galmeto.module.chat

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.quararen.imagepicker.ImagePickCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.prouter.PRouter
import com.tencent.imsdk.TIMConversationType

abstract class BaseChatActivity<VM : BaseMessageViewModel> : BaseActivity<VM>() {
    protected val adapter = ChatMessageAdapter()
    private val inputView by lazy { findViewById<ChatInputView>(R.id.inputView) }
    private val rvMessages by lazy { findViewById<RecyclerView>(R.id.rvChatMessages) }
    private val enterRoomVm by lazy { ViewModelProviders.of(this).get(EnterRoomVm::class.java) }

    private val pickCallback = object : ImagePickCallback {
        override fun onPicPickSuccess(path: String?) {
            viewModel.sendPicture(path)
        }
    }

    override fun requestLayoutId(): Int = R.layout.activity_chat

    open fun handleOperateAction(item: OperateAction): Boolean {
        when (item.getIntent().getAction()) {
            OperateActionFactory.ACTION_ALBUM -> PicPickHelper(this).chooseLocal(Size.Origin, pickCallback)
            OperateActionFactory.ACTION_PHOTOGRAPH -> PicPickHelper(this).takePhoto(Size.Origin, pickCallback)
            else -> return false
        }
        return true
    }

    open fun createOperateActions(): List<OperateAction> =
        listOf(OperateActionFactory.album, OperateActionFactory.photograph)

    override fun setViewData(savedInstanceState: Bundle?) {
        rvMessages.layoutManager = LinearLayoutManager(this)
        rvMessages.adapter = adapter
        rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    refreshData()
                }
            }
        })
        inputView.setOperateActions(createOperateActions())
        inputView.inputListener = object : ChatInputView.InputListener {
            override fun onSendText(text: String) {
                viewModel.sendText(text)
            }

            override fun onOperateAction(action: OperateAction) {
                handleOperateAction(action)
            }

            override fun onVoiceRecorded(path: String, duration: Long) {
                viewModel.sendVoice(path, duration)
            }
        }
        getToolbar()?.setOnMenuItemClickListener(this)
        invalidateOptionsMenu()
        viewModel.loadInitialData()
        if (viewModel.getConversationType() == TIMConversationType.C2C) {
            viewModel.loadLastMoment()
        }
    }

    override fun observeLiveData() {
        viewModel.msgListLiveData.observe(this, Observer {
            it?.let { older ->
                val first = adapter.itemCount == 0
                adapter.addOlder(older)
                if (first) rvMessages.scrollToPosition(adapter.itemCount - 1)
            }
        })
        viewModel.newMsgLiveData.observe(this, Observer {
            it?.let { message ->
                adapter.addNew(message)
                rvMessages.scrollToPosition(adapter.itemCount - 1)
            }
        })
        viewModel.draftMessageLiveData.observe(this, Observer {
            inputView.setText(it ?: "")
        })
        enterRoomVm.entenModelLiveData.observe(this, Observer {
            it?.let { wrap ->
                PRouter.navigateWithCallback(this, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", wrap.liveModel)
                    .withSerializable("entenModel", wrap.entenModel)
                    .withSerializable("ROOM_LIST", arrayListOf<Any>()),
                    null
                )
            }
        })
    }

    open fun refreshData() {
        viewModel.loadMessages()
    }

    fun showAnchorEntrance(uid: String) {
        val entrance = findViewById<TextView>(R.id.tvAnchorEntrance)
        entrance.visibility = View.VISIBLE
        entrance.setOnClickListener { enterRoomVm.startEnterRoom(uid.toInt()) }
    }

    override fun invalidateOptionsMenu() {
        super.invalidateOptionsMenu()
        getToolbar()?.menu?.let {
            it.clear()
            onCreateOptionsMenu(it)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean = onOptionsItemSelected(item)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val chat = viewModel as? PrivateChatViewModel ?: return super.onCreateOptionsMenu(menu)
        val following = chat.getFollowStatusLiveData().value ?: false
        menu.add(Menu.NONE, R.id.chatMenuFollow, 0, if (following) R.string.chat_menu_unfollow else R.string.chat_menu_follow)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, R.id.chatMenuBlack, 1, if (chat.isBlackListed()) R.string.chat_menu_unblack else R.string.chat_menu_black)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, R.id.chatMenuReport, 2, R.string.chat_menu_report)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val chat = viewModel as? PrivateChatViewModel ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.chatMenuFollow -> chat.toggleFollow()
            R.id.chatMenuBlack -> chat.toggleBlackList()
            R.id.chatMenuReport -> chat.reportUser()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        viewModel.saveDraft(inputView.getText())
        viewModel.onExit()
    }

    override fun onDestroy() {
        viewModel.onRelease()
        super.onDestroy()
    }
}
