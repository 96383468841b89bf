/*
 * A single process-wide router between the IM SDK and the current live room. It registers itself
 * as a message listener when first created, and it joins and leaves the room's IM group. Each
 * incoming message is sorted by its first element: a group dismissal, a member join or quit, or a
 * message tagged SOURCE_ROOM, SOURCE_GROUP or SOURCE_SYSTEM. Only one listener and one room id are
 * held at a time, both set through setChatRoomListener, and incoming messages are dropped while
 * the listener is null.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

/**
 * 直播间的聊天室：进出房间的 IM 群，把群里的消息、成员进出、解散和房间事件交给当前房间的监听。
 */
public class TCChatRoomMgr implements TIMMessageListener {
    /** 当前房间群里的消息 */
    public static final int SOURCE_ROOM = 1;
    /** 其它群（公会群、全站大群）的消息 */
    public static final int SOURCE_GROUP = 2;
    /** 群系统消息 */
    public static final int SOURCE_SYSTEM = 3;

    /**
     * actionType values passed to onMemberAction for a group Join tip and for a Quit tip.
     */
    public static final int MEMBER_ENTER = 1;
    public static final int MEMBER_EXIT = 2;

    private static TCChatRoomMgr instance;

    private TCChatRoomListener listener;
    /**
     * Compared with group ids to tell SOURCE_ROOM from SOURCE_GROUP and to match dismissals.
     */
    private String roomId;
    /**
     * Set only when joinGroup succeeds; reset passes it to quitGroup.
     */
    private String joinedGroupId;

    public interface TCChatRoomListener {
        void onJoinGroupSuccess(TIMConversation conversation, String roomId);

        void onJoinGroupError(int code, String msg, String roomId);

        void onGroupDismissed(String message, String roomId);

        void onMemberAction(int actionType, String id, TIMUserProfile profile, String channelId);

        void onRoomEvent(String event, String channelId);

        void onNewMessage(int sourceType, TIMMessage message);
    }

    /**
     * Creation is synchronized and lazy, so the constructor registers the listener only once even
     * if threads race.
     */
    public static synchronized TCChatRoomMgr getInstance() {
        if (instance == null) {
            instance = new TCChatRoomMgr();
        }
        return instance;
    }

    private TCChatRoomMgr() {
        TIMManager.getInstance().addMessageListener(this);
    }

    /** 当前房间与它的监听 */
    public void setChatRoomListener(TCChatRoomListener listener, String roomId) {
        this.listener = listener;
        this.roomId = roomId;
    }

    /** 加入房间的群 */
    public void joinGroup(final String groupId) {
        // The listener is read when the callback runs, not when joinGroup is called, so the result
        // goes to whichever listener is set at that time.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onJoinGroupError(code, desc, groupId);
                }
            }

            @Override
            public void onSuccess() {
                joinedGroupId = groupId;
                if (listener != null) {
                    listener.onJoinGroupSuccess(TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId), groupId);
                }
            }
        });
    }

    /** 退出房间的群 */
    public void quitGroup(final String groupId) {
        // A null id returns at once, which makes reset do nothing when no group was joined.
        if (groupId == null) {
            return;
        }
        // The record is cleared before the request is sent, whatever its outcome; errors from the
        // request are ignored.
        if (groupId.equals(joinedGroupId)) {
            joinedGroupId = null;
        }
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** 换房间前：退出上一个房间的群 */
    public void reset() {
        quitGroup(joinedGroupId);
    }

    /** 房间事件通道（SocketIOUtilsNew）收到的事件：通道只在当前房间里，它的 id 是房间页的房间号 */
    public void onRoomEvent(String event, String channelId) {
        if (listener != null) {
            listener.onRoomEvent(event, channelId);
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        if (listener == null) {
            return false;
        }
        for (TIMMessage message : list) {
            TIMConversation conversation = message.getConversation();
            // Only the first element decides where a message goes. Messages with no conversation
            // or no elements are skipped.
            if (conversation == null || message.getElementCount() == 0) {
                continue;
            }
            TIMElem elem = message.getElement(0);
            // System elements are checked before the conversation-type filter below, so they are
            // routed whatever their conversation type.
            if (elem instanceof TIMGroupSystemElem) {
                // 群系统消息的群号在消息体里
                TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
                if (systemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                    // A dismissal is reported only for the group whose id equals roomId, and
                    // dismissals of other groups are dropped. Every other system subtype goes to
                    // onNewMessage as SOURCE_SYSTEM.
                    if (systemElem.getGroupId().equals(roomId)) {
                        listener.onGroupDismissed("", systemElem.getGroupId());
                    }
                } else {
                    listener.onNewMessage(SOURCE_SYSTEM, message);
                }
                continue;
            }
            if (conversation.getType() != TIMConversationType.Group) {
                continue;
            }
            String groupId = conversation.getPeer();
            if (elem instanceof TIMGroupTipsElem) {
                TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) elem;
                // Tips other than Join and Quit are dropped.
                if (tipsElem.getTipsType() == TIMGroupTipsType.Join) {
                    listener.onMemberAction(MEMBER_ENTER, tipsElem.getOpUser(), tipsElem.getOpUserInfo(), groupId);
                } else if (tipsElem.getTipsType() == TIMGroupTipsType.Quit) {
                    listener.onMemberAction(MEMBER_EXIT, tipsElem.getOpUser(), tipsElem.getOpUserInfo(), groupId);
                }
            } else {
                // Example: with roomId "1001", a message from group 1001 is tagged SOURCE_ROOM and
                // one from group 2002 is tagged SOURCE_GROUP.
                listener.onNewMessage(groupId.equals(roomId) ? SOURCE_ROOM : SOURCE_GROUP, message);
            }
        }
        return false;
    }
}
