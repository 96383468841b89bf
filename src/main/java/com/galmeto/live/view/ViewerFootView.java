/*
 * Bottom action bar for viewers. Each button passes its tap to one listener, and taps made before
 * a listener is set are dropped. The bar also shows and hides a task red dot and a send-gift hint.
 * The gift button is the only one with a local effect: it hides the hint before it reports the
 * tap.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.live.R;

/**
 * 观众端底部按钮：聊天、菜单、分享、任务、更多、花田、礼物；任务红点、公告点，以及送礼提示
 */
public class ViewerFootView extends LinearLayout {

    public interface FootTabCallListener {
        void onChatClick();

        void onMenuClick();

        void onShareClick();

        void onTaskClick();

        void onMoreClick();

        void onFlowerFieldClick();

        void onGiftClick();
    }

    /**
     * These two fields are public, so code outside the class reads them directly. noticeView is
     * only looked up here.
     */
    public View giftView;
    public View noticeView;
    private View taskDot;
    private View sendGiftTip;
    private FootTabCallListener listener;

    public ViewerFootView(Context context) {
        this(context, null);
    }

    public ViewerFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_viewer_foot, this, true);
        giftView = findViewById(R.id.ivFootGift);
        noticeView = findViewById(R.id.vFootNotice);
        taskDot = findViewById(R.id.vTaskDot);
        sendGiftTip = findViewById(R.id.tvSendGiftTip);
        findViewById(R.id.ivFootChat).setOnClickListener(v -> {
            if (listener != null) listener.onChatClick();
        });
        findViewById(R.id.ivFootMenu).setOnClickListener(v -> {
            if (listener != null) listener.onMenuClick();
        });
        findViewById(R.id.ivFootShare).setOnClickListener(v -> {
            if (listener != null) listener.onShareClick();
        });
        findViewById(R.id.ivFootTask).setOnClickListener(v -> {
            if (listener != null) listener.onTaskClick();
        });
        findViewById(R.id.ivFootMore).setOnClickListener(v -> {
            if (listener != null) listener.onMoreClick();
        });
        findViewById(R.id.ivFootFlower).setOnClickListener(v -> {
            if (listener != null) listener.onFlowerFieldClick();
        });
        giftView.setOnClickListener(v -> {
            // Hiding comes first, so the hint goes away even when no listener is set.
            sendGiftTip.setVisibility(View.GONE);
            if (listener != null) listener.onGiftClick();
        });
    }

    public void setFootTabListener(FootTabCallListener listener) {
        this.listener = listener;
    }

    /** pk 等面板展开时收起底部按钮 */
    public void setShowState(boolean panelShown) {
        // Hides the whole bar rather than single buttons, and GONE also frees its layout space.
        setVisibility(panelShown ? View.GONE : View.VISIBLE);
    }

    public void setTaskDotVisible(boolean visible) {
        taskDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 礼物按钮上的"送个礼物吧"，点礼物按钮后收起 */
    public void showSendGiftTip() {
        // The hint stays up until the gift button is tapped; nothing else in this class hides it.
        sendGiftTip.setVisibility(View.VISIBLE);
    }
}
