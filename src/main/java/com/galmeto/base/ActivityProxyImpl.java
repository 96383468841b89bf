/*
 * Gives an activity lifecycle-bound Rx streams, theme recreation, one shared PermissionHelper and
 * guarded EventBus registration. The constructor registers an observer that pushes every lifecycle
 * event into a subject, and each transformer from bindUntilEvent watches that subject.
 */
package com.galmeto.base;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.quararen.permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.subjects.PublishSubject;

public class ActivityProxyImpl implements IActivityProxy {
  private final AppCompatActivity activity;
  private final PermissionHelper permissionHelper;
  /**
   * There is no replay, so a bound stream stops only on an event fired after it subscribes.
   * Binding to an event that has already passed waits until that event happens again.
   */
  private final PublishSubject<Lifecycle.Event> events = PublishSubject.create();

  public ActivityProxyImpl(AppCompatActivity activity) {
    this.activity = activity;
    this.permissionHelper = new PermissionHelper(activity);
    activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> events.onNext(event));
  }

  @Override
  public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
    return upstream -> upstream.takeUntil(events.filter(e -> e == event));
  }

  @Override
  public void changeTheme() {
    activity.recreate();
  }

  @Override
  public PermissionHelper getPermissionHelper() {
    return permissionHelper;
  }

  @Override
  public void registerEventBus(Object obj) {
    // EventBus throws when the same object registers twice, so this check turns repeat calls into
    // no-ops.
    if (!EventBus.getDefault().isRegistered(obj)) {
      EventBus.getDefault().register(obj);
    }
  }

  @Override
  public void unregisterEventBus(Object obj) {
    if (EventBus.getDefault().isRegistered(obj)) {
      EventBus.getDefault().unregister(obj);
    }
  }

  public void onStart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
  }
}
