/*
 * Parses one event-channel string and calls the matching ViewerActivityInterface method on the
 * caller's thread. Input that is not a JSON object, or lacks type or data, is dropped silently.
 * The type string selects the case, and each case maps data to its bean with the shared Gson.
 */
package com.galmeto.live.room.util;

import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Activity-room events of the room's event channel ({"type":..,"data":..}) handed to the room screen:
 * the mic queue, an invite to a seat (only the invited user's screen), the seats' play URLs, down mic
 * and mic open/close; PK start/end, the activity on/off and link-mic changes of any room. Other events are
 * left to the chat area.
 */
public final class ActiveRoomEvents {
    /**
     * Shared by every dispatch call.
     */
    private static final Gson GSON = new Gson();

    private ActiveRoomEvents() {
    }

    public static void dispatch(String event, ViewerActivityInterface room) {
        JsonObject json;
        try {
            // Both a JsonParser syntax error and a non-object root, such as a top-level array,
            // raise a RuntimeException, so this one catch drops both.
            json = new JsonParser().parse(event).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!json.has("type") || !json.has("data")) {
            return;
        }
        JsonElement data = json.get("data");
        // A type string not listed here falls to default and is ignored.
        switch (json.get("type").getAsString()) {
            case "allTask":
                room.onAllTask(GSON.fromJson(data, AllTaskBean.class));
                break;
            case "activeInvite":
                ActiveInviteBean invite = GSON.fromJson(data, ActiveInviteBean.class);
                // Compared with the signed-in user id. An invite for anyone else, or one with a
                // null uid, is dropped.
                if (invite.getUid() != null && invite.getUid().equals(UserInfoManager.INSTANCE.getUserId())) {
                    room.onActiveInvite(invite);
                }
                break;
            case "playUrls":
                // TypeToken keeps the element type, so the list holds ActivityPlayUrlBean objects
                // instead of generic maps.
                List<ActivityPlayUrlBean> urls = GSON.fromJson(data, new TypeToken<List<ActivityPlayUrlBean>>() {
                }.getType());
                room.onActivityPlayUrls(urls);
                break;
            case "downMic":
                room.onDownMic(GSON.fromJson(data, DownMicBean.class));
                break;
            case "phoneMute":
                room.onPhoneMute(GSON.fromJson(data, PhoneMuteBean.class));
                break;
            case "pkStart":
                room.onPkStart(GSON.fromJson(json, PKStartBean.class));
                break;
            case "pkEnd":
                room.onPkEnd(GSON.fromJson(data, ServicePkEndBean.class));
                break;
            case "active":
                // Expects data to be an object with a boolean active field: {"active":true} gives
                // onActiveChanged(true).
                room.onActiveChanged(data.getAsJsonObject().get("active").getAsBoolean());
                break;
            case "linkMic":
                // No payload is read here, and the screen reloads the list itself.
                room.refreshLinkMicList();
                break;
            default:
                break;
        }
    }
}
