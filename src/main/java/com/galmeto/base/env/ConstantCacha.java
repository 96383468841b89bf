/*
 * Process-wide mutable flags and the list of report reasons, shared through static fields and lost
 * when the process ends.
 */
package com.galmeto.base.env;

import java.util.ArrayList;
import java.util.Arrays;

public class ConstantCacha {
  public static boolean isShowOpenLive;
  public static boolean isReCharge;
  public static boolean isXBCharge;
  public static boolean isCheckMsg;
  public static ArrayList<String> repostList = new ArrayList<>(Arrays.asList("色情低俗", "广告骚扰", "政治敏感", "其他"));
}
