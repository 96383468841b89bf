// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMGroupSystemElemType, not served): kinds of group system notice.
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    INVALID,
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE,
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
