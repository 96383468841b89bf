/*
 * Wraps a fixed layout with title, message, confirm and cancel views, all looked up once in the
 * constructor. Both buttons dismiss first and then notify the single OnClickListener, the one set
 * last, if there is one. Callers fill in the texts and then call showNotice or showDialog. Those
 * two differ only in whether the back key and outside taps may close the dialog.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;

/**
 * 直播间里的确认/提示框：标题、内容、确定和取消。空的标题不显示，空的按钮文字保留默认文字。
 */
public class CustomDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView confirmView;
    private final TextView cancelView;
    private OnClickListener listener;

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    public CustomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_room_custom);
        titleView = findViewById(R.id.tvCustomDialogTitle);
        messageView = findViewById(R.id.tvCustomDialogMessage);
        confirmView = findViewById(R.id.tvCustomDialogConfirm);
        cancelView = findViewById(R.id.tvCustomDialogCancel);
        // Dismissal comes before the callback, so the listener runs with the dialog already
        // closing.
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // An empty or null title hides the title view, and a later non-empty title shows it again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setConfirmText(String text) {
        // Empty text keeps the layout's default label instead of blanking the button.
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
    }

    public void hideCancelButton() {
        // Nothing on this class shows the cancel button again once it is hidden.
        cancelView.setVisibility(View.GONE);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** 提示：只能点按钮关闭 */
    public void showNotice() {
        // With cancelable false, the back key is blocked too, so only a button closes it.
        setCancelable(false);
        show();
    }

    /** 询问：点外面也能关闭 */
    public void showDialog() {
        // A close by back key or outside tap calls neither onConfirm nor onCancel.
        setCancelable(true);
        show();
    }
}
