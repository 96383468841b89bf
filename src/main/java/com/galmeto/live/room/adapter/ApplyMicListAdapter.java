/*
 * Binds mic-queue entries to rows showing a 1-based position, the nickname and a circular avatar.
 * A drag handle in each row is visible only while dragEnabled is set. Pressing the handle passes
 * the row's holder to the CallBack so the owner can start a drag. Changing setDragEnabled rebinds
 * every row so handles appear or vanish together.
 */
package com.galmeto.live.room.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.TalkListBean;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import java.util.List;

/**
 * 麦序列表：序号、头像、昵称。可拖动时（管理员）每行显示拖动把手，按下把手开始拖动。
 */
public class ApplyMicListAdapter extends BaseQuickAdapter<TalkListBean, BaseViewHolder> {

    public interface CallBack {
        void onStartDrag(BaseViewHolder viewHolder);
    }

    private CallBack callBack;
    private boolean dragEnabled;

    public ApplyMicListAdapter(int layoutResId, List<TalkListBean> data) {
        super(layoutResId, data);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setDragEnabled(boolean dragEnabled) {
        if (this.dragEnabled != dragEnabled) {
            this.dragEnabled = dragEnabled;
            // Rows are rebound only on a real change, because the handle's visibility and touch
            // check are decided during convert.
            notifyDataSetChanged();
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, TalkListBean item) {
        // The index is adapter position plus one, so the first row shows "1".
        helper.setText(R.id.tvIndex, String.valueOf(helper.getAdapterPosition() + 1))
                .setText(R.id.tvName, item.getNickname())
                .setGone(R.id.ivDrag, dragEnabled);
        ImageLoader.with(mContext).load(item.getAvatar()).placeholder(R.drawable.default_circle_small)
                .transform(new CircleCrop()).error(R.drawable.default_circle_small)
                .into((ImageView) helper.getView(R.id.ivAvatar));
        // The touch listener is attached again on each bind and rechecks dragEnabled when touched.
        // It also needs a callback before it acts.
        helper.getView(R.id.ivDrag).setOnTouchListener((v, event) -> {
            if (dragEnabled && event.getAction() == MotionEvent.ACTION_DOWN && callBack != null) {
                callBack.onStartDrag(helper);
            }
            // Returning false leaves the touch unconsumed, so the handle's normal touch handling
            // still runs.
            return false;
        });
    }
}
