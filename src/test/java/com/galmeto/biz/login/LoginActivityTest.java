/*
 * Robolectric tests that drive LoginActivity against StubServer: the consent dialog, Weixin and
 * one-key phone login, the agreement pages and the back button. Each test opens the screen with a
 * chosen consent flag and waits for the version tip. It then works through dialogs found by tag
 * and text, and checks toasts, started activities and the user stored in UserInfoManager. Two
 * system properties steer the phone-login outcome.
 */
package com.galmeto.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quararen.ut.SpUtil;
import com.talbevia.live.activity.splash.SplashActivity;

import host.StubServer;
import web.WebActivity;


import static host.Waits.waitFor;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.baseUrl();
    }

    @After
    public void clearStandIns() {
        // Clearing both properties after every test keeps one test's phone-login setting from
        // leaking into the next.
        System.clearProperty("phonelogin.number");
        System.clearProperty("phonelogin.error");
    }

    private static LoginActivity open(boolean agreed) throws Exception {
        // The flag is written before the activity exists, so it is in place from the start. Tests
        // that pass false then find a ProtocolDialog.
        SpUtil.of("protocolConfig").putBoolean("isReadProtocol", agreed);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the started intent on the shadow application, so building an
        // activity from that intent is what creates LoginActivity.
        ARouter.getInstance().build("/login/login").navigation(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> tip(login, "修复已知问题，优化直播体验") != null); // the server's version 2 is newer than the app's 1
        return login;
    }


    private static DialogFragment dialog(LoginActivity activity, String tag, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dialog matches on tag, must still be added and not being removed, and, when text
            // is given, its tvTipContent must contain that text. The ProtocolDialog lookups pass
            // null, so they match on tag alone.
            if (f instanceof DialogFragment && tag.equals(f.getTag()) && f.isAdded() && !f.isRemoving()
                    && (text == null || ((TextView) f.requireView().findViewById(R.id.tvTipContent)).getText().toString().contains(text))) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static DialogFragment tip(LoginActivity activity, String text) {
        return dialog(activity, "CommonTipDialog", text);
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Idling runs the work posted by the click, such as dismissing this dialog or showing the
        // next one, before the test looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatLoginWithConsentOpensMainAndTheNextStartLogsInAutomatically() throws Exception {
        LoginActivity login = open(false);
        click(dialog(login, "ProtocolDialog", null), R.id.tvProtocolAgree);
        assertTrue(((CheckBox) login.findViewById(R.id.cb_start_btn_agreement)).isChecked());

        login.findViewById(R.id.loginByWeixin).performClick();
        assertTrue(login.getLoadDialog().isShowing());
        // Finishing is the success signal: MainActivity is the next started screen, and the stored
        // user id is the one StubServer logs in.
        waitFor(login::isFinishing);
        assertEquals("com.talbevia.live.activity.main.MainActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10086", UserInfoManager.INSTANCE.getUserId());

        // A new SplashActivity in the same process still has the login above stored. Clicking its
        // countdown view once it shows leads to MainActivity without passing through login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(com.talbevia.live.R.id.cdvTime).isShown());
        splash.findViewById(com.talbevia.live.R.id.cdvTime).performClick();
        assertEquals("com.talbevia.live.activity.main.MainActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConsentEachButtonAsksAndDisagreeingShowsTheTip() throws Exception {
        LoginActivity login = open(false);
        click(dialog(login, "ProtocolDialog", null), R.id.tvProtocolDisagree);
        assertNotNull(tip(login, "若不同意协议则无法继续登录哦"));
        assertFalse(((CheckBox) login.findViewById(R.id.cb_start_btn_agreement)).isChecked());

        // Without consent, the phone button asks for consent again instead of logging in. Refusing
        // again keeps the stored flag false and starts no activity.
        login.findViewById(R.id.btnPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog(login, "ProtocolDialog", null), R.id.tvProtocolDisagree);
        assertFalse(SpUtil.of("protocolConfig").getBoolean("isReadProtocol", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void oneKeyLoginFailuresShowTheNewUserDialogOrAToastThenTheBoundNumberLogsIn() throws Exception {
        // This phonelogin.number makes one-key login end in the new-user tip, with the loading
        // dialog already hidden.
        System.setProperty("phonelogin.number", "13900000000");
        LoginActivity login = open(true);
        login.findViewById(R.id.btnPhone).performClick();
        waitFor(() -> tip(login, "尊贵的新用户") != null);
        assertFalse(login.getLoadDialog().isShowing());

        // The number x ends in a verification-failure toast, and the screen stays open.
        System.setProperty("phonelogin.number", "x");
        login.findViewById(R.id.btnPhone).performClick();
        waitFor(() -> "登录失败\n一键登录校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // With phonelogin.error also set, the error code decides the result: the toast carries
        // 1022 and no screen starts.
        System.setProperty("phonelogin.error", "1022");
        login.findViewById(R.id.btnPhone).performClick();
        waitFor(() -> "one-key login failed (1022)".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The watch-minute figure is read from StubServer before logging in, so the login model's
        // watch medal can be compared with it afterwards.
        int watched = new Gson().fromJson(StubServer.call(null, "api/liveroom/watchMinute", "user_id=10086&roomId=room_30001"), JsonObject.class).get("data").getAsInt();
        clearStandIns(); // the SIM's number 13800138000 is bound to 10086
        // With both properties cleared, one-key login completes and fills UserInfoManager with the
        // id, name and watch medal from the server.
        login.findViewById(R.id.btnPhone).performClick();
        waitFor(login::isFinishing);
        assertEquals("10086", UserInfoManager.INSTANCE.getUserId());
        assertEquals("小明", UserInfoManager.INSTANCE.getUserName());
        assertEquals(watched, UserInfoManager.INSTANCE.getLoginModel().getMedals().getWatch());
    }

    @Test
    public void agreementPagesFollowTheLocaleAndBackLeavesTheApp() throws Exception {
        LoginActivity login = open(true);
        // The privacy link starts WebActivity with the model under web_transport_model, the key
        // WebActivity reads. Under the default qualifiers its URL ends in privacy_hk.html, and the
        // web screen built from that intent shows the same title and URL.
        login.findViewById(R.id.tvUserPrivate).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        WebTransportModel page = (WebTransportModel) web.getSerializableExtra("web_transport_model");
        assertEquals("隐私声明", page.title);
        assertEquals(StubServer.baseUrl() + "web/privacy_hk.html", page.url);
        WebActivity shown = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("隐私声明", ((TextView) shown.findViewById(R.id.tvWebTitle)).getText().toString());
        assertEquals(page.url, ((WebView) shown.findViewById(R.id.wvWeb)).getUrl());

        // After zh-rCN is set, the agreement link is expected to point to protocol_ch.html.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        login.findViewById(R.id.tvUserAgreement).performClick();
        page = (WebTransportModel) shadowOf(login).getNextStartedActivity().getSerializableExtra("web_transport_model");
        assertEquals(StubServer.baseUrl() + "web/protocol_ch.html", page.url);

        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
