/*
 * A single public field, read and written directly with no accessors.
 */
package com.galmeto.base.bean;

/**
 * 用户的充值状态
 */
public class RechargeStatusBean {
    public boolean isRecharge;
}
