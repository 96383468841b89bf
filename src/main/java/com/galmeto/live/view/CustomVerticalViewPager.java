/*
 * Turns the horizontal ViewPager into a vertical one, used to change rooms with up and down
 * swipes. It swaps touch coordinates and moves each page down instead of sideways. Paging can be
 * switched off, and on each finger-down an optional listener hears whether paging is on.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 上下滑动的 ViewPager（直播间切换房间）。可关闭滑动；每次按下时告诉监听当前能否滑动。
 */
public class CustomVerticalViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    private OnScrollCheckListener scrollCheckListener;

    public interface OnScrollCheckListener {
        void onScrollCheck(boolean scrollable);
    }

    public CustomVerticalViewPager(Context context) {
        this(context, null);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Going through the override sets up the vertical placement even when no caller
        // transformer is ever given.
        setPageTransformer(false, null);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setOnScrollCheckListener(OnScrollCheckListener listener) {
        scrollCheckListener = listener;
    }

    /** 页面竖着排：横向位移抵掉，改成纵向位移，再交给调用方的变换 */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        // At position 1 the page is moved back by one width and down by one height, so the next
        // page sits below instead of to the right.
        super.setPageTransformer(reverseDrawingOrder, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
            if (transformer != null) {
                transformer.transformPage(page, position);
            }
        });
    }

    /** 子 View（房间里左右滑的清屏页）的横向滑动不拦上下换房间的手势 */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false means no child is asked whether it can scroll sideways, so a child never
        // keeps the drag from this pager.
        return false;
    }

    /** 把纵向手势换成横向，交给 ViewPager 处理 */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps the y fraction onto x and the x fraction onto y. On a 1080×1920 view, a touch at
        // (270, 1440) becomes (810, 480).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener hears the state on every down, including when paging is off.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && scrollCheckListener != null) {
            scrollCheckListener.onScrollCheck(scrollEnabled);
        }
        if (!scrollEnabled) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again turns (810, 480) back into (270, 1440), so children still get the event
        // at its real position.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
