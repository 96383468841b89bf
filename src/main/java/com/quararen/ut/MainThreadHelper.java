/*
 * Posts, delays and cancels Runnables through one shared main-looper Handler, so any thread can
 * schedule main-thread work. removeCallbacks needs the same Runnable instance.
 */
package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {
  private static final Handler HANDLER = new Handler(Looper.getMainLooper());

  public static void post(Runnable runnable) {
    HANDLER.post(runnable);
  }

  public static void postDelayed(Runnable runnable, long delayMillis) {
    HANDLER.postDelayed(runnable, delayMillis);
  }

  public static void removeCallbacks(Runnable runnable) {
    HANDLER.removeCallbacks(runnable);
  }
}
