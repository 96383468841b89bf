// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMGroupTipsElem, not served): a member joined, quit or
// was kicked. The setters are for whoever delivers one (tests).
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private TIMGroupTipsType tipsType = TIMGroupTipsType.Join;
    private String groupId = "";
    private String opUser = "";
    private TIMUserProfile opUserInfo;

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public void setTipsType(TIMGroupTipsType tipsType) {
        this.tipsType = tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public void setOpUser(String opUser) {
        this.opUser = opUser;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo != null ? opUserInfo : new TIMUserProfile(opUser);
    }

    public void setOpUserInfo(TIMUserProfile opUserInfo) {
        this.opUserInfo = opUserInfo;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
