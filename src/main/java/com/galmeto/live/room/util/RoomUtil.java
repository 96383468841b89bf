/*
 * Static helper for the room screen that checks the active network through ConnectivityManager.
 */
package com.galmeto.live.room.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 直播间的小工具
 */
public class RoomUtil {

    /** 当前是否在用移动网络（流量） */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when nothing is connected, so offline counts as not mobile. Wi-Fi and
        // other types also return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
