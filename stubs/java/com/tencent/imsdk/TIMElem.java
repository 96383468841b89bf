// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMElem, not served): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
