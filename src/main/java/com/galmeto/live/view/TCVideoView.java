/*
 * A plain subclass of the SDK cloud video view. Both constructors pass straight to the parent and
 * add no behaviour.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播间播放画面的视图
 */
public class TCVideoView extends TXCloudVideoView {

    public TCVideoView(Context context) {
        super(context);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
