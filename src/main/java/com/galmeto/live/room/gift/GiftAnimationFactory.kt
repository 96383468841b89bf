/*
 * Each show call adds a short-lived gift label to container and removes it ANIM_MS later. With big
 * set, the label gets FrameLayout params centred in the container; otherwise it gets LinearLayout
 * params and stacks in call order. clear drops every label at once.
 */
package com.galmeto.live.room.gift

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.live.R

/**
 * 直播间的礼物动画。普通礼物在 container（竖排）里滑出一条"某某 送出 礼物 x数量"，大礼物（有 SVGA 的）
 * 在 container（全屏）中间显示；SVGA 播放器没有提供，都以文字占位代替，显示 ANIM_MS 后移除。
 */
class GiftAnimationFactory(private val container: android.view.ViewGroup, private val big: Boolean) {

    companion object {
        const val ANIM_MS = 3000L
    }

    fun show(sender: String, giftName: String, count: Int) {
        val view = TextView(container.context)
        view.text = container.context.getString(R.string.room_gift_anim, sender, giftName, count)
        view.setBackgroundResource(R.drawable.room_anim_bg)
        view.setPadding(24, 12, 24, 12)
        view.tag = giftName
        if (big) {
            container.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        } else {
            container.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // Each label schedules its own removal, so several can be on screen together, each leaving
        // 3000 ms after it appeared.
        view.postDelayed({ container.removeView(view) }, ANIM_MS)
    }

    fun clear() {
        container.removeAllViews()
    }
}
