/*
 * Text view that counts seconds down from 3 and then calls the finish listener. start resets the
 * count and schedules tick on the view's own message queue once a second. At zero tick stops
 * counting and calls onFinish instead of posting again. stop and detaching from the window cancel
 * the pending tick.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnCountDownFinishListener {
        fun onFinish()
    }

    private var listener: OnCountDownFinishListener? = null
    private var counting = false
    private var left = SECONDS

    private val tick = object : Runnable {
        override fun run() {
            // Worked example: start shows 3s, then 2s and 1s one second apart. onFinish fires
            // three seconds after start, and 0s is never shown.
            left--
            if (left <= 0) {
                counting = false
                listener?.onFinish()
            } else {
                showLeft()
                postDelayed(this, 1000)
            }
        }
    }

    fun setOnCountDownFinishListener(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    fun isCounting(): Boolean = counting

    fun start() {
        // Removing a pending tick first lets a second start restart the countdown instead of
        // running two ticks in parallel.
        removeCallbacks(tick)
        left = SECONDS
        counting = true
        showLeft()
        postDelayed(tick, 1000)
    }

    fun stop() {
        counting = false
        removeCallbacks(tick)
    }

    private fun showLeft() {
        text = "跳过 ${left}s"
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SECONDS = 3
    }
}
