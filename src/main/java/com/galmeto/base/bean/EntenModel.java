/*
 * Room-entry data from the server, made Serializable so it can travel in an Intent or Bundle. Most
 * fields are read-only. onPKing, isNewAdorable, followed and playUpAnimation have setters, so the
 * client can update them after entry while keeping the same object.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 进入直播间时服务器给的房间信息
 */
public class EntenModel implements Serializable {
    /**
     * An int rather than a boolean, unlike onPKing beside it; only a getter reads it.
     */
    private int is_activity;
    private boolean onPKing;

    public int getIs_activity() { return is_activity; }
    public boolean isOnPKing() { return onPKing; }
    public void setOnPKing(boolean onPKing) { this.onPKing = onPKing; }

    // 房间页（fragment）读的进房信息
    private int isnowords;
    /**
     * The only long here; other counts such as guidanceGrabNumber are int.
     */
    private long uidWatchMin;
    private String wapurl;
    /**
     * Null until filled, so callers should check it before iterating the queued packets.
     */
    private List<RedpacketModel> redpacketqueue;
    /**
     * isNewAdorable, showNewAdorable and showGrowfund are strings, not booleans, so compare them
     * with equals.
     */
    private String isNewAdorable;
    private boolean followed;
    private String vipLevel;
    private String showNewAdorable;
    private String showGrowfund;
    private boolean buyYiyuan;
    private boolean showDailyDraw;
    private String firstRechargeUrl;
    private String groupFundUrl;
    private int guidanceGrabNumber;
    private boolean playUpAnimation;
    private List<String> sixrank;
    private String onimg;
    /**
     * Read through isMember; it has no setter, so it keeps its entry value.
     */
    private boolean member;

    public int getIsnowords() { return isnowords; }
    public long getUidWatchMin() { return uidWatchMin; }
    public String getWapurl() { return wapurl; }
    public List<RedpacketModel> getRedpacketqueue() { return redpacketqueue; }
    public String getIsNewAdorable() { return isNewAdorable; }
    public void setIsNewAdorable(String isNewAdorable) { this.isNewAdorable = isNewAdorable; }
    public boolean isFollowed() { return followed; }
    public void setFollowed(boolean followed) { this.followed = followed; }
    public String getVipLevel() { return vipLevel; }
    public String getShowNewAdorable() { return showNewAdorable; }
    public String getShowGrowfund() { return showGrowfund; }
    public boolean isBuyYiyuan() { return buyYiyuan; }
    public boolean isShowDailyDraw() { return showDailyDraw; }
    public String getFirstRechargeUrl() { return firstRechargeUrl; }
    public String getGroupFundUrl() { return groupFundUrl; }
    public int getGuidanceGrabNumber() { return guidanceGrabNumber; }
    public boolean isPlayUpAnimation() { return playUpAnimation; }
    public void setPlayUpAnimation(boolean playUpAnimation) { this.playUpAnimation = playUpAnimation; }
    public List<String> getSixrank() { return sixrank; }
    public String getOnimg() { return onimg; }
    public boolean isMember() { return member; }
}
