/*
 * Static app environment values, plus helpers that read the API base and save host-config and
 * login data.
 */
package com.galmeto.base.env;

import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.json.JsonUtil;
import com.quararen.ut.SpUtil;

public class EnvironmentConfig {
  public static String HOST_CONFIG = "api/config/hostConfig";
  public static int appId = 72;
  public static String fakeRoomId = "";
  public static String IMSDK_BIGGROUDID = "";
  public static String TX_LICENCE = "";
  public static String TX_KEY = "";
  public static String TB;
  public static String TF;
  public static String TL;
  public static String TX;

  public static String getApiBase() {
    // The base URL comes from the app.api.base system property and falls back to a local default
    // when that property is unset.
    return System.getProperty("app.api.base", "http://127.0.0.1:12345/");
  }

  public static void updateCahceConfig(HostConfig config) {
    // Saves the whole HostConfig as JSON under the key config in the hostConfig store, replacing
    // any earlier value.
    SpUtil.of("hostConfig").putString("config", JsonUtil.toJson(config));
  }

  public static void onLogin(LoginModel loginModel) {
    UserInfoManager.INSTANCE.updateLoginModel(loginModel);
  }
}
