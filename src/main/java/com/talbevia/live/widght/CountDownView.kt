package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 启动页倒计时（跳过）按钮：每秒减一，到 0 时通知结束
 */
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

    /** 设置倒计时结束监听 */
    fun a(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    /** 是否正在倒计时 */
    fun a(): Boolean = counting

    /** 开始倒计时 */
    fun b() {
        removeCallbacks(tick)
        left = SECONDS
        counting = true
        showLeft()
        postDelayed(tick, 1000)
    }

    /** 停止倒计时 */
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
