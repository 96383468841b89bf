package com.galmeto.base.bean;

/**
 * 下麦通知
 */
public class DownMicBean {
    private DellUinfoBean dell_uinfo;

    public DellUinfoBean getDell_uinfo() {
        return dell_uinfo;
    }

    /** 被下麦的用户 */
    public static class DellUinfoBean {
        private String dell_uid;

        public String getDell_uid() {
            return dell_uid;
        }
    }
}
