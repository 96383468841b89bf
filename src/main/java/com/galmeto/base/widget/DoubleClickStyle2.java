/*
 * A text button that appears on show and hides itself SHOW_MS later.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 送礼后的连击按钮：显示 SHOW_MS 后自动收起，点一下再送一次上一个礼物
 */
public class DoubleClickStyle2 extends AppCompatTextView {
    public static final long SHOW_MS = 3000L;

    /**
     * Kept as a single instance so that removeCallbacks can cancel the pending hide.
     */
    private final Runnable hide = () -> setVisibility(View.GONE);

    public DoubleClickStyle2(Context context) {
        super(context);
    }

    public DoubleClickStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示连击按钮，重新计时 */
    public void show() {
        // Without this, the older hide would fire early: shows at 0 and 2000 ms would hide at 3000
        // instead of 5000.
        removeCallbacks(hide);
        setVisibility(View.VISIBLE);
        postDelayed(hide, SHOW_MS);
    }
}
