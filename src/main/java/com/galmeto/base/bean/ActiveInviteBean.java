/*
 * Mic invitation in an activity room, read-only through getters; the int invite_type is passed
 * through without being interpreted here.
 */
package com.galmeto.base.bean;

/**
 * 活动房间的上麦邀请
 */
public class ActiveInviteBean {
    private int invite_type;
    /** 这次上麦的记录号，推流成功后上报 */
    private String talk_logid;
    /** 被邀请的用户 */
    private String uid;

    public String getUid() {
        return uid;
    }

    public String getTalk_logid() {
        return talk_logid;
    }

    public int getInvite_type() {
        return invite_type;
    }
}
