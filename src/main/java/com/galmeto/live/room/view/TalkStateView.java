/*
 * Text button built in code. setState picks the label and background, and the click listener
 * forwards to the callback only in state 0, so taps in other states are swallowed.
 */
package com.galmeto.live.room.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.galmeto.live.R;

/**
 * The queue tab of the mic queue dialog: 0 = "申请上麦" (tappable), 1 = queueing is on, 2 = queueing is
 * paused (both shown to the manager, not tappable).
 */
public class TalkStateView extends AppCompatTextView {

    public interface Callback {
        void onClick();
    }

    private Callback callback;
    private int state;

    public TalkStateView(Context context) {
        super(context);
        setId(R.id.tvTalkState);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.linkmic_text));
        // 12 dp converted to pixels: 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setOnClickListener(v -> {
            if (state == 0 && callback != null) {
                callback.onClick();
            }
        });
    }

    public void setState(int state) {
        this.state = state;
        if (state == 0) {
            setText("申请上麦");
            setBackgroundResource(R.drawable.linkmic_button_bg);
        } else {
            // Any state other than 0 or 1 shows the paused label.
            setText(state == 1 ? "正在排麦" : "暂停排麦");
            // Resource 0 removes the background that state 0 set.
            setBackgroundResource(0);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
