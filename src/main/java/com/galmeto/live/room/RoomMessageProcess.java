/*
 * Turns incoming IM callbacks and raw room-event strings into ChatLineModel rows and pushes them
 * to the one ChatLineSink given at construction. Both entry points check the sink first, so once
 * release(true) has set it to null, every later call returns without output. Member-enter events
 * get the fixed code 261 and a fixed entry phrase; every other IM message keeps its own msgCode.
 * Room events are parsed as JSON, and only the notice type yields a line.
 */
package com.galmeto.live.room;

import android.text.TextUtils;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.im.TCChatRoomMgr;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 把聊天室和房间事件通道来的消息变成聊天区的行：有人进房（成员进出），别人的房间消息（聊天、进房、点亮、送礼，
 * msgCode 为消息类型），房间公告（事件 {"type":"notice",
 * "data":{"content":..}}）。release 之后不再出行，直到下一个房间重新建。
 */
public class RoomMessageProcess {

    public interface ChatLineSink {
        void addChatLine(ChatLineModel line);
    }

    private ChatLineSink sink;

    public RoomMessageProcess(ChatLineSink sink) {
        this.sink = sink;
    }

    /**
     * A member-enter line needs no profile. Any other code is dropped unless there is both a
     * profile and non-empty text.
     */
    public void processImMessage(int msgCode, String message, TIMUserProfile profile, String extra) {
        if (sink == null) {
            return;
        }
        if (msgCode == TCChatRoomMgr.MEMBER_ENTER) {
            // If the profile is missing or its nickname is empty, the raw message becomes the
            // display name.
            String name = profile != null && !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : message;
            // The message string goes into the uid slot and doubles as the name fallback. So an
            // entry without a profile, for example message "u123", shows "u123" as both.
            sink.addChatLine(new ChatLineModel(261, message, name, "进入了直播间"));
        } else if (profile != null && !TextUtils.isEmpty(message)) {
            sink.addChatLine(new ChatLineModel(msgCode, profile.getIdentifier(), profile.getNickName(), message));
        }
    }

    public void processRoomMessage(String message, String channelId) {
        if (sink == null || TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Any parse or cast failure throws a RuntimeException that the catch below swallows.
            // This covers text that is not JSON, an array, or a notice without data or content. A
            // malformed event therefore produces no line.
            JsonObject json = new JsonParser().parse(message).getAsJsonObject();
            if (json.has("type") && "notice".equals(json.get("type").getAsString())) {
                JsonObject data = json.getAsJsonObject("data");
                // Notices get code 0 and an empty uid and nickname, which ChatLineAdapter renders
                // as content alone.
                sink.addChatLine(new ChatLineModel(0, "", "", data.get("content").getAsString()));
            }
        } catch (RuntimeException e) {
            // 不是房间事件的 JSON：不显示
        }
    }

    /** clear 为 true 时丢掉接收方，之后的消息都不再显示 */
    public void release(boolean clear) {
        if (clear) {
            sink = null;
        }
    }
}
