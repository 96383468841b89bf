package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnCountDownFinishListener {
        fun a()
    }

    private var listener: OnCountDownFinishListener? = null
    private var counting = false
    private var left = SECONDS

    private val tick = object : Runnable {
        override fun run() {
            left--
            if (left <= 0) {
                counting = false
                listener?.a()
            } else {
                showLeft()
                postDelayed(this, 1000)
            }
        }
    }

    fun a(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    fun a(): Boolean = counting

    fun b() {
        removeCallbacks(tick)
        left = SECONDS
        counting = true
        showLeft()
        postDelayed(tick, 1000)
    }

    fun c() {
        counting = false
        removeCallbacks(tick)
    }

    private fun showLeft() {
        text = "跳过 ${left}s"
    }

    override fun onDetachedFromWindow() {
        c()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SECONDS = 3
    }
}
