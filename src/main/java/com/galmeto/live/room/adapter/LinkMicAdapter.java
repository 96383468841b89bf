/*
 * Binds link-mic participants to rows with a nickname and a circle-cropped avatar. A small circle
 * placeholder shows while loading and on error. The constructor passes no data, so rows come from
 * whatever is later set on the base adapter.
 */
package com.galmeto.live.room.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

/**
 * 连麦中的用户：头像和昵称
 */
public class LinkMicAdapter extends BaseQuickAdapter<LinkMicInfoBean, BaseViewHolder> {

    public LinkMicAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkMicInfoBean item) {
        helper.setText(R.id.tvName, item.getNickname());
        ImageLoader.with(mContext).load(item.getAvatar()).placeholder(R.drawable.default_circle_small)
                .transform(new CircleCrop()).error(R.drawable.default_circle_small)
                .into((ImageView) helper.getView(R.id.ivAvatar));
    }
}
