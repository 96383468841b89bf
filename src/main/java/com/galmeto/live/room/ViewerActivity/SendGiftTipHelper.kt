/*
 * Holds process-wide state, with level starting at 0. start invokes the stored callback only while
 * the last updateLevel value is below TIP_LEVEL. After release, start does nothing.
 */
package com.galmeto.live.room.ViewerActivity

/**
 * 送礼提示：进房看了一会儿（start）后，等级还低于 TIP_LEVEL 的用户看到一次"送个礼物吧"
 */
object SendGiftTipHelper {
    const val TIP_LEVEL = 3

    private var callback: (() -> Unit)? = null
    private var level = 0

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun updateLevel(level: Int) {
        this.level = level
    }

    fun start() {
        if (level < TIP_LEVEL) {
            callback?.invoke()
        }
    }

    fun release() {
        callback = null
    }
}
