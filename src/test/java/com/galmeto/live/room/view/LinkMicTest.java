package com.galmeto.live.room.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import host.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity room room_50005 of the stub server: host 50005, manager 50006, queue seeded with 30001, 30002. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicTest {
    private static final String ROOM = "room_50005";
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        StubServer.baseUrl();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void login(String uid) {
        LoginModel login = new LoginModel();
        login.setUid(uid);
        UserInfoManager.INSTANCE.updateLoginModel(login);
    }

    /** The server's answer (data) to a GET, or to a POST of the form, sent as user uid. */
    private static JsonObject http(String uid, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestProperty("uid", uid);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static AllTaskBean talkList(String uid) throws Exception {
        return new Gson().fromJson(http(uid, "api/linkmic/talkList?roomId=" + ROOM, null).get("data"), AllTaskBean.class);
    }

    /** The payload of the room's latest event of this type ("" when none). */
    private static String lastEvent(String type) {
        try {
            String last = "";
            for (com.google.gson.JsonElement e : http("", "api/room/events?roomId=" + ROOM + "&after=0", null).getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(type)) last = e.getAsJsonObject().get("data").getAsString();
            }
            return last;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private ApplyTalkDialogFragment showQueue(ApplyTalkDialogFragment.Callback callback) throws Exception {
        ApplyTalkDialogFragment dialog = new ApplyTalkDialogFragment();
        dialog.setRoomId(ROOM);
        dialog.setCallback(callback);
        dialog.show(activity.getSupportFragmentManager());
        waitFor(() -> dialog.tabRoot != null && dialog.tabRoot.getChildCount() > 0);
        return dialog;
    }

    private static boolean queued(ApplyTalkDialogFragment dialog, String uid) {
        return dialog.adapter.getData().stream().anyMatch(b -> b.getUid().equals(uid));
    }

    @Test
    public void applyingPutsTheUserAtTheEndOfTheQueueAndQuittingRemovesThem() throws Exception {
        login("20101");
        RoomReposity repo = ReposityManager.getInstance().getReposity(RoomReposity.class);
        ApplyTalkDialogFragment[] dialog = new ApplyTalkDialogFragment[1];
        // The state tab's tap goes to the room, which applies (as the activity's requestTalk does).
        dialog[0] = showQueue(() -> repo.applyTalk(ROOM, "20101").subscribe(o -> dialog[0].refresh()));
        assertFalse(queued(dialog[0], "20101"));
        TextView apply = dialog[0].tabRoot.findViewById(R.id.tvTalkState);
        assertEquals("申请上麦", apply.getText().toString());

        apply.performClick();
        waitFor(() -> queued(dialog[0], "20101"));
        int size = dialog[0].adapter.getData().size();
        assertEquals("20101", dialog[0].adapter.getData().get(size - 1).getUid());
        assertEquals("麦序列表(" + size + ")", dialog[0].titleView.getText().toString());
        TextView place = dialog[0].tabRoot.findViewById(R.id.tvTalkPlace);
        assertEquals("排麦中，当前第" + size + "位", place.getText().toString());

        repo.quitTalk(ROOM, "20101").subscribe(o -> dialog[0].refresh());
        waitFor(() -> !queued(dialog[0], "20101"));
        assertTrue(dialog[0].tabRoot.getChildAt(0) instanceof TalkStateView);
    }

    @Test
    public void theManagerDragsTheQueueIntoANewOrderAndOthersMayNotReorder() throws Exception {
        login("50006");
        http("30001", "api/room/applyTalk", "roomId=" + ROOM + "&uid=30001");
        http("30002", "api/room/applyTalk", "roomId=" + ROOM + "&uid=30002");
        ApplyTalkDialogFragment dialog = showQueue(() -> { });
        waitFor(() -> dialog.adapter.getData().size() >= 2);
        assertEquals("正在排麦", ((TextView) dialog.tabRoot.getChildAt(0)).getText().toString());
        assertTrue(dialog.adapter.isDragEnabled());

        String first = dialog.adapter.getData().get(0).getUid();
        String second = dialog.adapter.getData().get(1).getUid();
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback(ROOM, dialog.adapter);
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 1000, 2000);
        drag.onMove(dialog.recyclerView, dialog.recyclerView.findViewHolderForAdapterPosition(0),
                dialog.recyclerView.findViewHolderForAdapterPosition(1));
        drag.clearView(dialog.recyclerView, dialog.recyclerView.findViewHolderForAdapterPosition(0));
        waitFor(() -> {
            try {
                return talkList("50006").getUinfo().get(0).getUid().equals(second);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(first, talkList("50006").getUinfo().get(1).getUid());

        JsonObject refused = http("30001", "api/linkmic/sortTalk", "roomId=" + ROOM + "&uids=" + first + "," + second);
        assertEquals(403, refused.get("code").getAsInt());
    }

    @Test
    public void anInviteShowsTheActiveRoomWithLiverAndManagerSeatsPlaying() throws Exception {
        login("20102");
        http("20102", "api/room/applyTalk", "roomId=" + ROOM + "&uid=20102");
        while (!talkList("20102").getUinfo().get(0).getUid().equals("20102")) {
            http("50006", "api/room/quitTalk", "roomId=" + ROOM + "&uid=" + talkList("20102").getUinfo().get(0).getUid());
        }
        http("50006", "api/linkmic/outTalk", "hostUid=50005&uid=50006&target_uid=" + talkList("20102").getActivity().stream()
                .filter(a -> a.getType().equals("3")).map(AllTaskBean.ActivityBean::getUid).findFirst().orElse("none"));
        ActiveInviteBean invite = new Gson().fromJson(http("50006", "api/linkmic/invite", "roomId=" + ROOM + "&type=3").get("data"), ActiveInviteBean.class);
        assertEquals(4, invite.getInvite_type());

        ActiveRoomView room = new ActiveRoomView(activity);
        activity.setContentView(room);
        room.setLiveContext(new Gson().fromJson("{\"host\":{\"uid\":\"50005\",\"avatar\":\"\"}}", LiveModel.class), activity.getSupportFragmentManager());
        room.setInviteBean(invite);
        room.refreshPlayUrls("");
        waitFor(() -> room.managerView.connectState == 1 && room.liverView.playStarted);
        assertEquals("rtmp://play.stub/activity/room_50005_50005", room.liverView.player.getPlayUrl());
        assertEquals("rtmp://play.stub/activity/room_50005_50006", room.managerView.player.getPlayUrl());
        assertEquals(View.VISIBLE, room.liverView.container.getVisibility());
        assertEquals("阿管", room.managerView.nameText.getText().toString());
        // The own seat is not played back; gifts go to the others on the seats.
        assertEquals(null, room.viewerView.player);
        assertEquals(Arrays.asList("50005", "50006"), Arrays.asList(room.getGiftMembers().stream()
                .map(m -> new Gson().toJsonTree(m).getAsJsonObject().get("uid").getAsString()).toArray()));

        // Mute of the manager seat: shown on every client, the own mic flag only for its user.
        room.onPhoneMute(new Gson().fromJson("{\"type\":\"close\",\"target_identity\":\"admin\",\"target_uid\":\"50006\"}", PhoneMuteBean.class));
        assertFalse(room.managerView.voiceOn);
        // Down mic of the manager seat empties it and stops its stream.
        room.onDownMic(new Gson().fromJson("{\"status\":\"7\",\"message\":\"下麦\",\"dell_uinfo\":{\"dell_uid\":\"50006\",\"type\":\"2\"}}", DownMicBean.class));
        assertEquals(0, room.managerView.connectState);
        assertEquals("管理员", room.managerView.nameText.getText().toString());
        assertEquals(null, room.managerView.player);
    }

    @Test
    public void theManagerOnTheMicClosesTheOwnMicThroughTheServer() throws Exception {
        login("50006");
        ActiveRoomView room = new ActiveRoomView(activity);
        activity.setContentView(room);
        room.setLiveContext(new Gson().fromJson("{\"host\":{\"uid\":\"50005\"}}", LiveModel.class), activity.getSupportFragmentManager());
        room.setInviteBean(new Gson().fromJson("{\"talk_logid\":\"0\",\"invite_type\":2}", ActiveInviteBean.class));
        room.onStreamStopped("rtmp://push.stub/activity/room_50005_50006");
        waitFor(() -> room.managerView.stateLayout.getVisibility() == View.VISIBLE);
        assertTrue(room.isMicEnabled());
        assertEquals("rtmp://push.stub/activity/room_50005_50006", room.managerView.pusher.getPushUrl());

        room.managerView.voiceLayout.performClick();
        assertFalse(room.managerView.voiceOn);
        // The room's event channel carries the change to the other clients.
        waitFor(() -> lastEvent("phoneMute").contains("\"type\":\"close\",\"target_identity\":\"admin\",\"target_uid\":\"50006\""));
        room.managerView.resetLink();
        assertFalse(room.isMicEnabled());
        assertEquals(null, room.managerView.pusher);
    }

    @Test
    public void selfInTheListDecidesBetweenApplyingAndCancelling() throws Exception {
        login("20103");
        LinkMicStateView state = new LinkMicStateView(activity);
        String[] last = new String[1];
        state.setCallback(new LinkMicStateView.OnLinkMicCallback() {
            public void onApplyLinkMic() { last[0] = "apply"; }
            public void onMemberClick(String uid) { last[0] = uid; }
            public void onCancelLinkMic() { last[0] = "cancel"; }
        });
        Gson gson = new Gson();
        List<LinkMicInfoBean> others = Arrays.asList(gson.fromJson("{\"uid\":\"30001\"}", LinkMicInfoBean.class));
        state.setMembers(others);
        state.linkUpButton.performClick();
        assertEquals("apply", last[0]);
        assertEquals(View.VISIBLE, state.memberRecycler.getVisibility());

        state.setMembers(Arrays.asList(others.get(0), gson.fromJson("{\"uid\":\"20103\"}", LinkMicInfoBean.class)));
        state.linkUpButton.performClick();
        assertEquals("cancel", last[0]);
        state.setMembers(null);
        assertEquals(View.GONE, state.expandCheckBox.getVisibility());
        assertFalse(state.containsCurrentUser());

        ActiveRoomView room = new ActiveRoomView(activity);
        room.updateTalkList(gson.fromJson("{\"uinfo\":[{\"uid\":\"30001\"},{\"uid\":\"20103\"}]}", AllTaskBean.class));
        assertTrue(room.isSelfInTalkList());
        assertEquals("麦序(2)", ((TextView) room.viewerView.findViewById(R.id.tvQueue)).getText().toString());
        room.updateTalkList(gson.fromJson("{\"uinfo\":[{\"uid\":\"30001\"}]}", AllTaskBean.class));
        assertFalse(room.isSelfInTalkList());
    }
}
