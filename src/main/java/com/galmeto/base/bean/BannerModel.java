/*
 * Banner entry with a getter and setter for each field, so callers can build it piece by piece.
 * Either the img URL or imgRes supplies the picture.
 */
package com.galmeto.base.bean;

/**
 * 直播间轮播活动位：图片（网络地址或本地资源）、标题、点开的网页，flag 为所在房间
 */
public class BannerModel {
    private String href;
    private String img;
    /**
     * Android resource ids are never 0, so the default 0 means no local image was set.
     */
    private int imgRes;
    private String title;
    private String flag;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
