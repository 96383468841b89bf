/*
 * One test walks the splash screen's first launch. A consent dialog appears before any login is
 * loaded, and agreeing stores consent and requests permissions; then the boot image and the
 * countdown show. Tapping the countdown with no login opens the login screen and finishes the
 * splash. After the activity is destroyed, the test waits for the open-live switch to be set
 * again.
 */
package com.talbevia.live.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.galmeto.base.env.ConstantCacha;

import com.quararen.ut.SpUtil;
import com.talbevia.live.R;

import host.StubServer;

import java.util.Arrays;


import static host.Waits.waitFor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once, so the stub server is ready before the splash sends its first request.
        StubServer.baseUrl();
    }


    /** Nothing loads before consent; then the storage and phone permissions are asked, and the switch fetched on leaving is kept. */
    @Test
    public void firstLaunchAsksConsentShowsBootImageAndATapSkipsToLogin() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        SplashViewModel vm = new ViewModelProvider(splash).get(SplashViewModel.class);
        View countDown = splash.findViewById(R.id.cdvTime);
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("ProtocolDialog") != null);
        // The login model stays empty while the consent dialog is up.
        assertNull(vm.getLoginModelLiveData().getValue());

        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("ProtocolDialog");
        consent.requireView().findViewById(R.id.tvProtocolAgree).performClick();
        assertTrue(SpUtil.of("protocolConfig").getBoolean("isReadProtocol", false));
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)));
        waitFor(() -> countDown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivCover).getVisibility());

        // Cleared first, so the final wait proves the switch was set again on leaving rather than
        // left over from before.
        ConstantCacha.isShowOpenLive = false;
        countDown.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.galmeto.biz.login.LoginActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Drives the finishing splash through to destroy, since the switch is fetched on leaving.
        controller.pause().stop().destroy();
        waitFor(() -> ConstantCacha.isShowOpenLive);
    }
}
