/*
 * Holds the application context derived in setContext; getContext returns null until setContext
 * has run.
 */
package com.quararen.ut;

import android.content.Context;

public class AppCache {
  private static Context context;

  public static void setContext(Context appContext) {
    context = appContext.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
