/*
 * Wraps a group system message to expose the subtype of its first element, giving null when there
 * is no message or no element.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

public class BaseGroupSystemMessage extends IMMessage<TIMGroupSystemElem> {

    public BaseGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public TIMGroupSystemElemType getSubType() {
        TIMGroupSystemElem elem = getTimElem();
        return elem == null ? null : elem.getSubtype();
    }
}
