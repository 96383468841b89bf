package com.quararen.switchenv;

public final class R {
  private R() {}

  public static final class layout {
    public static final int env_switch_dialog = 2131493113;

    private layout() {}
  }

  public static final class id {
    public static final int beta_btn = 2131296400;

    public static final int dev_btn = 2131296631;

    public static final int release_btn = 2131297599;

    private id() {}
  }
}
