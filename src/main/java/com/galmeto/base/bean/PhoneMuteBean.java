/*
 * Mute notice for one seat. Every field is a string, so compare each one with equals against the
 * documented values.
 */
package com.galmeto.base.bean;

/**
 * 麦位静音通知
 */
public class PhoneMuteBean {
    /** "open" 或 "close" */
    private String type;
    /** "admin" 管理员麦位，"user" 嘉宾麦位 */
    private String target_identity;
    private String target_uid;

    public String getType() {
        return type;
    }

    public String getTarget_identity() {
        return target_identity;
    }

    public String getTarget_uid() {
        return target_uid;
    }
}
