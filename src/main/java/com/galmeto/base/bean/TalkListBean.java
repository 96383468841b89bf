/*
 * One entry of the mic queue as parsed from the server; its fields are only read here, never set.
 */
package com.galmeto.base.bean;

/**
 * 麦序里的一个用户
 */
public class TalkListBean {
    private String uid;
    private String nickname;
    private String avatar;
    /** 在麦序里的位置，从 1 起 */
    private int index;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIndex() {
        return index;
    }
}
