// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMElemType, not served): the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, GroupTips, GroupSystem
}
