/*
 * Static Gson helpers sharing one instance; fromJson returns null instead of throwing when parsing
 * or mapping fails.
 */
package com.quararen.json;

import com.google.gson.Gson;

public class JsonUtil {
  private static final Gson GSON = new Gson();

  public static String toJson(Object obj) {
    return GSON.toJson(obj);
  }

  public static <T> T fromJson(String json, Class<T> cls) {
    try {
      return GSON.fromJson(json, cls);
    } catch (RuntimeException e) {
      return null;
    }
  }
}
