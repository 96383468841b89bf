// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMMessageListener, not served): new messages arriving.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
