/*
 * One linked-mic user's uid, nickname and avatar, all strings with getters only.
 */
package com.galmeto.base.bean;

/**
 * 连麦列表里的一个用户
 */
public class LinkMicInfoBean {
    private String uid;
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUid() {
        return uid;
    }
}
