// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMValueCallBack, not served): result of an action with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
