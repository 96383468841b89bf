package com.galmeto.base.bean;

/**
 * 活动房间里一个麦位的播放地址
 */
public class ActivityPlayUrlBean {
}
