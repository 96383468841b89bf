/*
 * Snapshot of an activity room's mic queue, queue status, role holders and the current user's own
 * queue entry, all read through getters.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * 活动房间的麦序/任务状态
 */
public class AllTaskBean {
    /** 麦序里的用户，按排麦顺序 */
    private List<TalkListBean> uinfo;
    /** "start" 正在排麦，其它为暂停 */
    private String talk_status;
    /** 房间里各角色（1 主播、2 管理员、3 嘉宾）的用户 */
    private List<ActivityBean> activity;
    /** 当前用户在麦序里的信息；不在麦序时各字段为空 */
    private TalkListBean self;

    public List<TalkListBean> getUinfo() {
        return uinfo;
    }

    public String getTalk_status() {
        return talk_status;
    }

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public TalkListBean getSelf() {
        return self;
    }

    /**
     * Role holder whose type is a string code, so compare it with equals.
     */
    public static class ActivityBean {
        private String uid;
        private String type;

        public String getUid() {
            return uid;
        }

        public String getType() {
            return type;
        }
    }
}
