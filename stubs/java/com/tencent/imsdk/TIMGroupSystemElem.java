// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMGroupSystemElem, not served): a group system notice
// (group dismissed, kicked, custom data). The setters are for whoever delivers one (tests, the stand-in).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    private String groupId = "";
    private String opUser = "";
    private byte[] userData = new byte[0];

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public void setSubtype(TIMGroupSystemElemType subtype) {
        this.subtype = subtype;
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

    public byte[] getUserData() {
        return userData;
    }

    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
