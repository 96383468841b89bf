/*
 * A horizontal row of quick-phrase chips built from a string array. Each phrase is formatted with
 * the peer's name, and tapping a chip passes its text to the registered callback.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.R;

/**
 * 直播间里一键发给主播的快捷话：点一句就作为聊天发出去
 */
public class SendMsgView extends LinearLayout {

    public interface OnClickCallBack {
        void onClickMsg(String content);
    }

    private String peerNickName;
    private String peerId;
    private OnClickCallBack callBack;

    public SendMsgView(Context context) {
        this(context, null);
    }

    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The setters only store values; refreshShow must run afterwards for the chips to use them.
     */
    public void setPeerNickName(String peerNickName) {
        this.peerNickName = peerNickName;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    /** 按当前主播重建快捷话并显示 */
    public void refreshShow() {
        // Clearing first keeps repeated calls from duplicating chips.
        removeAllViews();
        // If both name and id are null, String.format writes the text null into the phrase.
        String name = TextUtils.isEmpty(peerNickName) ? peerId : peerNickName;
        for (String phrase : getResources().getStringArray(R.array.send_msg_phrases)) {
            // content is final, so each click sends the text built now, even if the name changes
            // later.
            final String content = String.format(phrase, name);
            TextView item = new TextView(getContext());
            item.setText(content);
            // Padding and margin are raw pixel values, not dp.
            item.setPadding(16, 8, 16, 8);
            item.setTextColor(Color.WHITE);
            item.setBackgroundResource(R.drawable.send_msg_item_bg);
            item.setOnClickListener(v -> {
                // callBack is read at click time, so a callback set after refreshShow still
                // receives clicks.
                if (callBack != null) {
                    callBack.onClickMsg(content);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 12;
            addView(item, params);
        }
        setVisibility(View.VISIBLE);
    }
}
