/*
 * Room-page data, plus nested holders for the parts the page fetches separately. The top level
 * carries the same-family live rooms, the game rates and the notice flag. Viewers, ActivityInfo,
 * GiftResult and Task are nested types only, not fields of RoomDataBean, so each is used as its
 * own object.
 */
package com.galmeto.base.bean;

import com.galmeto.base.bean.common.CommonListResult;

import java.util.List;

/**
 * 直播间页面的数据：同家族正在直播的房间、游戏倍率、公告开关；以及页面另外取的观众、活动、送礼结果
 */
public class RoomDataBean {
    /**
     * family wraps the rooms in CommonListResult rather than a bare list.
     */
    private CommonListResult<LiveModel> family;
    private TsConfig tsConfig;
    private boolean notice;

    public CommonListResult<LiveModel> getFamily() {
        return family;
    }

    public TsConfig getTsConfig() {
        return tsConfig;
    }

    public boolean isNotice() {
        return notice;
    }

    /** 游戏倍率 */
    public static class TsConfig {
        /**
         * The rates sit one level down, so read getTsConfig().getData() and check each step for
         * null.
         */
        private Rate data;

        public Rate getData() {
            return data;
        }
    }

    public static class Rate {
        private String TB;
        private String TF;
        private String TL;
        private String TX;

        public String getTB() {
            return TB;
        }

        public String getTF() {
            return TF;
        }

        public String getTL() {
            return TL;
        }

        public String getTX() {
            return TX;
        }
    }

    /** 房间里的观众：总数和最近进来的几位 */
    public static class Viewers {
        private int total;
        /**
         * Each viewer reuses LiveModel.HostBean, so a viewer carries a uid, username and avatar.
         */
        private List<LiveModel.HostBean> list;

        public int getTotal() {
            return total;
        }

        public List<LiveModel.HostBean> getList() {
            return list;
        }
    }

    /** 节日活动：角标图片、到期时间（秒）、是否已结束、点开的网页（open_type 1 整页） */
    public static class ActivityInfo {
        private String img;
        private String href;
        private String title;
        /**
         * A string, not a number, so parse it before doing any time arithmetic.
         */
        private String expire_time;
        private boolean is_end;
        private int open_type;

        public String getImg() {
            return img;
        }

        public String getHref() {
            return href;
        }

        public String getTitle() {
            return title;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public boolean isIs_end() {
            return is_end;
        }

        public int getOpen_type() {
            return open_type;
        }
    }

    /** 送礼的结果：余额，升级后的等级（没升级为 0） */
    public static class GiftResult {
        private int balance;
        private int level;

        public int getBalance() {
            return balance;
        }

        public int getLevel() {
            return level;
        }
    }

    /** 每日任务 */
    public static class Task {
        private String title;
        /**
         * need and done are kept as separate ints, so any progress figure, such as 3 of 5, is
         * worked out by the caller.
         */
        private int need;
        private int done;
        private String reward;

        public String getTitle() {
            return title;
        }

        public int getNeed() {
            return need;
        }

        public int getDone() {
            return done;
        }

        public String getReward() {
            return reward;
        }
    }
}
