/*
 * Single recharge flag, read through isRecharge even though the field is named is_recharge.
 */
package com.galmeto.base.bean;

/**
 * 当前用户是否充值过
 */
public class IsRechargeModel {
    private boolean is_recharge;

    public boolean isRecharge() {
        return is_recharge;
    }
}
