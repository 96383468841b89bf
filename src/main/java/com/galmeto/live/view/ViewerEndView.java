/*
 * Overlay shown when a live ends. It inflates its own layout, shows a host name and avatar given
 * by the caller, and reports the close tap to an optional listener.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

/**
 * 直播结束页：主播头像、昵称和关闭按钮
 */
public class ViewerEndView extends FrameLayout {
    private final ImageView avatarView;
    private final TextView nameView;
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public ViewerEndView(Context context) {
        this(context, null);
    }

    public ViewerEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view makes its children part of this view, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_viewer_end, this, true);
        avatarView = findViewById(R.id.ivEndAvatar);
        nameView = findViewById(R.id.tvEndHostName);
        findViewById(R.id.tvEndClose).setOnClickListener(v -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
        // Being clickable makes the overlay take taps that would otherwise reach the room views
        // beneath it.
        setClickable(true);
    }

    public void setHostInfo(String name, String avatar) {
        nameView.setText(name);
        ImageLoader.with(getContext()).load(avatar).into(avatarView);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }
}
