package com.galmeto.im.msg;

import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * 群系统消息（解散、自定义通知等）
 */
public class BaseGroupSystemMessage extends IMMessage<TIMGroupSystemElem> {

    public BaseGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public TIMGroupSystemElemType getSubType() {
        TIMGroupSystemElem elem = getTimElem();
        return elem == null ? null : elem.getSubtype();
    }
}
