package com.quararen.permission;

public interface PermissionCallback {
  /** A permission was refused: the permission and the message it was asked with. */
  void a(String permission, String message);

  /** Every permission asked for is granted. */
  void a();
}
