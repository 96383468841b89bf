/*
 * Robolectric tests for TopicDetailsActivity against the stub server, checking the order of posts,
 * sorting, actions on rows, navigation and deletion. Before each test, setUp resets the static
 * TopicSort to "new" and logs in as uid 10086, because the sort persists between tests and both
 * the gift and delete checks depend on who owns each post. open starts the screen through its
 * Companion.start, builds it from the captured intent and waits for the first rows. The helpers
 * read the details fragment's adapter data as space-separated authids to compare order, and take
 * views from rows that are laid out on screen.
 */
package com.quararen.moment.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.MomentModel;
import com.galmeto.base.bean.TopicBean;
import com.galmeto.base.comvm.EnterRoomVm;
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.imglist.AlbumPhotoListActivity;
import com.quararen.moment.R;
import com.quararen.moment.dynamic.widget.TopicSort;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import host.StubServer;

import java.time.Duration;
import java.util.List;

import static host.Waits.waitFor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen keeps rows 0 to 4 laid out at once, which row relies on because
 * findViewByPosition returns null for rows off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TopicDetailsActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.baseUrl();
    }

    @Before
    public void setUp() {
        // TopicSort is static, so a sort confirmed in one test would otherwise leak into the next.
        TopicSort.Companion.setSort("new");
        LoginModel login = new LoginModel();
        login.setUid("10086");
        UserInfoManager.INSTANCE.updateLoginModel(login);
    }

    private static TopicDetailsActivity open() throws Exception {
        return open("1", "周末去哪儿");
    }

    /**
     * Returns only after the list has at least one item, so callers can wait on exact ids right
     * away.
     */
    private static TopicDetailsActivity open(String id, String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TopicBean bean = new TopicBean();
        bean.setId(id);
        bean.setContent(content);
        TopicDetailsActivity.Companion.start(app, bean);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(TopicDetailsActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static List<MomentModel> posts(TopicDetailsActivity activity) {
        return activity.getDetailsFragment().getAdapter().getData();
    }

    /**
     * Joins authids with spaces and trims the end, so five posts read as "m7 m6 m5 m4 m3" and an
     * empty list reads as "".
     */
    private static String authids(TopicDetailsActivity activity) {
        StringBuilder ids = new StringBuilder();
        for (MomentModel m : posts(activity)) ids.append(m.getAuthid()).append(' ');
        return ids.toString().trim();
    }


    private static void waitForIds(TopicDetailsActivity activity, String ids) throws Exception {
        waitFor(() -> authids(activity).equals(ids));
    }

    /**
     * Throws a NullPointerException if the row at position is not laid out; callers take rows that
     * are visible.
     */
    private static View row(TopicDetailsActivity activity, int position, int id) {
        return list(activity).getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    /**
     * Counts the fragment's child BasePNdialogFragment instances; a gift dialog is expected to be
     * added there.
     */
    private static long giftDialogs(Fragment fragment) {
        return fragment.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof BasePNdialogFragment).count();
    }

    @Test
    public void topicShowsItsPostsNewestFirstAndPagesOn() throws Exception {
        TopicDetailsActivity activity = open();
        assertEquals("周末去哪儿", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        // The first page holds the five newest posts; loading more appends m2 and m1 in the same
        // order.
        waitForIds(activity, "m7 m6 m5 m4 m3");
        assertEquals("#周末去哪儿", ((TextView) row(activity, 0, R.id.tvTopic)).getText().toString());

        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitForIds(activity, "m7 m6 m5 m4 m3 m2 m1");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // (ClickUtil takes one tap per 500 ms)
        Toolbar bar = activity.findViewById(R.id.tool_bar);
        // The toolbar's navigation button is an ImageButton child, and clicking it must finish the
        // activity.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortIsAppliedOnConfirmOnly() throws Exception {
        TopicDetailsActivity activity = open();
        waitForIds(activity, "m7 m6 m5 m4 m3");
        View pop = activity.findViewById(R.id.pop_layout);
        View toggle = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.menu_item).getActionView();

        // Choosing like and then closing the pop through the exterior area must hide it and leave
        // the sort at "new".
        toggle.performClick();
        assertEquals(View.VISIBLE, pop.getVisibility());
        pop.findViewById(R.id.like).performClick();
        pop.findViewById(R.id.exterior).performClick();
        // Lets the one-tap window pass so the next toggle tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, pop.getVisibility());
        assertEquals("new", TopicSort.Companion.getSort());

        toggle.performClick();
        pop.findViewById(R.id.like).performClick();
        // Only confirm applies the choice, and the list reloads in the like order the server
        // returns.
        pop.findViewById(R.id.confirm).performClick();
        assertEquals("like", TopicSort.Companion.getSort());
        waitForIds(activity, "m5 m2 m6 m1 m7");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        toggle.performClick();
        pop.findViewById(R.id.newest).performClick();
        pop.findViewById(R.id.confirm).performClick();
        waitForIds(activity, "m7 m6 m5 m4 m3");
    }

    @Test
    public void likeFollowAndGiftActOnTheRow() throws Exception {
        TopicDetailsActivity activity = open();
        waitForIds(activity, "m7 m6 m5 m4 m3");
        // Liking moves the count from 2 to 3 and selects the view; liking again returns it to 2.
        TextView like = (TextView) row(activity, 0, R.id.tvLike);
        like.performClick();
        waitFor(() -> like.isSelected());
        assertEquals("3", like.getText().toString());
        assertEquals(View.VISIBLE, row(activity, 0, R.id.like_animation).getVisibility());
        like.performClick();
        waitFor(() -> !like.isSelected());
        assertEquals("2", like.getText().toString());

        // The follow button stays visible right after the follow succeeds and hides only after
        // 1500 ms.
        View follow = row(activity, 1, R.id.follow_webp);
        follow.performClick();
        waitFor(() -> posts(activity).get(1).getIsfollow());
        assertEquals(View.VISIBLE, follow.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, follow.getVisibility());

        Fragment fragment = activity.getDetailsFragment();
        // Row 3 is the logged-in user's own post, so gifting gives a toast and adds no dialog; row
        // 0 belongs to someone else and opens exactly one.
        row(activity, 3, R.id.tvGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能给自己赠送礼物", ShadowToast.getTextOfLatestToast());
        assertEquals(0, giftDialogs(fragment));
        row(activity, 0, R.id.tvGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, giftDialogs(fragment));
    }

    /**
     * On the shorter screen, scrolling moves the clicked rows off screen before their answers come
     * back.
     */
    @Test
    @Config(qualifiers = "w360dp-h700dp")
    public void likeAndFollowAnswersForRowsScrolledAwayShowNoError() throws Exception {
        TopicDetailsActivity activity = open();
        waitForIds(activity, "m7 m6 m5 m4 m3");
        list(activity).scrollBy(0, 10000);
        row(activity, 3, R.id.tvLike).performClick();
        row(activity, 4, R.id.follow_webp).performClick();
        list(activity).scrollBy(0, -10000);
        // Confirms that row 3 has no view when its answer lands, so the update reaches only the
        // data and must raise no error toast.
        assertNull(list(activity).getLayoutManager().findViewByPosition(3));
        waitFor(() -> posts(activity).get(3).isIs_like() && posts(activity).get(4).getIsfollow());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicTagImageAndLiveAvatarOpenTheirPages() throws Exception {
        TopicDetailsActivity activity = open();
        waitForIds(activity, "m7 m6 m5 m4 m3");
        // The topic tag opens another topic details screen for the same topic id.
        row(activity, 0, R.id.tvTopic).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", ((TopicBean) topic.getParcelableExtra("topicBean")).getId());

        // The click on ivImg1 opens the album at index 1, the post's second image.
        row(activity, 3, R.id.ivImg1).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPhotoListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("position", -1));
        List<ImgWatchWrap> imgs = album.getParcelableArrayListExtra("img_lists");
        assertTrue(imgs.get(1).getHighQuality().endsWith("img/topic/a_b.png"));

        row(activity, 4, R.id.ivAvatar).performClick();
        // The live avatar starts room entry through the EnterRoomVm scoped to the details
        // fragment, so a value on its LiveData proves the click went through.
        EnterRoomVm enter = new ViewModelProvider(activity.getDetailsFragment()).get(EnterRoomVm.class);
        waitFor(() -> enter.getEntenModelLiveData().getValue() != null);
    }

    @Test
    public void moreDialogDeletesOwnPost() throws Exception {
        // Topic 2 holds m9, which belongs to the logged-in user, and m8, which does not; the other
        // user's post hides delete and deleting the own post leaves only m8.
        TopicDetailsActivity activity = open("2", "唱歌");
        waitForIds(activity, "m9 m8");
        row(activity, 1, R.id.flMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyDynamicMoreDialog other = (MyDynamicMoreDialog) activity.getDetailsFragment().getChildFragmentManager().findFragmentByTag("MyDynamicMoreDialog");
        assertEquals(View.GONE, other.getView().findViewById(R.id.tvDelete).getVisibility());
        other.dismiss();

        row(activity, 0, R.id.flMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyDynamicMoreDialog mine = (MyDynamicMoreDialog) activity.getDetailsFragment().getChildFragmentManager().findFragmentByTag("MyDynamicMoreDialog");
        mine.getView().findViewById(R.id.tvDelete).performClick();
        waitForIds(activity, "m8");
    }
}
