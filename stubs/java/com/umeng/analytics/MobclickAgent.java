// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
  /**
   * Umeng tracks sessions here.
   */
  public static void onPause(Context context) {
  }

  public static void onResume(Context context) {
  }
}
