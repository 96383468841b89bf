package com.galmeto.base.bean;

/**
 * 服务器发来的 PK 结束通知
 */
public class ServicePkEndBean {
}
