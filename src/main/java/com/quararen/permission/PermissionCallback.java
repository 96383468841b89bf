package com.quararen.permission;

public interface PermissionCallback {
  void a(String permission, String message);

  void a();
}
