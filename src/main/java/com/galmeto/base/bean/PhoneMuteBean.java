package com.galmeto.base.bean;

/**
 * 麦位静音通知
 */
public class PhoneMuteBean {
}
