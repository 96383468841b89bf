// Stand-in for Umeng social sharing (com.umeng.socialize.ShareAction, not served): sharing a web page to a
// platform without the platform's app. The share succeeds unless the system property "share.cancel" is true
// (the user backs out); an empty URL is an error. Callbacks come on the main thread; the last shared page
// is kept in lastShared.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static UMWeb lastShared;

    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onStart(platform);
            if (web == null || TextUtils.isEmpty(web.toUrl())) {
                if (listener != null) listener.onError(platform, new IllegalArgumentException("nothing to share"));
            } else if (Boolean.getBoolean("share.cancel")) {
                if (listener != null) listener.onCancel(platform);
            } else {
                lastShared = web;
                if (listener != null) listener.onResult(platform);
            }
        });
    }
}
