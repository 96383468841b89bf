package com.galmeto.base.bean;

/**
 * 连麦列表里的一个用户
 */
public class LinkMicInfoBean {
    private String uid;

    public String getUid() {
        return uid;
    }
}
