/*
 * Holds one process-wide static flag that stays false until other code sets it.
 */
package com.galmeto.emoji;

/**
 * 表情面板。isActive：表情所在的直播间页面是否在前台。
 */
public class EmotionAdapter {
    public static boolean isActive = false;
}
