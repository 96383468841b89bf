/*
 * Gives every TCChatRoomMgr.TCChatRoomListener callback an empty body, so an instance passed to
 * setChatRoomListener ignores all room events until a subclass overrides them.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 直播间聊天室回调的空实现，按需覆写
 */
public class SimpleChatRoomImpl implements TCChatRoomMgr.TCChatRoomListener {

    @Override
    public void onJoinGroupSuccess(TIMConversation conversation, String roomId) {
    }

    @Override
    public void onJoinGroupError(int code, String msg, String roomId) {
    }

    @Override
    public void onGroupDismissed(String message, String roomId) {
    }

    @Override
    public void onMemberAction(int actionType, String id, TIMUserProfile profile, String channelId) {
    }

    @Override
    public void onRoomEvent(String event, String channelId) {
    }

    /**
     * By default every message is dropped, whether its sourceType is SOURCE_ROOM, SOURCE_GROUP or
     * SOURCE_SYSTEM.
     */
    @Override
    public void onNewMessage(int sourceType, TIMMessage message) {
    }
}
