package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * 进入直播间时服务器给的房间信息
 */
public class EntenModel implements Serializable {
    private int is_activity;
    private boolean onPKing;

    public int getIs_activity() { return is_activity; }
    public boolean isOnPKing() { return onPKing; }
    public void setOnPKing(boolean onPKing) { this.onPKing = onPKing; }
}
