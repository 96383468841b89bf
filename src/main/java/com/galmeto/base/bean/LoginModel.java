package com.galmeto.base.bean;

/**
 * 登录结果
 */
public class LoginModel {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
