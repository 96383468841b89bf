// Stand-in for the carrier one-key login SDK (com.phone.live.phonelogin.OauthManager, not served): no
// carrier and no consent page here. The SIM's number is the system property "phonelogin.number"
// (default 13800138000; "" = no SIM). prepareNumber succeeds when there is a number; oneKeyLogin hands back
// the token "onekey:<number>", unless "phonelogin.error" is set: a number there fails with that code,
// "other" acts as if the user chose another login. Callbacks come on the main thread.
package com.phone.live.phonelogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OauthManager {
    public interface PrepareNumCallBack {
        void onPrepareSuccess();

        void onPrepareFailed(int code, String msg);
    }

    public interface OauthCallBack {
        void onTokenSuccess(String accessToken);

        void onTokenFailed(int code, String msg);
    }

    public static final int CODE_NO_SIM = 2001;

    private static final OauthManager INSTANCE = new OauthManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OauthManager getInstance() {
        return INSTANCE;
    }

    private static String number() {
        return System.getProperty("phonelogin.number", "13800138000");
    }

    public void prepareNumber(Context context, final PrepareNumCallBack callback) {
        final String number = number();
        main.post(() -> {
            if (number.isEmpty()) {
                callback.onPrepareFailed(CODE_NO_SIM, "no SIM card");
            } else {
                callback.onPrepareSuccess();
            }
        });
    }

    public void oneKeyLogin(Activity activity, int uiType, final ConfigUtils.OtherLoginCallBack otherLogin,
                            final OauthCallBack callback) {
        final String number = number();
        final String error = System.getProperty("phonelogin.error", "");
        main.post(() -> {
            if ("other".equals(error)) {
                otherLogin.onOtherLogin();
            } else if (!error.isEmpty()) {
                callback.onTokenFailed(Integer.parseInt(error), "one-key login failed (" + error + ")");
            } else if (number.isEmpty()) {
                callback.onTokenFailed(CODE_NO_SIM, "no SIM card");
            } else {
                callback.onTokenSuccess("onekey:" + number);
            }
        });
    }
}
