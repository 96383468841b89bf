// Stand-in for Tencent live video (com.tencent.rtmp.TXLivePushConfig, not served): pusher settings, kept.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Setters only store values nothing reads; the SDK's pusher applies these settings to its capture
 * and encoding.
 */
public class TXLivePushConfig {
    private Bitmap pauseImg;
    private int videoFPS;
    private boolean touchFocus;
    private boolean autoAdjustBitrate;
    private int minVideoBitrate;
    private int maxVideoBitrate;
    private int pauseFlag;
    private int videoResolution;
    private boolean aec;
    private int customModeType;

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setAutoAdjustBitrate(boolean auto) {
        autoAdjustBitrate = auto;
    }

    public void setMinVideoBitrate(int kbps) {
        minVideoBitrate = kbps;
    }

    public void setMaxVideoBitrate(int kbps) {
        maxVideoBitrate = kbps;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }

    public void setCustomModeType(int type) {
        customModeType = type;
    }
}
