// Stand-in for the hapi player library's list player com.hapi.player.video.list.LifeCircleListVideoPlayer
// (not served): no decoder; it only knows whether it plays.
package com.hapi.player.video.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LifeCircleListVideoPlayer extends FrameLayout {
    private boolean playing;

    public LifeCircleListVideoPlayer(Context context) {
        super(context);
    }

    public LifeCircleListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlaying() {
        return playing;
    }

    private String url;

    public void setUp(String url) {
        this.url = url;
        playing = false;
    }

    public void startPlay() {
        playing = url != null && !url.isEmpty();
    }

    public void stop() {
        playing = false;
    }
}
