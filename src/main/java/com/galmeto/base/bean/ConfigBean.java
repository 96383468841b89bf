/*
 * Home-page settings, read-only; the daily-draw flag is read through isIsShowDailyDraw.
 */
package com.galmeto.base.bean;

/**
 * 首页配置：是否显示每日抽奖，以及假房间的房间号
 */
public class ConfigBean {
    private boolean isShowDailyDraw;
    private String fakeRoomId;

    public boolean isIsShowDailyDraw() {
        return isShowDailyDraw;
    }

    public String getFakeRoomId() {
        return fakeRoomId;
    }
}
