// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMCallBack, not served): result of an action without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
