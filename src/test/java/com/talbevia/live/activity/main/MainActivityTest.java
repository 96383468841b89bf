/*
 * Robolectric tests for the main screen, reached the way the app reaches it. open routes to
 * /main/main through ARouter, takes the intent Robolectric recorded instead of launching it, and
 * builds MainActivity from that intent. Every test first signs in a uid and waits until the hot
 * live list has rooms and the home sub page has its config, because the draw and banner checks
 * read state that arrives with that config. Room entry is checked through nextStarted, which polls
 * the activity's started intents, and tests that change static charge flags restore them in a
 * finally block.
 */
package com.talbevia.live.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.DarkModeManager;
import com.hapi.player.video.LifecycleVideoView;
import com.quararen.ut.SpUtil;
import com.talbevia.live.R;
import com.talbevia.live.activity.main.homepage.HomeFragment;
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel;

import host.StubServer;

import java.util.List;

import static host.Waits.waitFor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import web.WebDialogFragment;

/** The main screen opened by its route /main/main, against the stub server (live rooms from the room seed; user 20009 has drawn today). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once, before any activity sends its first request to the stub server.
     */
    @BeforeClass
    public static void server() {
        StubServer.baseUrl();
    }

    private static MainActivity open(String me) throws Exception {
        LoginModel login = new LoginModel();
        login.setUid(me);
        UserInfoManager.INSTANCE.updateLoginModel(login);
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application records the started activity in Robolectric rather than
        // running it. The next line takes that intent, so the route's extras and flags reach the
        // built activity.
        ARouter.getInstance().build("/main/main").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView rooms = activity.findViewById(R.id.rvHotLive);
        // Taken from HomeFragment's own store, where the home page keeps its config.
        HomeSubPageViewModel homeVm = new ViewModelProvider(home(activity)).get(HomeSubPageViewModel.class);
        waitFor(() -> rooms.getAdapter().getItemCount() > 0 && homeVm.getHomeConfigData().getValue() != null);
        return activity;
    }

    private static Intent nextStarted(MainActivity activity) throws Exception {
        // A one-element array lets the lambda hand the found intent out. The entenModel extra is
        // required, so only an entry through the room-entering path counts.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(started[0].getSerializableExtra("entenModel"));
        return started[0];
    }


    private static HomeFragment home(MainActivity activity) {
        // The cast fails if another fragment ever fills flMainContent.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }

    @Test
    public void liveTabListsTheRoomsAndATapEntersOne() throws Exception {
        MainActivity activity = open("20001");
        RecyclerView rooms = activity.findViewById(R.id.rvHotLive);
        View first = rooms.getLayoutManager().findViewByPosition(0);
        assertEquals("小鹿", ((TextView) first.findViewById(R.id.tvLiveName)).getText().toString());

        // The video tab plays the feed (titles in the night colours in dark mode); back on the live tab it pauses.
        LifecycleVideoView player = home(activity).getMomentVideoFragment().getMVideoPlayer();
        // The player gets its URL once the video tab's feed has loaded, so the tab switch below
        // finds it ready.
        waitFor(() -> player.getUrl() != null);
        // Dark mode is saved before switching tabs, so the title colours applied on the switch are
        // the night ones: the selected title (index 1) takes color_13 and the other takes
        // color_12.
        DarkModeManager.saveDarkMode(DarkModeManager.DARK_MODE);
        ViewPager pages = activity.findViewById(R.id.vpHomePages);
        pages.setCurrentItem(1);
        assertTrue(player.isPlaying());
        // The colour changes are posted, so the looper is idled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getColor(R.color.color_13_text_night), home(activity).getTitleViews().get(1).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.color_12_text_night), home(activity).getTitleViews().get(0).getCurrentTextColor());
        pages.setCurrentItem(0);
        assertFalse(player.isPlaying());

        first.performClick();
        Intent room = nextStarted(activity);
        assertEquals("room_30001", ((LiveModel) room.getParcelableExtra("liveModel")).getAvRoomId());
        // The whole list the room came from is passed along, so its size equals the adapter's item
        // count.
        assertEquals(rooms.getAdapter().getItemCount(), ((List<?>) room.getSerializableExtra("ROOM_LIST")).size());
    }

    /** Under the charge gate (charging on, never recharged) search and follow offer the first charge instead of their pages. */
    @Test
    public void chargeGateOffersTheFirstCharge() throws Exception {
        // The activity is opened before the flags change, so its first load is ungated, and the
        // finally block keeps the flags from leaking into other tests.
        MainActivity activity = open("20001");
        try {
            ConstantCacha.isXBCharge = true;
            ConstantCacha.isReCharge = false;
            activity.findViewById(R.id.ivFouce).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FirstChargeDialog);

            // Once recharged, search opens no dialog. The earlier dialog is dismissed first so its
            // tag is free for this check.
            ConstantCacha.isReCharge = true;
            ((FirstChargeDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.ivSearch).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        } finally {
            ConstantCacha.isXBCharge = false;
            ConstantCacha.isReCharge = false;
        }
    }

    /** The daily draw shows while the user has not drawn today, and opens the draw page in a web dialog. */
    @Test
    public void dailyDrawFollowsTheConfig() throws Exception {
        MainActivity notDrawn = open("20001");
        // The fake room id comes from the loaded config.
        assertEquals("room_fake", EnvironmentConfig.fakeRoomId);
        View draw = notDrawn.findViewById(R.id.mainWebpView);
        assertEquals(View.VISIBLE, draw.getVisibility());
        draw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = home(notDrawn).getChildFragmentManager().findFragmentByTag("WebDialogFragment");
        assertTrue(dialog instanceof WebDialogFragment);
        assertEquals(WebUrlConfig.INSTANCE.getFLOWER_DRAW(),
                ((WebView) dialog.getView().findViewById(R.id.wvWeb)).getUrl());

        // User 20009 has drawn today, so the draw stays hidden, and a round trip over the tabs
        // does not bring it back.
        MainActivity drawn = open("20009");
        assertEquals(View.GONE, drawn.findViewById(R.id.mainWebpView).getVisibility());
        ViewPager pages = drawn.findViewById(R.id.vpHomePages);
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        assertEquals(View.GONE, drawn.findViewById(R.id.mainWebpView).getVisibility());

        // A failed report of the shown draw is no unhandled error.
        assertEquals(List.of(), StubServer.unhandledWhileDown(() -> home(notDrawn).refreshDailyDraw()));
    }

    /** A room stored by the live room shows the banner unless it is marked not to show. */
    @Test
    public void lastRoomBannerShowsTheStoredRoom() throws Exception {
        // The banner reads the last room stored in preferences and shows its host's name, and
        // tapping it enters that room.
        SpUtil.of("lastliveRoome").put("room",
                "{\"avRoomId\":\"room_40002\",\"chatRoomId\":\"room_40002\",\"host\":{\"uid\":\"40002\",\"username\":\"糖糖\"}}");
        MainActivity activity = open("20001");
        View banner = activity.findViewById(R.id.lastLiverRoom);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("糖糖", ((TextView) banner.findViewById(R.id.tvLastName)).getText().toString());
        banner.performClick();
        Intent room = nextStarted(activity);
        assertEquals("room_40002", ((LiveModel) room.getParcelableExtra("liveModel")).getAvRoomId());

        // The isShow flag hides the banner. With the flag restored, an empty stored room hides it
        // too.
        SpUtil.of("lastliveRoome").putBoolean("isShow", false);
        assertEquals(View.GONE, open("20001").findViewById(R.id.lastLiverRoom).getVisibility());
        SpUtil.of("lastliveRoome").putBoolean("isShow", true);
        SpUtil.of("lastliveRoome").put("room", "");
        assertEquals(View.GONE, open("20001").findViewById(R.id.lastLiverRoom).getVisibility());
    }
}
