/*
 * Horizontal pager for the clear-screen page and the room page, whose swiping can be turned off.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 直播间内左右滑动的 ViewPager（清屏页与房间页），可关闭左右滑动
 */
public class RoomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public RoomViewPager(Context context) {
        super(context);
    }

    public RoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, the && stops before the superclass sees the event, and false leaves
        // the touch to other views.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
