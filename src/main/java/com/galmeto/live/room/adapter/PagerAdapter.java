/*
 * Supplies one empty full-size FrameLayout page per LiveModel for the room pager. Each page gets
 * its position as its view id, so the host screen can find a page by position and put the current
 * room's views into it. Pages carry only a background of their own.
 */
package com.galmeto.live.room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;

import java.util.List;

/**
 * 上下滑动的房间列表：每个房间一页，页的 id 是它的位置，当前房间的内容由页面放进对应的页
 */
public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private List<LiveModel> data;

    public PagerAdapter(List<LiveModel> data) {
        this.data = data;
    }

    /**
     * Swapping the list triggers a full rebuild, because getItemPosition reports every page as
     * gone.
     */
    public void setData(List<LiveModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        // The id equals the position: the page at position 3 has id 3, which is how the caller
        // locates it after a swipe.
        page.setId(position);
        page.setBackgroundResource(R.drawable.live_back);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the page also detaches any room views the host placed in it.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 列表变了（拉黑移除、重新拉取）时所有页重建，页 id 与位置保持一致
        return POSITION_NONE;
    }
}
