/*
 * Gift catalogue: a list of gifts, each with an id, name, icon, svga and integer price, all
 * read-only.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * 礼物列表
 */
public class GiftModel {
    /**
     * Null until filled, so check it before iterating.
     */
    private List<GrabsBean> grabs;

    public List<GrabsBean> getGrabs() {
        return grabs;
    }

    public static class GrabsBean {
        private String id;
        private String name;
        private String icon;
        private String svga;
        /**
         * An int; it is the only numeric field of a gift.
         */
        private int price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getSvga() {
            return svga;
        }

        public int getPrice() {
            return price;
        }
    }
}
