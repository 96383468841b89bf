// Stand-in for Tencent IM v4 (com.tencent.imsdk.ext.message.TIMMessageExt, not served): read state and
// removal of a TIMMessage of the in-process IM.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    public boolean isRead() {
        return msg.isRead();
    }

    public boolean remove() {
        return msg.remove();
    }
}
