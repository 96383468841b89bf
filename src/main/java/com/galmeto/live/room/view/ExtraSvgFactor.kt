/*
 * Process-wide singleton holding one container at a time. attach sets it, playLevelAnimation adds
 * a centred level label that removes itself after ANIM_MS, and release clears the children and
 * forgets the container.
 */
package com.galmeto.live.room.view

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.galmeto.live.R

/**
 * 直播间里的特效层（升级动画）。SVGA 播放器没有提供，这里以一块文字占位代替动画，显示 ANIM_MS 后移除。
 */
object ExtraSvgFactor {
    const val ANIM_MS = 2000L

    private var container: FrameLayout? = null

    fun attach(container: FrameLayout) {
        this.container = container
    }

    fun release() {
        container?.removeAllViews()
        container = null
    }

    fun playLevelAnimation(level: Int) {
        // Before attach, or after release, calls do nothing.
        val parent = container ?: return
        val view = TextView(parent.context)
        view.text = parent.context.getString(R.string.room_level_up, level)
        view.setBackgroundResource(R.drawable.room_anim_bg)
        view.setPadding(24, 12, 24, 12)
        parent.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Removal targets the parent captured when the label was added, not whatever container is
        // attached later.
        view.postDelayed({ parent.removeView(view) }, ANIM_MS)
    }
}
