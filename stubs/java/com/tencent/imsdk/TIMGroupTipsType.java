// Stand-in for Tencent IM v4 (com.tencent.imsdk.TIMGroupTipsType, not served): kinds of group member tip.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick
}
