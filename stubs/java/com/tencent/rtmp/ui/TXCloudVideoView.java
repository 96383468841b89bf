// Stand-in for Tencent live video (com.tencent.rtmp.ui.TXCloudVideoView, not served): the view a player
// renders into; here a plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Empty, unlike the SDK view, which frees its rendering here.
     */
    public void onDestroy() {
    }
}
