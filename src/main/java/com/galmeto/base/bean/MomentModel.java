/*
 * Moment post with its author, text, media, topic and engagement counts. Which media applies
 * depends on mine_type: imgs for pictures, video_url for video. Likes, gifts, like state and
 * follow state have setters, so the client can change them in place.
 */
package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: one post of a topic's list.
 */
public class MomentModel {
    private String id;
    private String authid;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    /** "1" pictures, "2" video */
    private String mine_type;
    private List<Img> imgs;
    private String video_url;
    private String topic_id;
    private String topic_content;
    private int like_num;
    private int gift_num;
    private boolean is_like;
    private boolean on_live;
    private boolean isfollow;

    /**
     * Plain public fields with no getters; thumb and big map to the viewer's thumbnail and
     * high-quality slots.
     */
    public static class Img {
        public String thumb;
        public String big;
    }

    /** The pictures as the album viewer takes them, in order. */
    public ArrayList<ImgWatchWrap> toImgWatchAble() {
        ArrayList<ImgWatchWrap> list = new ArrayList<>();
        if (imgs != null) {
            for (Img img : imgs) {
                list.add(new ImgWatchWrap(img.thumb, img.big, true));
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getAuthid() {
        return authid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getMine_type() {
        return mine_type;
    }

    public List<Img> getImgs() {
        return imgs;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_content() {
        return topic_content;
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

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isOn_live() {
        return on_live;
    }

    /**
     * Named getIsfollow, not isIsfollow like the other boolean getters.
     */
    public boolean getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }
}
