/*
 * Process-wide holder for a single spinner dialog, built with whatever context is passed to show.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 全局的“连接中”菊花，同一时间只有一个
 */
public class ConnectingDialog {
    private static final ConnectingDialog INSTANCE = new ConnectingDialog();
    private Dialog dialog;

    public static ConnectingDialog getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        // Closing the earlier dialog first keeps at most one open.
        cancelLoadingDialog();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(true);
        dialog.show();
    }

    public void cancelLoadingDialog() {
        if (dialog != null) {
            // A dialog already closed by back press is still referenced here, so dismiss runs only
            // if it is showing; the reference is cleared either way.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
