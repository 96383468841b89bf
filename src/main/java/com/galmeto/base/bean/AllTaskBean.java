package com.galmeto.base.bean;

/**
 * 活动房间的麦序/任务状态
 */
public class AllTaskBean {
}
