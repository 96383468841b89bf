package com.galmeto.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.quararen.permission.PermissionHelper;

import io.reactivex.ObservableTransformer;

/**
 * What a base activity hands on to its ActivityProxyImpl.
 */
public interface IActivityProxy {
  /** Ends the upstream when the activity reaches the lifecycle event. */
  interface LifecycleTransformer<T> extends ObservableTransformer<T, T> {
  }

  <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event);

  void changeTheme();

  PermissionHelper getPermissionHelper();

  void registerEventBus(Object obj);

  void unregisterEventBus(Object obj);
}
