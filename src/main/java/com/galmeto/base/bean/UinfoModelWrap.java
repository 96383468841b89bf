/*
 * A user's uid, nickname and avatar, plus whether the current user follows them; all values come
 * from parsing and are only read.
 */
package com.galmeto.base.bean;

/**
 * 用户资料，以及当前用户是否关注了他
 */
public class UinfoModelWrap {
    private String uid;
    private String nickname;
    private String avatar;
    private boolean isMyconcern;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isMyconcern() {
        return isMyconcern;
    }
}
