/*
 * Horizontal row, built in code, of a 36 dp avatar and a place text. setData fills both from a
 * TalkListBean, and a click on the row passes isMic false to the callback.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.TalkListBean;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

/**
 * The queue tab while the signed-in user is queueing: own avatar and place in the queue. A tap reports
 * it (not on the mic yet).
 */
public class TalkUpView extends LinearLayout {

    public interface Callback {
        void onQueueClick(boolean isMic);
    }

    private final ImageView avatarView;
    private final TextView placeText;
    private Callback callback;

    public TalkUpView(Context context) {
        super(context);
        setId(R.id.llTalkUp);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 36 dp in pixels: 108 px at density 3. The text's left padding is a third of that, 36 px
        // at that density.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        placeText = new TextView(context);
        placeText.setId(R.id.tvTalkPlace);
        placeText.setTextColor(getResources().getColor(R.color.linkmic_text));
        placeText.setPadding(size / 3, 0, 0, 0);
        addView(placeText);
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onQueueClick(false);
            }
        });
    }

    public void setData(TalkListBean self) {
        // The index is shown exactly as the bean gives it, with no offset: index 2 reads as place
        // 2.
        placeText.setText("排麦中，当前第" + self.getIndex() + "位");
        // The circular default image shows while loading and on failure, and CircleCrop makes the
        // loaded avatar round.
        ImageLoader.with(getContext()).load(self.getAvatar()).placeholder(R.drawable.default_circle_small)
                .transform(new CircleCrop()).error(R.drawable.default_circle_small).into(avatarView);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
