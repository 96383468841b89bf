/*
 * Play address of one seat in an activity room, plus the seat holder's profile; all fields are
 * read-only.
 */
package com.galmeto.base.bean;

/**
 * 活动房间里一个麦位的播放地址
 */
public class ActivityPlayUrlBean {
    private String uid;
    private String avatar;
    private String nickname;
    /** 麦位："1" 主播、"2" 管理员、"3" 嘉宾 */
    private String type;
    private String url;
    private boolean is_self;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns a string code, so compare it with equals against "1", "2" or "3", not with an int.
     */
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_self() {
        return is_self;
    }
}
