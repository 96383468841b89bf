// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMUserProfile, not served): a user's id, nickname and avatar.
package com.tencent.imsdk;

public class TIMUserProfile {
    private String identifier;
    private String nickName = "";
    private String faceUrl = "";

    public TIMUserProfile(String identifier) {
        this.identifier = identifier == null ? "" : identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
