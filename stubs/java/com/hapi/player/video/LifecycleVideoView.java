// Stand-in for the hapi player library's com.hapi.player.video.LifecycleVideoView (not served):
// no decoder; setUp remembers the URL, startPlay of a non-empty URL reports playing, pause/stop end it.
package com.hapi.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LifecycleVideoView extends FrameLayout {
    private String url;
    private boolean playing;

    public LifecycleVideoView(Context context) {
        super(context);
    }

    public LifecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url) {
        this.url = url;
        playing = false;
    }

    public String getUrl() {
        return url;
    }

    public void startPlay() {
        playing = url != null && !url.isEmpty();
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
