/*
 * Static wrappers over ARouter. navigate, navigation and open all navigate a Postcard from the
 * given context or activity and differ only in parameter type. The callback variants pass a
 * NavCallback through. getProvider, and getService which delegates to it, navigate without a
 * context and return what ARouter resolves for the path as a plain Object, so callers must cast
 * it.
 */
package com.quararen.prouter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public class PRouter {
  public static void navigate(Context context, String path) {
    ARouter.getInstance().build(path).navigation(context);
  }

  public static void navigate(Context context, Postcard postcard) {
    postcard.navigation(context);
  }

  public static void navigation(Context context, Postcard postcard) {
    postcard.navigation(context);
  }

  public static void navigateWithCallback(Context context, Postcard postcard, NavCallback callback) {
    postcard.navigation(context, callback);
  }

  public static void open(Activity activity, Postcard postcard) {
    postcard.navigation(activity);
  }

  public static void openWithCallback(Activity activity, Postcard postcard, NavCallback callback) {
    postcard.navigation(activity, callback);
  }

  public static Object getProvider(String path) {
    return ARouter.getInstance().build(path).navigation();
  }

  public static Object getService(String path) {
    return getProvider(path);
  }
}
