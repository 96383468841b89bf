// Stand-in for the skin-support library's androidx.appcompat.app.SkinAppCompatDelegateImpl:
// hands on to AppCompatDelegate.create, one delegate per activity.
package androidx.appcompat.app;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SkinAppCompatDelegateImpl {
  private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();

  public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
    AppCompatDelegate delegate = DELEGATES.get(activity);
    if (delegate == null) {
      delegate = AppCompatDelegate.create(activity, callback);
      DELEGATES.put(activity, delegate);
    }
    return delegate;
  }
}
