/*
 * Exercises the viewer live room activity against the stub server's rooms. rooms() fetches the
 * room list as user 20001 and keeps the requested ids in the caller's order. open() logs that user
 * in, fetches enter info for the first room, routes to the activity with the whole list and builds
 * it from the captured intent. Group membership is probed by handing a message to the IM manager.
 * Room switches are driven either by a simulated finger drag on the room pager or by setting its
 * item directly, and the static BaseLiveRoomActivity.roomId is read as the room currently shown.
 */
package com.galmeto.live.room.ViewerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.view.TCVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.quararen.ut.SpUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import host.StartApp;
import host.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Waits;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The viewer room opened by its route with rooms of the stub server (user 20001 is on room_40003's blacklist). */
@RunWith(RobolectricTestRunner.class)
public class ViewerLiveRoomActivityTest {

    @BeforeClass
    public static void server() {
        // Called only for its side effect before any test runs; the returned URL is discarded.
        StubServer.baseUrl();
    }

    /** GET path, or POST the form body when there is one. */
    private static String http(String path, String form) throws Exception {
        // A null first argument sends the request without a user id.
        return StubServer.call(null, path, form);
    }

    /** The server's rooms with these ids, in this order. */
    private static ArrayList<LiveModel> rooms(String... ids) throws Exception {
        JsonObject res = new Gson().fromJson(http("api/room/liveList?type=&user_id=20001", null), JsonObject.class);
        List<LiveModel> all = new Gson().fromJson(res.get("data"), new TypeToken<List<LiveModel>>() {}.getType());
        ArrayList<LiveModel> list = new ArrayList<>();
        // Looping over ids outside keeps the caller's order rather than the server's; an id the
        // server lacks is skipped, and a repeated id adds the room twice.
        for (String id : ids) {
            for (LiveModel m : all) {
                if (m.getAvRoomId().equals(id)) list.add(m);
            }
        }
        return list;
    }

    private static ViewerLiveRoomActivity open(ArrayList<LiveModel> rooms) throws Exception {
        LoginModel login = new LoginModel();
        // The login is stored before the activity starts so the room acts as user 20001.
        login.setUid("20001");
        UserInfoManager.INSTANCE.updateLoginModel(login);
        Application app = RuntimeEnvironment.getApplication();
        // Enter info is fetched only for the first room; the rest of the list travels as ROOM_LIST
        // for paging.
        EntenModel enter = new Gson().fromJson(new Gson().fromJson(http("api/room/enterRoom?roomId=" + rooms.get(0).getAvRoomId() + "&user_id=20001", null), JsonObject.class).get("data"), EntenModel.class);
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", rooms.get(0))
                .withSerializable("entenModel", enter).withSerializable("ROOM_LIST", rooms).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ViewerLiveRoomActivity activity = Robolectric.buildActivity(ViewerLiveRoomActivity.class, intent).setup().get();
        // Opening counts as done once the activity's stream URL equals the first room's first
        // stream URL.
        waitFor(() -> rooms.get(0).getSteamurl().get(0).equals(activity.streamUrl));
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Every wait in this class passes a 100 ms duration to the shared helper.
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    /** A group is joined when the IM replacement takes a message for it. */
    private static boolean joined(String groupId) {
        // The boolean the IM manager returns for an incoming group message is used as the
        // membership probe; the sender id and empty message only serve the probe.
        return TIMManager.getInstance().receiveMessage(TIMConversationType.Group, groupId, "40000", new TIMMessage());
    }

    @Test
    public void entersPlaysJoinsGroupAndLeavesOnBackTwice() throws Exception {
        ViewerLiveRoomActivity activity = open(rooms("room_30001", "room_40002"));
        assertEquals("room_30001", BaseLiveRoomActivity.roomId);
        // The room's player view is expected as the first child of the big video layout.
        assertTrue(activity.bigVideoLayout.getChildAt(0) instanceof TCVideoView);
        waitFor(() -> joined("room_30001"));
        // The stored last-room record must name the room just entered.
        assertTrue(SpUtil.getSp("lastliveRoome").getString("room", "").contains("room_30001"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is sent twice; the test expects the activity to be finishing only after both
        // presses.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idling runs the posted finish and group leave before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(joined("room_30001"));
    }

    /** Group join answers that come after the room closed are dropped. */
    @Test
    public void joinAnswersAfterTheRoomClosedAreDropped() throws Exception {
        ViewerLiveRoomActivity activity = open(rooms("room_30001"));
        com.galmeto.im.SimpleChatRoomImpl im = activity.roomMsgListener;
        // onDestroy is called directly while the listener reference is kept, so the late callbacks
        // below reach a closed room.
        activity.onDestroy();
        im.onJoinGroupSuccess(null, "room_30001");
        im.onJoinGroupError(10010, "timeout", "room_30001");
        // A late join error must not start a retry, so the retry count stays at zero.
        assertEquals(0, activity.joinRetryCount);
    }

    /** A wide video (a PK) asks for the top bidder; with the server unreachable its error is handled. */
    @Test
    public void aWideVideoWithTheServerDownHandlesTheError() throws Exception {
        ViewerLiveRoomActivity activity = open(rooms("room_30001"));
        // unhandledWhileDown runs the call with the server unreachable and collects errors nobody
        // handled; an empty result means the failed request was dealt with. 1280 by 720 is the
        // wide case.
        assertTrue(StubServer.unhandledWhileDown(() -> activity.roomViewImpl.onVideoSizeChanged(1280, 720)).isEmpty());
    }

    /** A finger drag on the room pager from fromY to toY (fractions of its height), then its scroller run to rest. */
    private static void swipe(ViewerLiveRoomActivity activity, float fromY, float toY) {
        // The drag is given as fractions of the pager height, so 0.8 to 0.2 moves the finger up by
        // 60% of it.
        StartApp.drag(activity.roomPager, fromY, toY);
        // 100 steps of 16 ms give the scroller 1.6 s of frames; computeScroll is called by hand
        // because no drawing pass drives it here.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.roomPager.computeScroll();
        }
    }

    @Test
    public void swipingUpPlaysTheNextRoomWithItsEventsAndDownTheLastOne() throws Exception {
        ViewerLiveRoomActivity activity = open(rooms("room_30001", "room_40002"));
        waitFor(() -> joined("room_30001"));

        // Dragging upward pages to the next room in the list.
        swipe(activity, 0.8f, 0.2f);
        waitFor(() -> "rtmp://play.stub/live/room_40002".equals(activity.streamUrl));
        assertEquals("room_40002", BaseLiveRoomActivity.roomId);
        waitFor(() -> joined("room_40002"));
        // Switching rooms leaves the old room's group.
        assertFalse(joined("room_30001"));
        assertTrue(SpUtil.getSp("lastliveRoome").getString("room", "").contains("room_40002"));
        // the page and its event channel follow the room: the new host's PK reaches the page
        http("api/room/pkStart", "roomId=40002");
        waitFor(() -> activity.viewerFragment.isPking());
        http("api/room/pkEnd", "roomId=40002");
        ViewGroup pk = activity.viewerFragment.getView().findViewById(R.id.flPk);
        // The PK area's first child shows the end text once pkEnd arrives.
        waitFor(() -> "PK 结束".equals(((TextView) pk.getChildAt(0)).getText().toString()));

        // Dragging down pages back to the previous room.
        swipe(activity, 0.2f, 0.8f);
        waitFor(() -> "rtmp://play.stub/live/room_30001".equals(activity.streamUrl));
        assertEquals("room_30001", BaseLiveRoomActivity.roomId);
    }

    @Test
    public void blacklistedRoomShowsNoticeAndMovesOnEndedRoomShowsHost() throws Exception {
        ViewerLiveRoomActivity activity = open(rooms("room_30001", "room_40003", "room_40004"));

        // Index 1 is room_40003, whose blacklist holds user 20001, so a notice dialog is expected.
        activity.roomPager.setCurrentItem(1, false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvCustomDialogMessage);
        assertTrue(message.getText().toString().contains("黑名单"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCustomDialogConfirm).performClick();
        // the pager scrolls back to the first room (frames drive its scroller)
        waitFor(() -> {
            activity.roomPager.computeScroll();
            return "room_30001".equals(BaseLiveRoomActivity.roomId);
        });
        // The blacklisted room is dropped from the list, so room_40004 slides into index 1 and the
        // list shrinks from 3 to 2.
        assertEquals(2, activity.roomList.size());
        assertEquals("room_40004", activity.roomList.get(1).getAvRoomId());

        // Ending room_40004 on the server before paging to it makes the room show the ended view
        // with its host's name.
        http("api/room/endLive", "roomId=room_40004");
        activity.roomPager.setCurrentItem(1, false);
        waitFor(() -> activity.viewerEndView.getVisibility() == View.VISIBLE);
        assertEquals("阿木", ((TextView) activity.viewerEndView.findViewById(R.id.tvEndHostName)).getText().toString());
    }
}
