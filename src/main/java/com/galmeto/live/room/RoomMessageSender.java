/*
 * Builds a JSON envelope for a room message and sends it as a custom element to the group
 * conversation named by groupId. The two public overloads differ only in which of content or
 * vipLevel they fill; the other goes out as an empty string. The followed flag is sender state:
 * whatever setFollowed stored last is stamped on every later message. Sending does not wait for a
 * result, and failures are only logged.
 */
package com.galmeto.live.room;

import android.text.TextUtils;

import com.galmeto.base.bean.UserInfo;
import com.google.gson.JsonObject;
import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * 往直播间的 IM 群里发房间消息：自定义消息 {"type":"room","data":{code, uid, nickname, content, extra,
 * vipLevel, followed}}，code 为消息类型（260 聊天、261 进房、265 点亮、268 贵族进场、270 送礼）。
 */
public class RoomMessageSender {
    public static final String TYPE = "room";

    /** 当前用户是否关注了主播，随每条消息带上 */
    private boolean followed;

    /**
     * This must be called again whenever the follow state changes; until then, messages keep
     * carrying the old value.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void sendMessage(String groupId, int code, UserInfo user, String content, String extra) {
        send(groupId, code, user, content, extra, "");
    }

    /**
     * This variant carries a VIP level instead of text; content is sent as an empty string.
     */
    public void sendMessage(String groupId, int code, String vipLevel, UserInfo user, String extra) {
        send(groupId, code, user, "", extra, vipLevel);
    }

    private void send(String groupId, int code, UserInfo user, String content, String extra, String vipLevel) {
        // Without a group id, nothing is built or sent.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        // A null user still produces a message, with empty uid and nickname fields.
        data.addProperty("uid", user == null ? "" : user.getUid());
        data.addProperty("nickname", user == null ? "" : user.getNickname());
        data.addProperty("content", content);
        // A null extra is written as an empty string, so receivers always find the key.
        data.addProperty("extra", extra == null ? "" : extra);
        data.addProperty("vipLevel", vipLevel);
        data.addProperty("followed", followed);
        JsonObject json = new JsonObject();
        json.addProperty("type", TYPE);
        json.add("data", data);
        TIMCustomElem elem = new TIMCustomElem();
        // The payload is encoded with the platform default charset, which is UTF-8 on Android.
        elem.setData(json.toString().getBytes());
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Failure is only logged; there is no retry, and the caller is not told.
                LogUtil.e("room message not sent: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }
}
