// Stand-in for Tencent live video (com.tencent.rtmp.TXLivePlayer, not served): no decoder. startPlay of a
// non-empty URL remembers it and reports PLAY_EVT_PLAY_BEGIN to the play listener on the main thread;
// stopPlay ends it (a begin not yet reported is dropped).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private int renderRotation;
    private int renderMode;
    private String playUrl;
    private boolean playing;
    private boolean paused;
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * playType is ignored here; the SDK chooses the stream protocol by it.
     */
    public int startPlay(String url, int playType) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        playUrl = url;
        playing = true;
        final int started = ++session;
        mainHandler.post(() -> {
            if (started == session && listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", "play begin: " + playUrl);
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored, as nothing is ever drawn into the player view.
     */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        playing = false;
        paused = false;
        return 0;
    }

    /**
     * Only the flags change here; no stream is held, so nothing is actually paused.
     */
    public void pause() {
        paused = playing;
        playing = false;
    }

    public void resume() {
        playing = paused;
        paused = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
