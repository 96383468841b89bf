/*
 * Drives the album photo screen end to end under Robolectric. img() builds image wrappers against
 * the stub server, and open() routes to the screen with a list of them, builds the started
 * activity from the captured intent and returns the resumed page. The tests then read the decoded
 * bitmap width through shownWidth() to tell the thumbnail from the big image, and wait on toasts
 * and the pictures directory to check saving.
 */
package com.galmeto.imglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.ImgWatchWrap;

import host.StubServer;

import java.io.File;
import java.util.ArrayList;

import static host.Waits.waitFor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumPhotoListActivityTest {

    /**
     * Both URLs sit under the stub server's img/topic/ path, and the third constructor argument is
     * true for every image built here.
     */
    private static ImgWatchWrap img(String thumb, String big) {
        String base = StubServer.baseUrl() + "img/topic/";
        return new ImgWatchWrap(base + thumb, base + big, true);
    }

    private static PhotoFragment open(ArrayList<ImgWatchWrap> imgs, int position) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application as context only records the start; the next line pulls
        // that intent back so Robolectric can build the activity from it.
        ARouter.getInstance().build("/ImgList/albumPhotoList").withParcelableArrayList("img_lists", imgs)
                .withInt("position", position).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AlbumPhotoListActivity activity = Robolectric.buildActivity(AlbumPhotoListActivity.class, intent).setup().get();
        // The pager must already sit on the requested index after setup, or the resumed page found
        // below would be the wrong image.
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.vpPhotos)).getCurrentItem());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the current pager page is resumed, so the first resumed fragment is taken as
            // the shown photo.
            if (f.isResumed()) return (PhotoFragment) f;
        }
        throw new AssertionError("no photo shown");
    }


    private static int shownWidth(PhotoFragment photo) {
        BitmapDrawable d = (BitmapDrawable) ((android.widget.ImageView) photo.requireView().findViewById(R.id.picture_view)).getDrawable();
        // Returns 0 while no drawable is set, so the waits below keep polling until a bitmap
        // lands.
        return d == null ? 0 : d.getBitmap().getWidth();
    }

    @Test
    public void albumOpensAtTheImageWhoseButtonsLoadAndSave() throws Exception {
        ArrayList<ImgWatchWrap> imgs = new ArrayList<>();
        imgs.add(img("a_s.png", "a_b.png"));
        imgs.add(img("b_s.png", "b_b.png"));
        PhotoFragment photo = open(imgs, 1);
        // Index 1 was asked for, so the second (b_) pair is expected.
        assertTrue(photo.getImgWrap().getThumbnail().endsWith("b_s.png"));
        waitFor(() -> shownWidth(photo) == 24);

        View big = photo.requireView().findViewById(R.id.btSeeBigImg);
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());
        // The button hides at once on click, but the big image arrives later and is told apart
        // from the 24 px thumbnail by its 96 px width.
        waitFor(() -> shownWidth(photo) == 96);

        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photo.requireView().findViewById(R.id.btnSaveImg).performClick();
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // One file in the app's external pictures directory shows the save reached disk, not only
        // the toast.
        waitFor(() -> dir.list() != null && dir.list().length == 1);
    }

    @Test
    public void saveFailureToasts() throws Exception {
        ArrayList<ImgWatchWrap> imgs = new ArrayList<>();
        // The big image name has nothing served for it, so saving it is expected to end in the
        // failure toast.
        imgs.add(img("c_s.png", "gone.png"));
        PhotoFragment photo = open(imgs, 0);
        photo.requireView().findViewById(R.id.btnSaveImg).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
