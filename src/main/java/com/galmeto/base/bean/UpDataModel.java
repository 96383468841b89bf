/*
 * Latest-release info from the update check; the text fields start as empty strings and version
 * starts at 0, so unset fields read as empty rather than null.
 */
package com.galmeto.base.bean;

/**
 * 版本更新信息
 */
public class UpDataModel {
    private int version;
    private String versionName = "";
    private String content = "";
    private String url = "";

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
