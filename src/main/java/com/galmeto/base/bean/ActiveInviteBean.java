package com.galmeto.base.bean;

/**
 * 活动房间的上麦邀请
 */
public class ActiveInviteBean {
    private int invite_type;

    public int getInvite_type() {
        return invite_type;
    }
}
