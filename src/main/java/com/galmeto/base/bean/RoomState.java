/*
 * Read-only. showNewAdorable and showGrowfund are strings, while isNewAdorable is a boolean read
 * through isIsNewAdorable.
 */
package com.galmeto.base.bean;

/**
 * 直播间活动位的最新状态：首充、成长基金的图片，以及是否新人
 */
public class RoomState {
    private String showNewAdorable;
    private String showGrowfund;
    private boolean isNewAdorable;

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public boolean isIsNewAdorable() {
        return isNewAdorable;
    }
}
