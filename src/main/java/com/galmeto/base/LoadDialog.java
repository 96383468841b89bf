/*
 * Loading dialog built in code: a centred spinner over an optional message line.
 */
package com.galmeto.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadDialog extends Dialog {
  private final TextView messageView;

  public LoadDialog(Context context) {
    super(context);
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setGravity(Gravity.CENTER);
    content.addView(new ProgressBar(context));
    messageView = new TextView(context);
    content.addView(messageView);
    setContentView(content);
    // Only outside touches are turned off here, so a back press still cancels the dialog.
    setCanceledOnTouchOutside(false);
  }

  /**
   * Can be called repeatedly: it updates the text each time but calls show() only when the dialog
   * is hidden. A null or empty message hides the text line.
   */
  public void showOnce(String msg) {
    messageView.setText(msg);
    messageView.setVisibility(msg == null || msg.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    if (!isShowing()) {
      show();
    }
  }
}
