/*
 * Contract for the activity helpers that ActivityProxyImpl supplies: lifecycle-bound streams,
 * theme change, permissions and EventBus registration.
 */
package com.galmeto.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.quararen.permission.PermissionHelper;

import io.reactivex.ObservableTransformer;

public interface IActivityProxy {
  /**
   * A same-type transformer, so it drops into compose() without changing the element type.
   */
  interface LifecycleTransformer<T> extends ObservableTransformer<T, T> {
  }

  <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event);

  void changeTheme();

  PermissionHelper getPermissionHelper();

  void registerEventBus(Object obj);

  void unregisterEventBus(Object obj);
}
