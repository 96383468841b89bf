// Stand-in for ARouter's com.alibaba.android.arouter.facade.Postcard: a path with extras, navigated by the ARouter stand-in.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public final class Postcard {
  private final String path;
  private final Bundle extras = new Bundle();

  public Postcard(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public Bundle getExtras() {
    return extras;
  }

  public Postcard withString(String key, String value) {
    extras.putString(key, value);
    return this;
  }

  public Postcard withInt(String key, int value) {
    extras.putInt(key, value);
    return this;
  }

  public Postcard withSerializable(String key, Serializable value) {
    extras.putSerializable(key, value);
    return this;
  }

  public Postcard withParcelable(String key, Parcelable value) {
    extras.putParcelable(key, value);
    return this;
  }

  public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
    extras.putParcelableArrayList(key, value);
    return this;
  }

  public Object navigation() {
    return navigation(null, null);
  }

  public Object navigation(Context context) {
    return navigation(context, null);
  }

  /**
   * Unlike ARouter, no interceptor runs here, and a lost path only reaches the callback or the
   * log, never a degrade service.
   */
  public Object navigation(Context context, NavCallback callback) {
    Class<?> cls = ARouter.getInstance().route(path);
    if (cls == null) {
      Log.w("ARouter::", "There is no route match the path [" + path + "]");
      if (callback != null) {
        callback.onLost(this);
      }
      return null;
    }
    Context ctx = context != null ? context : ARouter.context();
    if (Activity.class.isAssignableFrom(cls)) {
      Intent intent = new Intent(ctx, cls).putExtras(extras);
      if (!(ctx instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      ctx.startActivity(intent);
      if (callback != null) {
        callback.onArrival(this);
      }
      return null;
    }
    if (IProvider.class.isAssignableFrom(cls)) {
      return ARouter.getInstance().navigation(cls);
    }
    try {
      Object instance = cls.newInstance();
      if (instance instanceof Fragment) {
        ((Fragment) instance).setArguments(extras);
      }
      return instance;
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
