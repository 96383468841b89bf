/*
 * A read-only pair; check getMoment() for null before reading the moment.
 */
package com.galmeto.base.bean;

/**
 * 用户最近的一条动态（可能没有），以及他是否是主播
 */
public class LastMomentBean {
    private MomentModel moment;
    private boolean isAnchor;

    public MomentModel getMoment() {
        return moment;
    }

    public boolean isIsAnchor() {
        return isAnchor;
    }
}
