/*
 * Arguments for opening a web page; because it is Serializable, one instance can ride in an Intent
 * extra, and its public fields are set directly.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * 打开网页的参数
 */
public class WebTransportModel implements Serializable {
    public String url;
    public String title;
    /** 打开网页的直播间 */
    public String auid;
    /** 充值页，以及充值的来源 */
    public boolean isRecharge;
    public com.galmeto.base.service.recharge.RechargeType rechargeType;
}
