/*
 * One queued red packet, holding only a string id and a nickname.
 */
package com.galmeto.base.bean;

/**
 * 直播间里排队的红包
 */
public class RedpacketModel {
    private String id;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
