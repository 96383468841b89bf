/*
 * Persists the theme choice under key mode in the darkMode preferences; isDarkMode reads it back
 * and treats an unset value as NORMAL_MODE.
 */
package com.galmeto.base.utils;

import com.quararen.ut.SpUtil;

public class DarkModeManager {
  public static final int NORMAL_MODE = 0;
  public static final int DARK_MODE = 1;

  public static void saveDarkMode(int mode) {
    SpUtil.of("darkMode").put("mode", mode);
  }

  public static boolean isDarkMode() {
    return SpUtil.of("darkMode").get("mode", NORMAL_MODE) == DARK_MODE;
  }
}
