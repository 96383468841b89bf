/*
 * Covers the mic queue, the seat view and the link panel of the live room against the stub
 * server's activity room 50005 and the host room room_40002. Each test builds a blank
 * AppCompatActivity in setUp and either hosts ApplyTalkDialogFragment, ActiveRoomView or
 * LinkMicStateView in it directly, or enters the full viewer room through enter(). login() sets
 * the current user before views are built, because the views decide own seats and rights from it;
 * http() sends each request as a given user, so one test can act as several users. Server state is
 * checked through talkList(), the room's event log read by lastEvent() and other list endpoints.
 * The tests seed or trim the queue themselves rather than assume it is empty.
 */
package com.galmeto.live.room.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.TalkListBean;
import com.galmeto.base.helper.UserInfoManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import host.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Waits;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The activity room 50005 of the stub server: host 50005, manager 50006, queue seeded with 30001, 30002. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicTest {
    private static final String ROOM = "50005";
    /**
     * Rebuilt before each test, so dialogs and views hosted directly do not carry over.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Called only for its side effect before each test.
        StubServer.baseUrl();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void login(String uid) {
        LoginModel login = new LoginModel();
        login.setUid(uid);
        // The login model is replaced, so views built afterwards read this uid as the current
        // user.
        UserInfoManager.INSTANCE.updateLoginModel(login);
    }

    /** The server's answer (data) to a GET, or to a POST of the form, sent as user uid. */
    private static JsonObject http(String uid, String path, String form) throws Exception {
        return new Gson().fromJson(StubServer.call(uid, path, form), JsonObject.class);
    }

    private static AllTaskBean talkList(String uid) throws Exception {
        // The data part is mapped onto AllTaskBean: its uinfo is the queue and its activity list
        // holds the seats.
        return new Gson().fromJson(http(uid, "api/linkmic/talkList?roomId=" + ROOM, null).get("data"), AllTaskBean.class);
    }

    /** The payload of the room's latest event of this type ("" when none). */
    private static String lastEvent(String type) {
        try {
            String last = "";
            // The whole log is read from 0 and the last match overwrites earlier ones; an empty
            // uid sends the request as no user.
            for (com.google.gson.JsonElement e : http("", "api/room/events?roomId=" + ROOM + "&after=0", null).getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(type)) last = e.getAsJsonObject().get("data").getAsString();
            }
            return last;
        } catch (Exception e) {
            // Rethrown unchecked so the method can be called inside BooleanSupplier lambdas.
            throw new RuntimeException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        Waits.waitFor(condition, Duration.ofMillis(50));
    }

    private ApplyTalkDialogFragment showQueue(ApplyTalkDialogFragment.Callback callback) throws Exception {
        ApplyTalkDialogFragment dialog = new ApplyTalkDialogFragment();
        dialog.setRoomId(ROOM);
        dialog.setCallback(callback);
        dialog.show(activity.getSupportFragmentManager());
        // The dialog counts as shown once its tab root exists and has at least one child.
        waitFor(() -> dialog.tabRoot != null && dialog.tabRoot.getChildCount() > 0);
        return dialog;
    }

    /**
     * Depth-first search of the view tree, root included, returning the first view of the type or
     * null when none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The mic queue dialog the room page shows (a child of its fragment). */
    private static ApplyTalkDialogFragment queueDialog(ViewerLiveRoomActivity room) {
        // The queue dialog is a child of a page fragment, so each top-level fragment's child
        // manager is searched; only an instance with a view counts.
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof ApplyTalkDialogFragment && c.getView() != null) return (ApplyTalkDialogFragment) c;
            }
        }
        return null;
    }

    /** The room page of the server's room roomId, opened by its route as user uid. */
    private static ViewerLiveRoomActivity enter(String uid, String roomId) throws Exception {
        login(uid);
        Application app = RuntimeEnvironment.getApplication();
        LiveModel model = null;
        // The room model is picked from the list by avRoomId; if none matches, model stays null
        // and is routed as is.
        for (com.google.gson.JsonElement e : http(uid, "api/room/liveList", null).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("avRoomId").getAsString().equals(roomId)) model = new Gson().fromJson(e, LiveModel.class);
        }
        EntenModel enter = new Gson().fromJson(http(uid, "api/room/enterRoom?roomId=" + roomId + "&user_id=" + uid, null).get("data"), EntenModel.class);
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", model)
                .withSerializable("entenModel", enter).withSerializable("ROOM_LIST", new ArrayList<>(Arrays.asList(model))).navigation(app);
        // setup() runs the full lifecycle so the room starts loading at once.
        return Robolectric.buildActivity(ViewerLiveRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static View inLatestDialog(int id) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one is dismissed, so waits keep polling until
        // a fresh one shows.
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    @Test
    public void applyingToTalkAsksForMicAndCameraQueuesTheUserAndQuittingRemovesThem() throws Exception {
        // User 30001 is queued first, so the count and the user's place are checked against a
        // non-empty queue.
        http("30001", "api/room/applyTalk", "roomId=" + ROOM + "&uid=30001");
        ViewerLiveRoomActivity room = enter("20101", ROOM);
        Application app = RuntimeEnvironment.getApplication();
        View decor = room.getWindow().getDecorView();
        // Waiting for the liver seat's playback makes sure the seat view is bound before its queue
        // label is read.
        waitFor(() -> find(decor, ActiveRoomView.class) != null && find(decor, ActiveRoomView.class).liverView.playStarted);
        ActiveRoomView seats = find(decor, ActiveRoomView.class);
        // On entry the queue button shows the server's count.
        int queued = talkList("20101").getUinfo().size();
        waitFor(() -> ((TextView) seats.viewerView.findViewById(R.id.tvQueue)).getText().toString().equals("麦序(" + queued + ")"));

        // The guest seat's queue button opens the queue; its apply tab asks for the mic and the camera.
        seats.viewerView.findViewById(R.id.tvQueue).performClick();
        waitFor(() -> queueDialog(room) != null && queueDialog(room).tabRoot.findViewById(R.id.tvTalkState) != null);
        queueDialog(room).tabRoot.findViewById(R.id.tvTalkState).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(room).getLastRequestedPermission();
        // Both permissions are asked in one request, the mic first.
        assertEquals(Arrays.asList("android.permission.RECORD_AUDIO", "android.permission.CAMERA"), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer the request itself, so the grant is applied and the result
        // callback called by hand with both entries granted (0).
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});

        // The queue's change comes back through the room's events: the queue shows the user last.
        waitFor(() -> seats.isSelfInTalkList() && queueDialog(room).tabRoot.findViewById(R.id.tvTalkPlace) != null);
        List<TalkListBean> queue = talkList("20101").getUinfo();
        assertEquals("20101", queue.get(queue.size() - 1).getUid());
        // The place shown equals the queue length because the user was appended last.
        assertEquals("排麦中，当前第" + queue.size() + "位", ((TextView) queueDialog(room).tabRoot.findViewById(R.id.tvTalkPlace)).getText().toString());

        // Closing the room while queued offers to leave the queue first.
        queueDialog(room).dismiss();
        // Closing while queued shows a confirm dialog, and confirming it leaves the queue.
        room.findViewById(R.id.btn_Close).performClick();
        waitFor(() -> inLatestDialog(R.id.tvCustomDialogConfirm) != null);
        inLatestDialog(R.id.tvCustomDialogConfirm).performClick();
        // The server is polled until the user is gone from the queue.
        waitFor(() -> {
            try {
                return talkList("20101").getUinfo().stream().noneMatch(b -> b.getUid().equals("20101"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void theManagerDragsTheQueueIntoANewOrderAndOthersMayNotReorder() throws Exception {
        // 50006 is the room's manager, the role that enables dragging.
        login("50006");
        http("30001", "api/room/applyTalk", "roomId=" + ROOM + "&uid=30001");
        http("30002", "api/room/applyTalk", "roomId=" + ROOM + "&uid=30002");
        ApplyTalkDialogFragment dialog = showQueue(() -> { });
        // At least two entries are needed for a swap; users left queued by earlier requests may
        // make it more.
        waitFor(() -> dialog.adapter.getData().size() >= 2);
        assertEquals("正在排麦", ((TextView) dialog.tabRoot.getChildAt(0)).getText().toString());
        assertTrue(dialog.adapter.isDragEnabled());

        String first = dialog.adapter.getData().get(0).getUid();
        String second = dialog.adapter.getData().get(1).getUid();
        // A separate callback over the same adapter lets onMove and clearView be called directly.
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback(ROOM, dialog.adapter);
        // Measuring and laying out by hand creates the view holders for positions 0 and 1.
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 1000, 2000);
        // onMove swaps the first two entries, and clearView ends the drag, after which the new
        // order is expected on the server.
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

        // A reorder sent by a plain user is refused with code 403.
        JsonObject refused = http("30001", "api/linkmic/sortTalk", "roomId=" + ROOM + "&uids=" + first + "," + second);
        assertEquals(403, refused.get("code").getAsInt());
    }

    @Test
    public void anInviteShowsTheActiveRoomWithLiverAndManagerSeatsPlaying() throws Exception {
        login("20102");
        http("20102", "api/room/applyTalk", "roomId=" + ROOM + "&uid=20102");
        // The first queued user is quit, acting as the manager, until 20102 heads the queue.
        while (!talkList("20102").getUinfo().get(0).getUid().equals("20102")) {
            http("50006", "api/room/quitTalk", "roomId=" + ROOM + "&uid=" + talkList("20102").getUinfo().get(0).getUid());
        }
        // Whoever holds seat type 3 is removed first so the invite can fill it; "none" is sent
        // when nobody holds it.
        http("50006", "api/linkmic/outTalk", "hostUid=50005&uid=50006&target_uid=" + talkList("20102").getActivity().stream()
                .filter(a -> a.getType().equals("3")).map(AllTaskBean.ActivityBean::getUid).findFirst().orElse("none"));
        ActiveInviteBean invite = new Gson().fromJson(http("50006", "api/linkmic/invite", "roomId=" + ROOM + "&type=3").get("data"), ActiveInviteBean.class);
        // An invite with type 3 is expected back with invite_type 4.
        assertEquals(4, invite.getInvite_type());

        ActiveRoomView room = new ActiveRoomView(activity);
        activity.setContentView(room);
        // The live model carries only the host's uid and avatar.
        room.setLiveContext(new Gson().fromJson("{\"host\":{\"uid\":\"50005\",\"avatar\":\"\"}}", LiveModel.class), activity.getSupportFragmentManager());
        room.setInviteBean(invite);
        // An empty string is passed, and the players for the invite's seats start from it.
        room.refreshPlayUrls("");
        waitFor(() -> room.managerView.connectState == 1 && room.liverView.playStarted);
        // Play URLs are built from the host uid and the seat user's uid under the activity path.
        assertEquals("rtmp://play.stub/activity/50005_50005", room.liverView.player.getPlayUrl());
        assertEquals("rtmp://play.stub/activity/50005_50006", room.managerView.player.getPlayUrl());
        assertEquals(View.VISIBLE, room.liverView.container.getVisibility());
        assertEquals("阿管", room.managerView.nameText.getText().toString());
        // The own seat is not played back; gifts go to the others on the seats.
        assertEquals(null, room.viewerView.player);
        // The members' uids are read through their Gson JSON form.
        assertEquals(Arrays.asList("50005", "50006"), Arrays.asList(room.getGiftMembers().stream()
                .map(m -> new Gson().toJsonTree(m).getAsJsonObject().get("uid").getAsString()).toArray()));

        // Mute of the manager seat: shown on every client, the own mic flag only for its user.
        room.onPhoneMute(new Gson().fromJson("{\"type\":\"close\",\"target_identity\":\"admin\",\"target_uid\":\"50006\"}", PhoneMuteBean.class));
        // The mute targets the admin identity with uid 50006, so the manager seat's voice flag
        // turns off.
        assertFalse(room.managerView.voiceOn);
        // Down mic of the manager seat empties it and stops its stream.
        room.onDownMic(new Gson().fromJson("{\"status\":\"7\",\"message\":\"下麦\",\"dell_uinfo\":{\"dell_uid\":\"50006\",\"type\":\"2\"}}", DownMicBean.class));
        // Down mic status 7 with dell_uid 50006 empties the seat: state 0, the default name and no
        // player.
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
        // invite_type 2 with talk log 0 puts the current user on the manager seat, and
        // startManagerPush then pushes to that URL.
        room.setInviteBean(new Gson().fromJson("{\"talk_logid\":\"0\",\"invite_type\":2}", ActiveInviteBean.class));
        room.startManagerPush("rtmp://push.stub/activity/50005_50006");
        // The seat's state layout showing marks the push as started.
        waitFor(() -> room.managerView.stateLayout.getVisibility() == View.VISIBLE);
        assertTrue(room.isMicEnabled());
        assertEquals("rtmp://push.stub/activity/50005_50006", room.managerView.pusher.getPushUrl());

        // The voice control turns the own mic off and sends phoneMute to the server.
        room.managerView.voiceLayout.performClick();
        assertFalse(room.managerView.voiceOn);
        // The room's event channel carries the change to the other clients.
        waitFor(() -> lastEvent("phoneMute").contains("\"type\":\"close\",\"target_identity\":\"admin\",\"target_uid\":\"50006\""));
        // resetLink turns the mic off and drops the pusher.
        room.managerView.resetLink();
        assertFalse(room.isMicEnabled());
        assertEquals(null, room.managerView.pusher);
    }

    /** A link ended before its camera's deferred start ran leaves the seat without a renderer. */
    @Test
    public void aLinkEndedAtOnceLeavesNoRenderer() throws Exception {
        login("50006");
        ActiveRoomView room = new ActiveRoomView(activity);
        activity.setContentView(room);
        // The link is reset before the looper idles, so the camera's deferred start runs after the
        // reset.
        room.startManagerPush("rtmp://push.stub/activity/50005_50006");
        room.managerView.resetLink();
        shadowOf(Looper.getMainLooper()).idle();
        // No renderer may remain once the deferred work has run.
        assertEquals(null, room.managerView.getRenderer());
    }

    @Test
    public void thePanelNamesTheLinkedUsersAndTheLinkButtonLinksInAHostsRoom() throws Exception {
        // 40003 asks to link in room_40002 before entering, so the panel starts with one member.
        http("40003", "api/room/requestLinkMic", "roomId=room_40002&uid=40003");
        ViewerLiveRoomActivity room = enter("20104", "room_40002");
        LinkMicStateView panel = find(room.getWindow().getDecorView(), LinkMicStateView.class);
        waitFor(() -> panel.adapter.getData().size() == 1);
        // Measure and layout make the recycler create its first child for reading.
        panel.memberRecycler.measure(0, 0);
        panel.memberRecycler.layout(0, 0, 1000, 2000);
        assertEquals("夏天", ((TextView) panel.memberRecycler.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // another user linking meanwhile reaches the panel through the room's event channel
        http("40004", "api/room/requestLinkMic", "roomId=room_40002&uid=40004");
        waitFor(() -> panel.adapter.getData().size() == 2);

        // The check against the host 40002 passes and the confirmed request links the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        panel.linkUpButton.performClick();
        // The link confirm dialog opens once the check against the host passes.
        waitFor(() -> inLatestDialog(R.id.tvToLinkMicConfirm) != null);
        inLatestDialog(R.id.tvToLinkMicConfirm).performClick();
        waitFor(() -> "开始连麦".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The server's link list must now hold the user's entry.
        assertTrue(http("", "api/room/linkMicList?roomId=room_40002", null).toString().contains("{\"uid\":\"20104\",\"nickname\":\"用户20104\""));
    }

    @Test
    public void selfInTheListDecidesBetweenApplyingAndCancelling() throws Exception {
        login("20103");
        LinkMicStateView state = new LinkMicStateView(activity);
        String[] last = new String[1];
        // The callback records which action ran so each click can be checked.
        state.setCallback(new LinkMicStateView.OnLinkMicCallback() {
            public void onApplyLinkMic() { last[0] = "apply"; }
            public void onMemberClick(String uid) { last[0] = uid; }
            public void onCancelLinkMic() { last[0] = "cancel"; }
        });
        Gson gson = new Gson();
        List<LinkMicInfoBean> others = Arrays.asList(gson.fromJson("{\"uid\":\"30001\"}", LinkMicInfoBean.class));
        // With only another user listed, the button applies and the member list shows.
        state.setMembers(others);
        state.linkUpButton.performClick();
        assertEquals("apply", last[0]);
        assertEquals(View.VISIBLE, state.memberRecycler.getVisibility());

        // Once the current user is listed, the same button cancels.
        state.setMembers(Arrays.asList(others.get(0), gson.fromJson("{\"uid\":\"20103\"}", LinkMicInfoBean.class)));
        state.linkUpButton.performClick();
        assertEquals("cancel", last[0]);
        // A null list hides the expand box and counts as not containing the user.
        state.setMembers(null);
        assertEquals(View.GONE, state.expandCheckBox.getVisibility());
        assertFalse(state.containsCurrentUser());

        ActiveRoomView room = new ActiveRoomView(activity);
        // Presence in the queue comes from the uinfo uids, and the queue label shows their count.
        room.updateTalkList(gson.fromJson("{\"uinfo\":[{\"uid\":\"30001\"},{\"uid\":\"20103\"}]}", AllTaskBean.class));
        assertTrue(room.isSelfInTalkList());
        assertEquals("麦序(2)", ((TextView) room.viewerView.findViewById(R.id.tvQueue)).getText().toString());
        // Dropping the user from uinfo clears presence again.
        room.updateTalkList(gson.fromJson("{\"uinfo\":[{\"uid\":\"30001\"}]}", AllTaskBean.class));
        assertFalse(room.isSelfInTalkList());
    }
}
