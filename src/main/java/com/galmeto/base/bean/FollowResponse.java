/*
 * Follow-toggle reply holding one medal flag, read through isYaMedals.
 */
package com.galmeto.base.bean;

/**
 * 关注 / 取消关注的结果（内容未被读取）
 */
public class FollowResponse {
    /** 这次关注拿到了勋章 */
    private boolean yaMedals;

    public boolean isYaMedals() {
        return yaMedals;
    }
}
