/*
 * Feeds an activity banner carousel. Each page is an ImageView built from the shared banner list
 * at that position, and tapping it opens a web dialog for the banner's link. The list is read live
 * and getItemPosition returns POSITION_NONE. So after the owner changes the list,
 * notifyDataSetChanged rebuilds every page from current data.
 */
package com.galmeto.live.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.WebTransportModel;
import com.quararen.imageloader.ImageLoader;

import java.util.List;

import web.WebDialogFragment;

/**
 * 直播间活动位轮播的页：图片（本地资源或网络图），点开在网页弹窗里打开活动页。列表由房间页持有，
 * 这里只读同一个列表。
 */
public class ViewLivePagerAdapter extends PagerAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * This is the same list object the owner holds; getCount and instantiateItem read it directly,
     * so it must be non-null.
     */
    private final List<BannerModel> banners;

    public ViewLivePagerAdapter(Context context, FragmentManager fragmentManager, List<BannerModel> banners, ViewPager pager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerModel banner = banners.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setContentDescription(banner.getTitle());
        // A local drawable id takes priority over the image URL. With neither, the page stays
        // blank but remains clickable.
        if (banner.getImgRes() != 0) {
            view.setImageResource(banner.getImgRes());
        } else if (!TextUtils.isEmpty(banner.getImg())) {
            ImageLoader.with(context).load(banner.getImg()).into(view);
        }
        // The banner is captured when the page is built, so a tap opens that page's banner even if
        // the list changes before the rebuild.
        view.setOnClickListener(v -> {
            WebTransportModel model = new WebTransportModel();
            model.url = banner.getHref();
            model.title = banner.getTitle();
            // The banner's flag is carried in the model's auid field.
            model.auid = banner.getFlag();
            WebDialogFragment fragment = WebDialogFragment.newInstance();
            fragment.setTransportModel(model);
            // The dialog is shown with the fragment manager given at construction.
            fragment.show(fragmentManager);
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
