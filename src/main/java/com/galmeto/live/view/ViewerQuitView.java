/*
 * Overlay shown before a viewer leaves the room. It shows the current host, offers leave and stay
 * buttons, and loads the room list to suggest one other room. Each of the three actions goes to
 * its own optional listener, and a tap with no listener does nothing. The suggestion appears only
 * after the list request answers. Picking it hides this overlay before the chosen room is
 * reported.
 */
package com.galmeto.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.imageloader.ImageLoader;

/**
 * 退出直播间前的挽留页：当前主播、退出、继续观看，和一个可以换过去的房间
 */
public class ViewerQuitView extends FrameLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView recommendView;
    private ClickBackListener clickBackListener;
    private ClickBackViewListener clickBackViewListener;
    private OnRoomClickListener onRoomClickListener;

    /** 退出直播间 */
    public interface ClickBackListener {
        void onClickBack();
    }

    /** 回到直播间继续观看 */
    public interface ClickBackViewListener {
        void onClickBackView();
    }

    /** 换到推荐的房间 */
    public interface OnRoomClickListener {
        void onRoomClick(LiveModel model);
    }

    public ViewerQuitView(Context context) {
        this(context, null);
    }

    public ViewerQuitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_viewer_quit, this, true);
        avatarView = findViewById(R.id.ivQuitAvatar);
        nameView = findViewById(R.id.tvQuitHostName);
        recommendView = findViewById(R.id.tvQuitRecommend);
        findViewById(R.id.tvQuitExit).setOnClickListener(v -> {
            if (clickBackListener != null) {
                clickBackListener.onClickBack();
            }
        });
        findViewById(R.id.tvQuitStay).setOnClickListener(v -> {
            if (clickBackViewListener != null) {
                clickBackViewListener.onClickBackView();
            }
        });
        // Clickable so taps on the overlay don't fall through to the room behind it.
        setClickable(true);
    }

    public void setClickBackListener(ClickBackListener listener) {
        clickBackListener = listener;
    }

    public void setClickBackViewListener(ClickBackViewListener listener) {
        clickBackViewListener = listener;
    }

    public void setOnRoomClickListener(OnRoomClickListener listener) {
        onRoomClickListener = listener;
    }

    /** 显示当前主播，并从房间列表里找一个别的房间推荐 */
    @SuppressLint("CheckResult")
    public void showHost(LiveModel.HostBean host, String roomId) {
        nameView.setText(host.getUsername());
        ImageLoader.with(getContext()).load(host.getAvatar()).into(avatarView);
        // Hidden first so an earlier suggestion is not shown while the new request is pending, or
        // when it finds no room.
        recommendView.setVisibility(View.GONE);
        // Asks for the list with an empty type and the logged-in user's id. A failed request only
        // prints the stack trace and leaves the suggestion hidden.
        ReposityManager.getInstance().getReposity(RoomReposity.class).liveList("", UserInfoManager.INSTANCE.getUserId()).subscribe(list -> {
            for (LiveModel model : list) {
                // Takes the first room that has a host, has a different room id and is not marked
                // secret. The break stops the loop at that room.
                if (model.getHost() != null && !model.getAvRoomId().equals(roomId) && !model.isSecret()) {
                    recommendView.setText(model.getHost().getUsername());
                    recommendView.setVisibility(View.VISIBLE);
                    recommendView.setOnClickListener(v -> {
                        setVisibility(View.GONE);
                        if (onRoomClickListener != null) {
                            onRoomClickListener.onRoomClick(model);
                        }
                    });
                    break;
                }
            }
        }, Throwable::printStackTrace);
    }
}
