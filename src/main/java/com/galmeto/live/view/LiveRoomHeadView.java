/*
 * Fills the room header from a room model, an enter-room result, a viewer summary and a rank list,
 * and clears it when the room is left. Child views are looked up only after inflation, so the bind
 * methods work only once the layout is inflated. The follow button is the one control with state.
 * Whether it shows depends on both the mode and the followed flag, and its taps go to an optional
 * listener.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.RoomDataBean;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import java.util.List;

/**
 * 直播间头部：主播头像、昵称、关注按钮，观众数和最近的观众，贡献榜前六
 */
public class LiveRoomHeadView extends RelativeLayout {

    public interface HeadViewListener {
        void onFollowClick();
    }

    private ImageView hostAvatar;
    private TextView hostName;
    private TextView followButton;
    private TextView viewerCount;
    private TextView viewerNames;
    private TextView sixRank;
    private HeadViewListener listener;
    /** 1 观众端：显示关注按钮 */
    private int mode;

    public LiveRoomHeadView(Context context) {
        super(context);
    }

    public LiveRoomHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hostAvatar = findViewById(R.id.ivHostAvatar);
        hostName = findViewById(R.id.tvHostName);
        followButton = findViewById(R.id.tvFollow);
        viewerCount = findViewById(R.id.tvViewerCount);
        viewerNames = findViewById(R.id.tvViewerNames);
        sixRank = findViewById(R.id.tvSixRank);
        // A tap with no listener set does nothing.
        followButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFollowClick();
            }
        });
    }

    /**
     * Button visibility is worked out only when setFollowed runs, so set the mode before bindRoom
     * or setFollowed. Changing the mode later does not update the button.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHeadViewListener(HeadViewListener listener) {
        this.listener = listener;
    }

    public void bindRoom(LiveModel liveModel, EntenModel entenModel) {
        hostName.setText(liveModel.getHost().getUsername());
        // An empty avatar URL leaves whatever image the view already has; reset clears it.
        if (!TextUtils.isEmpty(liveModel.getHost().getAvatar())) {
            ImageLoader.with(getContext()).load(liveModel.getHost().getAvatar()).into(hostAvatar);
        }
        setFollowed(entenModel.isFollowed());
    }

    /** 已关注时不再显示关注按钮 */
    public void setFollowed(boolean followed) {
        // Any mode other than 1 keeps the button hidden, whatever the followed state.
        followButton.setVisibility(mode == 1 && !followed ? View.VISIBLE : View.GONE);
    }

    public void setViewers(RoomDataBean.Viewers viewers) {
        viewerCount.setText(getContext().getString(R.string.room_viewer_count, viewers.getTotal()));
        StringBuilder names = new StringBuilder();
        if (viewers.getList() != null) {
            for (LiveModel.HostBean viewer : viewers.getList()) {
                if (names.length() > 0) {
                    names.append(" ");
                }
                // Names are joined with spaces, and the uid stands in for an empty username. A
                // list of "Ann" and an unnamed viewer with uid 42 shows "Ann 42". A null list
                // shows empty text.
                names.append(TextUtils.isEmpty(viewer.getUsername()) ? viewer.getUid() : viewer.getUsername());
            }
        }
        viewerNames.setText(names);
    }

    public void setSixRank(List<String> rank) {
        // A null list clears the text.
        sixRank.setText(rank == null ? "" : TextUtils.join(" ", rank));
    }

    /** 离开房间：清掉上一个房间的内容 */
    public void reset() {
        hostName.setText("");
        hostAvatar.setImageDrawable(null);
        viewerCount.setText("");
        viewerNames.setText("");
        sixRank.setText("");
        followButton.setVisibility(View.GONE);
    }
}
