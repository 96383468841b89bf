/*
 * Pages an activity carousel forward on a timer and wraps from the last page back to the first. A
 * posted runnable moves one page and then reposts itself. It keeps going only while autoScroll is
 * true and the adapter has at least two pages.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 直播间活动位轮播：自动翻到下一页，到最后一页回到第一页
 */
public class CarouselViewPager extends ViewPager {
    private static final long INTERVAL_MS = 3000L;

    private boolean autoScroll;
    private double scrollDurationFactor = 1;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!autoScroll || adapter == null || adapter.getCount() < 2) {
                return;
            }
            // Each run moves one page with animation: with 3 pages, page 2 gives (2 + 1) % 3 = 0.
            // The delay scales with the factor, so a factor of 2 waits 6000 ms.
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            postDelayed(this, (long) (INTERVAL_MS * scrollDurationFactor));
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 翻页间隔的倍数 */
    public void setScrollDurationFactor(double factor) {
        this.scrollDurationFactor = factor;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (!autoScroll) {
            removeCallbacks(next);
        }
    }

    /**
     * setAutoScroll(true) must come first, because the run posted here exits at once while
     * autoScroll is false. Removing the pending run first keeps at most one in the queue.
     */
    public void startAutoScroll() {
        removeCallbacks(next);
        postDelayed(next, (long) (INTERVAL_MS * scrollDurationFactor));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
