package com.galmeto.base.helper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.galmeto.base.R

/**
 * 直播间外送礼的礼物动画，放在 container 上。SVGA 播放器没有提供，这里以一块占位图代替动画，
 * 显示 ANIM_MS 后移除；动画的地址记在占位图的 tag 上。
 */
class OutGiftAniHelper(private val container: ViewGroup) {

    companion object {
        const val ANIM_MS = 2000L
    }

    fun onNewAnima(svga: String) {
        val view = ImageView(container.context)
        view.setImageResource(R.drawable.feed_gift_anim)
        view.tag = svga
        container.addView(view, FrameLayout.LayoutParams(240, 240, Gravity.CENTER))
        view.postDelayed({ container.removeView(view) }, ANIM_MS)
    }
}
