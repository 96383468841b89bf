/*
 * Wraps one private SharedPreferences file named by the caller and offers typed getters and
 * setters. of, get and getSp are the same factory and build a new wrapper on every call. The
 * String and long overloads of get and put forward to the typed methods. The file is opened
 * through AppCache's context, so AppCache.setContext must have run first.
 */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
  private final SharedPreferences sp;

  private SpUtil(String name) {
    sp = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static SpUtil of(String name) {
    return new SpUtil(name);
  }

  public static SpUtil get(String name) {
    return of(name);
  }

  public static SpUtil getSp(String name) {
    return of(name);
  }

  public boolean getBoolean(String key, boolean def) {
    return sp.getBoolean(key, def);
  }

  public void putBoolean(String key, boolean value) {
    // apply updates the in-memory values at once and writes to disk in the background, so a read
    // right after it already sees the new value.
    sp.edit().putBoolean(key, value).apply();
  }

  public String getString(String key) {
    return sp.getString(key, null);
  }

  public String getString(String key, String def) {
    return sp.getString(key, def);
  }

  public void putString(String key, String value) {
    sp.edit().putString(key, value).apply();
  }

  public long get(String key, long def) {
    return sp.getLong(key, def);
  }

  public void put(String key, long value) {
    sp.edit().putLong(key, value).apply();
  }

  public String get(String key, String def) {
    return getString(key, def);
  }

  public void put(String key, String value) {
    putString(key, value);
  }
}
