// Stand-in for Umeng social sign-in (com.umeng.socialize.UMShareAPI, not served): WeChat/QQ authorisation
// without the platforms' apps. The signed-in platform account is the system property "signin.account"
// (default "demo"); the auth code handed back is "<platform>-<account>" (e.g. "weixin-demo"), the same
// each time for the same account. "signin.cancel"=true makes the user cancel instead. Callbacks come on
// the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String account = System.getProperty("signin.account", "demo");
        final boolean cancel = Boolean.getBoolean("signin.cancel");
        main.post(() -> {
            listener.onStart(platform);
            if (cancel) {
                listener.onCancel(platform, ACTION_AUTHORIZE);
                return;
            }
            Map<String, String> data = new HashMap<>();
            // Only a code is handed back, whereas Umeng returns the user's profile fields.
            data.put("code", platform.name().toLowerCase(Locale.ROOT) + "-" + account);
            listener.onComplete(platform, ACTION_AUTHORIZE, data);
        });
    }

    /**
     * Empty: results are posted directly by getPlatformInfo, whereas Umeng needs this call to
     * finish a sign-in done in the platform's app.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
