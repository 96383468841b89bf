package com.galmeto.base.bean;

/**
 * 动态分享上报的结果（内容未被读取）
 */
public class MomentShare {
}
