/*
 * Receiver that shows a disconnect toast whenever a broadcast arrives while no active network is
 * connected. It does nothing on reconnection.
 */
package com.galmeto.live.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quararen.toast.ToastUtil;

/**
 * 直播间里监听网络变化，断网时提示
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null info, which the check below counts as
        // disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtil.show(context, "网络连接已断开");
        }
    }
}
