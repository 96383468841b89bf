/*
 * Debounces clicks across the whole app: canClick is true only when 500 ms have passed since its
 * last true result.
 */
package com.quararen.ut;

import android.os.SystemClock;

public class ClickUtil {
  private static long lastClick;

  public static boolean canClick() {
    long now = SystemClock.elapsedRealtime();
    if (now - lastClick < 500) {
      return false;
    }
    lastClick = now;
    return true;
  }
}
