/*
 * Tests the viewer room page inside the real activity, as user 20101 in room_30001. open() stores
 * the given login, fetches the first listed room and its enter info, routes to the activity, then
 * polls the fragment manager until the page has a view, a head view and its IM group bound to
 * room_30001. Chat, gift, follow and light actions are driven by clicking the page's views.
 * Results are read from the page's messageList, from its child dialogs found by tag or type, from
 * the server, and from the IM conversation history collected by groupMessages(). The focus tip and
 * medal tests also preset stored preferences and the login model before opening.
 */
package com.galmeto.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.live.R;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomFragment;
import com.galmeto.live.room.dialog.FocusLiverTipDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quararen.ut.SpUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import host.StubServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Waits;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The viewer room's page, in room_30001 (host 30001) of the stub server, as user 20101. */
@RunWith(RobolectricTestRunner.class)
public class ViewerLiveRoomFragmentTest {
    private static final String UID = "20101";

    @BeforeClass
    public static void server() {
        StubServer.baseUrl();
    }

    private static JsonObject http(String path, String form) throws Exception {
        // Every answer is parsed as a JSON object so callers can pick fields such as data from it.
        return new Gson().fromJson(StubServer.call(null, path, form), JsonObject.class);
    }

    /** Opens the room as the app does (its route with the room and enter info) and waits for its page. */
    private static ViewerLiveRoomFragment open(LoginModel login) throws Exception {
        UserInfoManager.INSTANCE.updateLoginModel(login);
        // The first room of the list is taken, while enter info and the wait below name
        // room_30001, so that room is expected first in the list.
        LiveModel room = new Gson().fromJson(http("api/room/liveList?type=&user_id=" + UID, null).getAsJsonArray("data").get(0), LiveModel.class);
        EntenModel enter = new Gson().fromJson(http("api/room/enterRoom?roomId=room_30001&user_id=" + UID, null).get("data"), EntenModel.class);
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<LiveModel> rooms = new ArrayList<>();
        rooms.add(room);
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", room)
                .withSerializable("entenModel", enter).withSerializable("ROOM_LIST", rooms).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ViewerLiveRoomActivity activity = Robolectric.buildActivity(ViewerLiveRoomActivity.class, intent).setup().get();
        ViewerLiveRoomFragment[] page = new ViewerLiveRoomFragment[1];
        // The page is looked up on every poll because it attaches later; the last matching
        // fragment wins, and the head view and group id checks make sure the page is fully bound.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ViewerLiveRoomFragment && f.getView() != null) page[0] = (ViewerLiveRoomFragment) f;
            }
            return page[0] != null && page[0].headView != null && page[0].imGroup.getGroupId().equals("room_30001");
        });
        return page[0];
    }

    private static LoginModel login() {
        LoginModel login = new LoginModel();
        login.setUid(UID);
        return login;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        Waits.waitFor(condition, Duration.ofMillis(100));
    }

    private static <T extends DialogFragment> T dialog(Fragment page, Class<T> type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            // Only an added instance counts, so a dismissed dialog still held by the manager is
            // not returned; null means none is shown.
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    private static String lastLine(BaseLiveRoomFragment<?> page) {
        // Throws on an empty list; callers use it only after a line was added.
        return page.messageList.get(page.messageList.size() - 1).getContent();
    }

    /** The custom messages sent to the room's IM group, as JSON text. */
    private static List<String> groupMessages() {
        List<String> out = new ArrayList<>();
        // Up to 50 messages of the room's group are read; the callback keeps the first element's
        // data of custom messages, decoded as UTF-8, and ignores errors.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "room_30001").getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                for (TIMMessage m : messages) {
                    if (m.getElementCount() > 0 && m.getElement(0) instanceof TIMCustomElem) {
                        out.add(new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8));
                    }
                }
            }
        });
        // Idling the main looper lets a callback posted there fill the list before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void typedChatShowsInTheRoomAndGoesToItsGroup() throws Exception {
        ViewerLiveRoomFragment page = open(login());
        // The chat button opens the input dialog, which is found by its tag after idling.
        page.getView().findViewById(R.id.ivFootChat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View input = page.getChildFragmentManager().findFragmentByTag("RoomInputDialog").getView();
        ((EditText) input.findViewById(R.id.chatInputEdit)).setText("主播唱得真好");
        input.findViewById(R.id.chatInputSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("主播唱得真好", lastLine(page));
        // Code 260 marks a chat line in the group payload, the same code the next test injects for
        // another viewer's chat.
        assertTrue(groupMessages().stream().anyMatch(m -> m.contains("\"code\":260") && m.contains("主播唱得真好")));
    }

    /** Another viewer's chat line and gift in the room's group show (the gift animated); one's own lines show once. */
    @Test
    public void otherViewersLinesShowOnceAndTheirGiftsPlay() throws Exception {
        ViewerLiveRoomFragment page = open(login());
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken before injecting, since entering the room may already have added
        // lines.
        int lines = page.messageList.size();
        for (String data : new String[]{"{\"code\":260,\"uid\":\"20202\",\"nickname\":\"小红\",\"content\":\"晚上好\"}",
                "{\"code\":270,\"uid\":\"20202\",\"nickname\":\"小红\",\"content\":\"送给 小鹿 玫瑰 x2\",\"extra\":\"{\\\"name\\\":\\\"玫瑰\\\",\\\"count\\\":2}\"}"}) {
            TIMCustomElem elem = new TIMCustomElem();
            // Each payload is wrapped as a room message; code 270 is a gift whose name and count
            // travel in extra as nested JSON text.
            elem.setData(("{\"type\":\"room\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
            TIMMessage message = new TIMMessage();
            message.addElement(elem);
            TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "room_30001", "20202", message);
        }
        // Two lines are expected from the other viewer: the chat line, then the gift line.
        waitFor(() -> page.messageList.size() == lines + 2);
        assertEquals("小红", page.messageList.get(lines).getNickname());
        assertEquals("晚上好", page.messageList.get(lines).getContent());
        assertEquals("送给 小鹿 玫瑰 x2", lastLine(page));
        // The gift also shows in the normal gift banner, built from the sender's nickname and
        // extra's name and count.
        assertEquals("小红 送出 玫瑰 x2", ((TextView) ((android.view.ViewGroup) page.getView().findViewById(R.id.llGiftNormal)).getChildAt(0)).getText().toString());

        // The page's own line is sent next; one idle second lets any echo from the group arrive,
        // and the count rising by exactly one shows it is not listed twice.
        page.sendRoomMessage(260, "我也来了", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(lines + 3, page.messageList.size());
    }

    @Test
    public void giftFromTheDialogIsChargedAnimatedAndSaidInTheChat() throws Exception {
        ViewerLiveRoomFragment page = open(login());
        // The balance is read before sending so the charge can be checked as a difference.
        int before = http("api/liveroom/balance?user_id=" + UID, null).get("data").getAsInt();
        page.getView().findViewById(R.id.ivFootGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View gifts = page.getChildFragmentManager().findFragmentByTag("RoomGiftDialog").getView();
        LinearLayout list = gifts.findViewById(R.id.llGiftList);
        // All three gifts must be loaded before one is picked.
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick(); // 跑车, 100
        gifts.findViewById(R.id.tvGiftSend).performClick();
        // lastGift being set marks that the send completed.
        waitFor(() -> page.lastGift != null);

        assertEquals(before - 100, http("api/liveroom/balance?user_id=" + UID, null).get("data").getAsInt());
        // 100 coins spent is the first level
        assertEquals("送给 小鹿 跑车 x1", page.messageList.get(page.messageList.size() - 2).getContent());
        assertEquals("恭喜升级到 Lv.1", lastLine(page));
        // The big gift layer holds one animation and the combo button is shown.
        assertEquals(1, ((android.view.ViewGroup) page.getView().findViewById(R.id.flGiftBig)).getChildCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.doubleHit2).getVisibility());
        assertTrue(groupMessages().stream().anyMatch(m -> m.contains("\"code\":270")));
    }

    @Test
    public void followingTheHostHidesTheHeadersFollowButton() throws Exception {
        ViewerLiveRoomFragment page = open(login());
        TextView follow = page.getView().findViewById(R.id.tvFollow);
        // The follow button becomes visible once the page knows the host is not followed.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注了主播", lastLine(page));
        // The server is asked again to confirm the follow was stored.
        assertTrue(http("api/room/enterRoom?roomId=room_30001&user_id=" + UID, null).getAsJsonObject("data").get("followed").getAsBoolean());
        // The follow is cancelled so later tests see the host unfollowed again.
        http("api/user/followUser", "user_id=" + UID + "&type=cancel&to_uid=30001&room_id=30001");
    }

    /** At the 60th second an unfollowed host's tip shows, once per room in 24 hours (the time is kept per room). */
    @Test
    public void focusTipShowsAtSixtySecondsOncePerRoomADay() throws Exception {
        // The stored value maps room id to entry time in seconds; 600 s ago is inside 24 hours, so
        // no tip is expected.
        SpUtil.of("isFocusLiverTipDialog").putString("intoRoomTime", "{\"30001\":\"" + (System.currentTimeMillis() / 1000 - 600) + "\"}");
        ViewerLiveRoomFragment page = open(login());
        // Idling 61 simulated seconds passes the 60th second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(dialog(page, FocusLiverTipDialog.class));

        // 25 hours ago is past the 24 hour window, so the tip shows and the stored time is
        // replaced.
        SpUtil.of("isFocusLiverTipDialog").putString("intoRoomTime", "{\"30001\":\"" + (System.currentTimeMillis() / 1000 - 25 * 3600) + "\"}");
        page = open(login());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(dialog(page, FocusLiverTipDialog.class) != null);
        // The old timestamp must be gone from storage, showing the entry time was rewritten.
        assertFalse(SpUtil.of("isFocusLiverTipDialog").getString("intoRoomTime").contains(String.valueOf(System.currentTimeMillis() / 1000 - 25 * 3600)));
    }

    /** Each resumed second adds one to the stored watch time; landing exactly on 720000 gives the senior medal. */
    @Test
    public void watchMedalCountsEachSecondAndGivesTheSeniorMedalOnTheMark() throws Exception {
        LoginModel login = login();
        LoginModel.MedalsBean medals = new LoginModel.MedalsBean();
        // 719990 is 10 seconds short of 720000, so the medal dialog comes after about ten resumed
        // seconds.
        medals.setWatch(719990);
        login.setMedals(medals);
        ViewerLiveRoomFragment page = open(login);
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("CommonTipDialog") != null);
        TextView content = page.getChildFragmentManager().findFragmentByTag("CommonTipDialog").getView().findViewById(R.id.tvTipContent);
        assertEquals("获得「资深」勋章", content.getText().toString());
        // The stored watch time equals the start plus the page's counted seconds, so each second
        // was added once.
        assertEquals(719990 + page.watchSeconds, UserInfoManager.INSTANCE.getLoginModel().getMedals().getWatch());
    }

    @Test
    public void leavingTheRoomClearsItsPage() throws Exception {
        ViewerLiveRoomFragment page = open(login());
        // Lighting the room adds a line, giving clearRoom something to empty.
        page.getView().findViewById(R.id.viewLight).performClick();
        assertEquals("点亮了直播间", lastLine(page));
        // clearRoom(false) must reset the list and the counter, show the light view again and hide
        // the foot tab, pager and send view.
        page.clearRoom(false);

        assertTrue(page.messageList.isEmpty());
        assertEquals(0, page.watchSeconds);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.viewLight).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.fvFootTab).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.view_page).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.sendMsgView).getVisibility());
        // Three more idle seconds show the watch counter has stopped and stays at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, page.watchSeconds);
    }
}
