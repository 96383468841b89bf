/*
 * Shared setup and teardown for live room pages. initView builds a pager adapter that reads
 * fragmentList. setViewData creates the notice dialog, takes the chat room singleton and registers
 * for events. onChatMessage wraps raw chat messages and hands them to the matching handler.
 * onDestroy undoes that setup. Subclasses add the room's pages to fragmentList and supply the
 * handlers that receive messages.
 */
package com.galmeto.live.room;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galmeto.base.BaseActivity;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.RoomViewPager;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间页面的基类：当前房间（静态，房间里的各个视图都读）、房间内左右滑动的 fragment 列表
 * （第 0 页是清屏的空页），提示框、聊天室，以及把聊天室的消息按来源交给页面。
 */
public abstract class BaseLiveRoomActivity<M extends BaseViewModel> extends BaseActivity<M> implements View.OnClickListener, ViewerActivityInterface {
    /**
     * These fields are static, so every instance and any other code share one copy, and opening
     * another room page overwrites them.
     */
    public static String roomId = "";
    public static int orderNum;
    public static String hostName = "";
    public static String liveId = "";

    protected RoomActivityPresenter presenter;
    protected CustomDialog noticeDialog;
    protected TCChatRoomMgr chatRoomMgr;
    protected View closeButton;
    protected RoomViewPager roomViewerPager;
    protected List<Fragment> fragmentList;
    protected FragmentPagerAdapter fragmentAdapter;
    protected boolean isSecret;

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment());
        // The adapter reads fragmentList live, so after the list changes, notifyDataSetChanged
        // must be called before the pager sees the change.
        fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        noticeDialog = new CustomDialog(this);
        chatRoomMgr = TCChatRoomMgr.getInstance();
        registerEventBus(this);
    }

    @Override
    public void onClick(View v) {
    }

    /** 聊天室的新消息，按来源交给页面 */
    protected void onChatMessage(int sourceType, TIMMessage message) {
        if (sourceType == TCChatRoomMgr.SOURCE_SYSTEM) {
            // The group id comes from the system element; a message with no elements gives an
            // empty id.
            BaseGroupSystemMessage systemMessage = new BaseGroupSystemMessage(message);
            TIMGroupSystemElem elem = systemMessage.getTimElem();
            onGroupSystemMessage(systemMessage, elem == null ? "" : elem.getGroupId());
        } else if (sourceType == TCChatRoomMgr.SOURCE_ROOM) {
            // Messages that IMMessage.from cannot wrap are dropped.
            IMMessage imMessage = IMMessage.from(message);
            if (imMessage != null) {
                onRoomMessage(imMessage);
            }
        } else {
            // Any source other than SOURCE_SYSTEM and SOURCE_ROOM lands here, together with the
            // sending group's id.
            IMMessage imMessage = IMMessage.from(message);
            if (imMessage != null) {
                onGroupMessage(imMessage, message.getConversation().getPeer());
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus(this);
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        if (chatRoomMgr != null) {
            // The manager is a singleton that outlives this page, so its listener and room id are
            // cleared to stop it calling into a destroyed page.
            chatRoomMgr.setChatRoomListener(null, null);
        }
        super.onDestroy();
    }
}
