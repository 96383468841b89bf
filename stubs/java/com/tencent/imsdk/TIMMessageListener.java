// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMMessageListener, not served): new messages arriving.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true keeps the messages from the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
