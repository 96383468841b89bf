/*
 * Singleton that polls one room's events over HTTP every POLL_INTERVAL. joinRoom leaves the
 * previous room, registers the new one and starts polling after the returned event id. Each poll
 * schedules the next. Every async result first checks that its room is still current, so late
 * answers after a switch or a leave are dropped.
 */
package com.galmeto.base.widget;

import android.annotation.SuppressLint;

import com.galmeto.base.bean.RoomEventBean;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.im.TCChatRoomMgr;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.MainThreadHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间的事件通道：进房间后向服务器登记，隔一会儿取一次房间里的新事件。
 * 直播结束的事件发出 "livePlayEnd"，其它事件交给聊天室的 onRoomEvent。
 */
public class SocketIOUtilsNew {
    private static final long POLL_INTERVAL = 3000L;
    private static final SocketIOUtilsNew INSTANCE = new SocketIOUtilsNew();

    private String roomId;
    /**
     * The highest event id seen so far; the next poll asks for events after it.
     */
    private long lastEventId;

    public static SocketIOUtilsNew getInstance() {
        return INSTANCE;
    }

    private final Runnable pollRunnable = this::poll;

    @SuppressLint("CheckResult")
    public void joinRoom(String roomId) {
        // Rejoining the current room does nothing, so a second poll chain never starts.
        if (roomId == null || roomId.equals(this.roomId)) {
            return;
        }
        leaveRoom(this.roomId);
        this.roomId = roomId;
        repo().joinRoom(roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(lastId -> {
            // The user may have switched rooms before the reply; the id and the timer must then
            // belong to the new room.
            if (roomId.equals(this.roomId)) {
                lastEventId = lastId;
                MainThreadHelper.postDelayed(pollRunnable, POLL_INTERVAL);
            }
        }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public void leaveRoom(String roomId) {
        if (roomId == null || !roomId.equals(this.roomId)) {
            return;
        }
        this.roomId = null;
        // Cancels a pending poll; a request already in flight is dropped by its own room check.
        MainThreadHelper.removeCallbacks(pollRunnable);
        repo().leaveRoom(roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(s -> {
        }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    private void poll() {
        final String room = roomId;
        if (room == null) {
            return;
        }
        repo().roomEvents(room, lastEventId).subscribe(events -> {
            if (!room.equals(roomId)) {
                return;
            }
            for (RoomEventBean event : events) {
                // Taking the max keeps the cursor from moving backwards if events arrive out of
                // order.
                lastEventId = Math.max(lastEventId, event.getId());
                if ("liveEnd".equals(event.getType())) {
                    EventBus.getDefault().post(new MessageEvent("livePlayEnd"));
                } else {
                    TCChatRoomMgr.getInstance().onRoomEvent(event.getData(), room);
                }
            }
            MainThreadHelper.postDelayed(pollRunnable, POLL_INTERVAL);
        }, throwable -> {
            // Errors retry after the same interval while the room is current; the chain ends only
            // on a leave or a switch.
            if (room.equals(roomId)) {
                MainThreadHelper.postDelayed(pollRunnable, POLL_INTERVAL);
            }
        });
    }

    private RoomReposity repo() {
        return ReposityManager.getInstance().getReposity(RoomReposity.class);
    }
}
