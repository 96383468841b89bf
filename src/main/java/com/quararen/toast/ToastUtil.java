/*
 * Shows a short toast and does nothing when the context is null or the message is null or empty.
 */
package com.quararen.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
  public static void show(Context context, String msg) {
    if (context != null && !TextUtils.isEmpty(msg)) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
  }
}
