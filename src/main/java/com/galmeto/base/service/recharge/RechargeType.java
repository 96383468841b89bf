/*
 * Ties each recharge source to a fixed integer code from 1 to 3, never the 0 that means none.
 */
package com.galmeto.base.service.recharge;

/**
 * 充值的来源，随充值页上报
 */
public enum RechargeType {
    Gift(1),
    FirstCharge(2),
    Yiyuan(3);

    private final int type;

    RechargeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
