/*
 * Opens the customer-service web page in WebActivity, with the page URL built under the configured
 * API base and its values passed as query parameters.
 */
package com.galmeto.customerservicemodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;

import web.WebActivity;

/**
 * 在线客服：打开客服会话页，带上用户、设备和渠道信息
 */
public class CustomerserviceManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final CustomerserviceManager INSTANCE = new CustomerserviceManager();

    public static CustomerserviceManager getInstance() {
        return INSTANCE;
    }

    public void startChat(Context context, String uid, String nickname, String avatar, String groupId, String title,
                          String device, String channel) {
        WebTransportModel model = new WebTransportModel();
        // Each value is percent-encoded, so a uid of "a b" is sent as a%20b. A null uid or
        // nickname is sent as an empty value.
        model.url = EnvironmentConfig.getApiBase() + "web/customer_service.html?uid=" + Uri.encode(uid == null ? "" : uid)
                + "&nickname=" + Uri.encode(nickname == null ? "" : nickname) + "&device=" + Uri.encode(device)
                + "&channel=" + Uri.encode(channel);
        model.title = title;
        WebActivity.start(context, model);
    }
}
