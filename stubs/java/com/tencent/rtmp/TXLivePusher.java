// Stand-in for Tencent live video (com.tencent.rtmp.TXLivePusher, not served): no encoder. startPusher of a
// non-empty URL remembers it and reports PUSH_EVT_PUSH_BEGIN to the push listener on the main thread;
// custom video frames are taken while pushing; stopPusher ends it.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TXLivePusher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private boolean mute;
    private boolean mirror;
    private String pushUrl;
    private boolean pushing;
    private int session;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        final int started = ++session;
        mainHandler.post(() -> {
            if (started == session && listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", "push begin: " + pushUrl);
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, param);
            }
        });
        return 0;
    }

    public void stopPusher() {
        session++;
        pushing = false;
    }

    /**
     * format, width and height are not checked and the frame is discarded, whereas the SDK encodes
     * and sends it.
     */
    public int sendCustomVideoData(byte[] data, int format, int width, int height) {
        if (!pushing || data == null) {
            return -1;
        }
        return 0;
    }

    public boolean isPushing() {
        return pushing;
    }

    public String getPushUrl() {
        return pushUrl;
    }
}
