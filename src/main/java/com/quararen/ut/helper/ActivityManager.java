/*
 * Tracks every live activity once it is registered as the application's lifecycle callbacks.
 * Creation adds the activity to the list, destruction removes it, and the other callbacks do
 * nothing. exitApp finishes each tracked activity. It loops over a copy, so removals made by
 * onActivityDestroyed cannot change the list being iterated.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements Application.ActivityLifecycleCallbacks {
  private static final ActivityManager INSTANCE = new ActivityManager();
  private final List<Activity> activities = new ArrayList<>();

  public static ActivityManager getInstance() {
    return INSTANCE;
  }

  public void exitApp() {
    for (Activity activity : new ArrayList<>(activities)) {
      activity.finish();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.add(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    activities.remove(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}
