package com.galmeto.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class Utility {
  /** The message to show for a failure; a generic one when it has none. */
  public static String getErrMsg(String msg) {
    return TextUtils.isEmpty(msg) ? "网络错误，请稍后重试" : msg;
  }

  /** The key the Spider looks for in the page that names the host config address. */
  public static String getSpiderKey() {
    return "hostConfig";
  }

  /** Seconds as mm:ss, or hh:mm:ss from one hour. */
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
