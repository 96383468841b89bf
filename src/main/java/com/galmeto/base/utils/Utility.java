/*
 * Static helpers: a fallback error text, a preference key, a seconds formatter and device build
 * info.
 */
package com.galmeto.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class Utility {
  public static String getErrMsg(String msg) {
    return TextUtils.isEmpty(msg) ? "网络错误，请稍后重试" : msg;
  }

  public static String getSpiderKey() {
    return "hostConfig";
  }

  /**
   * Hours appear only when nonzero: 3725 gives 01:02:05 and 125 gives 02:05; Locale.US keeps the
   * digits ASCII.
   */
  public static String secToTime(int sec) {
    int h = sec / 3600;
    int m = sec % 3600 / 60;
    int s = sec % 60;
    return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
  }

  public static String getPhoneBrand() {
    return Build.BRAND;
  }

  public static String getBuildVersion() {
    return Build.VERSION.RELEASE;
  }
}
