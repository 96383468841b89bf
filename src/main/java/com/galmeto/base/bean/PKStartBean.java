/*
 * PK start notice whose flag sits one level down in data, which stays null until filled.
 */
package com.galmeto.base.bean;

/**
 * PK 开始通知
 */
public class PKStartBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 是否是再来一局 */
        private boolean again;

        public boolean isAgain() {
            return again;
        }
    }
}
