/*
 * One short video of the video page. It implements VideoItem so code written against VideoItem can
 * read its video and cover URLs. Counts, the star flag and the follow flag have setters for
 * in-place updates; the other fields are read-only.
 */
package com.galmeto.base.bean;

import com.galmeto.base.videolsit.VideoItem;

/**
 * 短视频：短视频页的一条视频。
 */
public class MomentVideo implements VideoItem {
    private String id;
    private String uid;
    private String avatar;
    private String authid;
    private String video_url;
    private String cover;
    private int like_num;
    private int gift_num;
    private boolean is_star;
    private boolean is_follow;
    private boolean on_live;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthid() {
        return authid;
    }

    /**
     * Maps the snake_case video_url field onto VideoItem's getter.
     */
    @Override
    public String getVideoUrl() {
        return video_url;
    }

    /**
     * cover supplies VideoItem's cover URL, even though the field name differs from the getter.
     */
    @Override
    public String getCoverUrl() {
        return cover;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public boolean isIs_star() {
        return is_star;
    }

    public void setIs_star(boolean is_star) {
        this.is_star = is_star;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isOn_live() {
        return on_live;
    }
}
