/*
 * Logs everything under one tag; the alias methods delegate to debug or error level, and
 * String.valueOf turns a null message into the text "null".
 */
package com.quararen.logger;

import android.util.Log;

public class LogUtil {
  private static final String TAG = "LogUtil";

  public static void d(String msg) {
    Log.d(TAG, String.valueOf(msg));
  }

  public static void e(String msg) {
    Log.e(TAG, String.valueOf(msg));
  }

  public static void log(String msg) {
    d(msg);
  }

  public static void print(String msg) {
    d(msg);
  }

  public static void debug(String msg) {
    d(msg);
  }

  public static void error(String msg) {
    e(msg);
  }

  public static void warn(String msg) {
    Log.w(TAG, String.valueOf(msg));
  }
}
