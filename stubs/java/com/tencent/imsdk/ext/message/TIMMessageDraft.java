// Stand-in for Tencent IM v4 (com.tencent.imsdk.ext.message.TIMMessageDraft, not served): a conversation's
// unsent draft, as the app's own bytes.
package com.tencent.imsdk.ext.message;

public class TIMMessageDraft {
    private byte[] userDefinedData;
    private final long timestamp = System.currentTimeMillis() / 1000;

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public void setUserDefinedData(byte[] userDefinedData) {
        this.userDefinedData = userDefinedData;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
