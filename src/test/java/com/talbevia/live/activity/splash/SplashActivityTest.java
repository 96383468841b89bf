package com.talbevia.live.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.quararen.ut.SpUtil;
import com.talbevia.live.R;

import host.StubServer;


import static host.Waits.waitFor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.baseUrl();
    }


    @Test
    public void firstLaunchAsksConsentShowsBootImageAndATapSkipsToLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View countDown = splash.findViewById(R.id.cdvTime);
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("ProtocolDialog") != null
                && countDown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivCover).getVisibility());

        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("ProtocolDialog");
        consent.requireView().findViewById(R.id.tvProtocolAgree).performClick();
        assertTrue(SpUtil.of("protocolConfig").getBoolean("isReadProtocol", false));

        countDown.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.galmeto.biz.login.LoginActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
