/*
 * Robolectric tests for the moment video feed fragment, run against the stub server's seeded users
 * and videos. Each test calls open first: it signs in the given uid, hosts a new fragment in a
 * bare activity and blocks until the first page is bound and row 0 is laid out, so later lookups
 * of row 0 do not return null. Controls are clicked on real row views, and results are checked by
 * polling the adapter data, the row's views, the child fragment manager or the latest toast. The
 * charge gate lives in static flags that outlive a test, so they are cleared after every test.
 */
package com.quararen.moment.dynamic.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.MomentVideo;
import com.galmeto.base.comvm.EnterRoomVm;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.lib_giftview.OutRoomGiftDialog;
import com.quararen.moment.R;
import com.quararen.moment.dynamic.DynamicPageVm;

import host.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Waits;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MomentVideoFragmentTest {

    /**
     * Runs once before any test in the class, so the stub server's base URL is settled before the
     * first fragment sends a request.
     */
    @BeforeClass
    public static void server() {
        StubServer.baseUrl();
    }

    /**
     * The gate test sets isXBCharge, and the pay notification leads to isReCharge being set; both
     * are static. Left on, every later test would load the gated first page of three videos
     * instead of four.
     */
    @After
    public void gateOff() {
        ConstantCacha.isXBCharge = false;
        ConstantCacha.isReCharge = false;
    }

    /**
     * Passing null signs the user out, which the refusal test relies on. The activity-scoped
     * DynamicPageVm is marked visible before the fragment is added, and the first test expects the
     * player to be playing as soon as this returns.
     */
    private static MomentVideoFragment open(String me) throws Exception {
        LoginModel login = new LoginModel();
        login.setUid(me);
        UserInfoManager.INSTANCE.updateLoginModel(login);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ViewModelProvider(activity).get(DynamicPageVm.class).visibleLiveData().setValue(true);
        MomentVideoFragment fragment = new MomentVideoFragment();
        // commitNow attaches the fragment synchronously, so its views exist before polling starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Items in the adapter are not enough, because the layout pass that creates row 0 can lag
        // behind the data and callers read row 0 at once.
        waitFor(() -> fragment.getMCommonVideoAdapter().getItemCount() > 0 && row(fragment, 0) != null);
        return fragment;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Hands the condition to the shared poller with a 50 ms step.
        Waits.waitFor(condition, Duration.ofMillis(50));
    }

    private static View row(MomentVideoFragment fragment, int position) {
        // Gives null for a position the layout manager has not laid out, such as one scrolled off
        // screen, so callers wait for a non-null row first.
        return fragment.getRvVideoList().getLayoutManager().findViewByPosition(position);
    }

    private static int number(View row, int id) {
        // Throws NumberFormatException on empty or non-numeric text, which is why the gift check
        // waits for a non-empty count before parsing.
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString());
    }

    @Test
    public void feedPlaysAndEachControlWorks() throws Exception {
        MomentVideoFragment fragment = open("20101");
        // The first page for this user holds four videos, and the first one, 101, starts playing.
        assertEquals(4, fragment.getMCommonVideoAdapter().getItemCount());
        assertTrue(fragment.getMVideoPlayer().isPlaying());
        assertTrue(fragment.getMVideoPlayer().getUrl().endsWith("/media/101.mp4"));
        View row = row(fragment, 0);

        // Liking raises the count by one and selects the heart, and a second click restores both,
        // so the toggle is checked in each direction.
        int likes = number(row, R.id.tvLike);
        row.findViewById(R.id.ivLike).performClick();
        waitFor(() -> number(row, R.id.tvLike) == likes + 1);
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
        row.findViewById(R.id.ivLike).performClick();
        waitFor(() -> number(row, R.id.tvLike) == likes);
        assertFalse(row.findViewById(R.id.ivLike).isSelected());

        // After following, the follow button hides and the follow animation view shows, then hides
        // by itself. The flag is checked on item 3, not 0, so the follow is applied to another
        // item of the list as well.
        row.findViewById(R.id.ivFollow).performClick();
        waitFor(() -> row.findViewById(R.id.ivFollow).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(R.id.wpFollow).getVisibility());
        assertTrue(fragment.getMCommonVideoAdapter().getData().get(3).isIs_follow());
        waitFor(() -> row.findViewById(R.id.wpFollow).getVisibility() == View.GONE);

        MomentVideo video = fragment.getMCommonVideoAdapter().getData().get(0);
        int gifts = video.getGift_num();
        row.findViewById(R.id.ivGift).performClick();
        // The gift dialog fills its list asynchronously, so waiting for three children ensures the
        // second gift can be selected before sending.
        waitFor(() -> dialog(fragment) != null && dialog(fragment).getView() != null
                && ((LinearLayout) dialog(fragment).getView().findViewById(R.id.llGifts)).getChildCount() == 3);
        ((LinearLayout) dialog(fragment).getView().findViewById(R.id.llGifts)).getChildAt(1).performClick();
        dialog(fragment).getView().findViewById(R.id.tvSendGift).performClick();
        // Sending closes the dialog and updates the row's gift count, and the count is parsed only
        // once the field holds text.
        waitFor(() -> dialog(fragment) == null && ((TextView) row.findViewById(R.id.tvGiftCount)).length() > 0);
        assertEquals(gifts + 1, number(row, R.id.tvGiftCount));
        // The sent gift's animation is added under the content view, tagged with its animation
        // file path.
        assertTrue(fragment.getRecyContent().findViewWithTag("gift/car.svga") != null);

        row.findViewById(R.id.ivShare).performClick();
        waitFor(() -> "已分享".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static OutRoomGiftDialog dialog(MomentVideoFragment fragment) {
        return (OutRoomGiftDialog) fragment.getChildFragmentManager().findFragmentByTag("OutRoomGiftDialog");
    }

    @Test
    public void avatarEntersTheRoomOfALiveOwnerOnly() throws Exception {
        MomentVideoFragment fragment = open("20102");
        EnterRoomVm enterRoomVm = new ViewModelProvider(fragment).get(EnterRoomVm.class);
        // Row 0's owner has no live room, so the tap must do nothing; a fixed 300 ms idle is used
        // because there is no change to wait for.
        row(fragment, 0).findViewById(R.id.ivOwerAvatar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(enterRoomVm.getEntenModelLiveData().getValue());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Row 1's owner is live, so its avatar goes through EnterRoomVm and then starts the viewer
        // room with that owner's room.
        RecyclerView list = fragment.getRvVideoList();
        list.scrollToPosition(1);
        waitFor(() -> row(fragment, 1) != null);
        row(fragment, 1).findViewById(R.id.ivOwerAvatar).performClick();
        waitFor(() -> enterRoomVm.getEntenModelLiveData().getValue() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", room.getComponent().getClassName());
        assertEquals("room_40002", ((LiveModel) room.getParcelableExtra("liveModel")).getAvRoomId());
    }

    @Test
    public void pagingFollowsTheCursor() throws Exception {
        MomentVideoFragment fragment = open("20103");
        // Scrolling to the last of the four items requests the next page through the cursor,
        // giving seven items that end with 107. Refresh drops the cursor and brings back the first
        // page, which starts at 101.
        fragment.getRvVideoList().smoothScrollToPosition(3);
        waitFor(() -> fragment.getMCommonVideoAdapter().getItemCount() == 7);
        assertEquals("107", fragment.getMCommonVideoAdapter().getData().get(6).getId());

        fragment.getSmartRefreshHelper().refresh();
        waitFor(() -> fragment.getMCommonVideoAdapter().getItemCount() == 4);
        assertEquals("101", fragment.getMCommonVideoAdapter().getData().get(0).getId());
    }

    @Test
    public void chargeGateStopsAtTheFirstPage() throws Exception {
        // With charging on and no recharge, the feed stops at three items, and scrolling to the
        // last of them loads nothing within a second.
        ConstantCacha.isXBCharge = true;
        MomentVideoFragment gated = open("20104");
        assertEquals(3, gated.getMCommonVideoAdapter().getItemCount());
        gated.getRvVideoList().smoothScrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, gated.getMCommonVideoAdapter().getItemCount());

        // Sends a payment notification for user 40100 to the stub server. Opening as that user
        // then sets isReCharge and lifts the gate to the full page of four.
        StubServer.call(null, "api/pay/notify", "user_id=40100");
        MomentVideoFragment recharged = open("40100");
        assertTrue(ConstantCacha.isReCharge);
        assertEquals(4, recharged.getMCommonVideoAdapter().getItemCount());
    }

    @Test
    public void refusedLikeAndFollowChangeNothing() throws Exception {
        // Signed out, the like must be refused. The test idles, sleeps 300 ms of real time so
        // background work can finish, then idles again, so any reply reaches the main thread
        // before it checks that nothing changed.
        MomentVideoFragment signedOut = open(null);
        View row = row(signedOut, 0);
        int likes = number(row, R.id.tvLike);
        row.findViewById(R.id.ivLike).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(likes, number(row, R.id.tvLike));
        assertFalse(row.findViewById(R.id.ivLike).isSelected());

        // User 40001 owns the first video, so following it is refused with a toast, and both the
        // button and the follow flag stay unchanged.
        MomentVideoFragment owner = open("40001");
        View own = row(owner, 0);
        own.findViewById(R.id.ivFollow).performClick();
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivFollow).getVisibility());
        assertFalse(owner.getMCommonVideoAdapter().getData().get(0).isIs_follow());
    }
}
