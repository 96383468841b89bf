// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMConversationType, not served).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
