/*
 * Shows a gift image on each call: it adds a 240 by 240 pixel ImageView, centred and tagged with
 * the svga string, to the container and removes it after ANIM_MS (2000 ms), so overlapping calls
 * stack their views.
 */
package com.galmeto.base.helper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.galmeto.base.R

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
