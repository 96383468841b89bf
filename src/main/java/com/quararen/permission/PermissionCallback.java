/*
 * Result of PermissionHelper.request: the first missing permission with its message, or all
 * granted.
 */
package com.quararen.permission;

public interface PermissionCallback {
  void onDenied(String permission, String message);

  void onGranted();
}
