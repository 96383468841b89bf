/*
 * Mic-removal notice: who was removed, a string status code and a message.
 */
package com.galmeto.base.bean;

/**
 * 下麦通知
 */
public class DownMicBean {
    /**
     * Null until assigned, so check it before reading dell_uid or type.
     */
    private DellUinfoBean dell_uinfo;
    /** "7" 为被下麦 */
    private String status;
    private String message;

    /**
     * A string code, so test it with "7".equals(status).
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DellUinfoBean getDell_uinfo() {
        return dell_uinfo;
    }

    /** 被下麦的用户 */
    public static class DellUinfoBean {
        private String dell_uid;
        /** 被下的麦位："2" 管理员、"3" 嘉宾 */
        private String type;

        public String getType() {
            return type;
        }

        public String getDell_uid() {
            return dell_uid;
        }
    }
}
