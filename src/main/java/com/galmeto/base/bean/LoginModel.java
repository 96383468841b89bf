/*
 * Login result: uid, nickname, avatar and medal progress. uid and medals have setters, so they can
 * be changed after login.
 */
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

    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /** 勋章进度（观看时长，秒） */
    private MedalsBean medals;

    /**
     * Null until set, so check it before calling getWatch().
     */
    public MedalsBean getMedals() {
        return medals;
    }

    public void setMedals(MedalsBean medals) {
        this.medals = medals;
    }

    public static class MedalsBean {
        private int watch;

        public int getWatch() {
            return watch;
        }

        public void setWatch(int watch) {
            this.watch = watch;
        }
    }
}
