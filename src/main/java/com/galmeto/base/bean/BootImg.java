/*
 * Launch-screen image, link, title and last_referer, all read-only.
 */
package com.galmeto.base.bean;

/**
 * 启动图
 */
public class BootImg {
    /**
     * Each field starts as an empty string, so unset values read as "" rather than null.
     */
    private String image = "";
    private String href = "";
    private String title = "";
    private String last_referer = "";

    public String getImage() {
        return image;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_referer() {
        return last_referer;
    }
}
