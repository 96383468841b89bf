/*
 * Checks a map from permission to message. At the first permission not held, it asks the system
 * for every permission in the map and reports that one as denied right away without waiting for
 * the answer. onGranted runs only when all are already held, and the map's iteration order decides
 * which permission is reported.
 */
package com.quararen.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class PermissionHelper {
  private final Activity activity;

  public PermissionHelper(Activity activity) {
    this.activity = activity;
  }

  public void request(Map<String, String> permissions, PermissionCallback callback) {
    for (Map.Entry<String, String> entry : permissions.entrySet()) {
      if (ContextCompat.checkSelfPermission(activity, entry.getKey()) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(activity, permissions.keySet().toArray(new String[0]), 0);
        callback.onDenied(entry.getKey(), entry.getValue());
        return;
      }
    }
    callback.onGranted();
  }
}
