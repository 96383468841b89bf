/*
 * Draws a drop-down panel for choosing how topics are sorted, either newest or most liked, sliding
 * it in and out over a fading shade. Taps only change the pending sortType and the highlight.
 * Confirm writes the choice into the shared TopicSort.sort, notifies the ChangeCallBack and closes
 * the panel. Two pieces of state are kept apart: opened flips as soon as an open or close begins,
 * while visibility turns GONE only when the slide-out animation ends. As a LifecycleObserver, and
 * on every open, onResume redraws the highlight from TopicSort.sort. setChangeCallBack has to be
 * called before confirm can be tapped.
 */
package com.quararen.moment.dynamic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.moment.R

@NBSInstrumented
class TopicDetailToolbarPop(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    View.OnClickListener, Animation.AnimationListener, LifecycleObserver {
    /**
     * True from the start of the open animation until hide starts; visibility stays VISIBLE after
     * this turns false, for as long as the slide-out runs.
     */
    private var opened = false
    /**
     * Pending choice; it affects nothing outside this view until confirm copies it into
     * TopicSort.sort.
     */
    private var sortType = 1 //1最新 2最赞
    private var topInAnimation: Animation? = null
    private var topOutAnimation: Animation? = null
    private var alphaInAnimation: Animation? = null
    private var alphaOutAnimation: Animation? = null
    /**
     * lateinit: reading it before setChangeCallBack has run throws, so the callback must be set
     * before confirm is tapped.
     */
    private lateinit var mChangeCallBack: ChangeCallBack

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.popupwindow_topic_screen, null, false))
        topInAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_in)
        topOutAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_out)
        alphaInAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_alpha_in)
        alphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.top_pop_alpha_out)
        // Only the slide-out animation has a listener, so onAnimationEnd runs once per close and
        // never after an opening.
        topOutAnimation?.setAnimationListener(this)
        setListeners()
    }

    fun setChangeCallBack(changeCallBack: ChangeCallBack) {
        this.mChangeCallBack = changeCallBack
    }

    private fun setListeners() {
        findViewById<RelativeLayout>(R.id.newest).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.like).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
        findViewById<View>(R.id.exterior).setOnClickListener(this)
    }

    /**
     * Does nothing when already closed. It sets opened to false at once but leaves the view
     * visible until the slide-out finishes.
     */
    fun hide() {
        if (!opened) {
            return
        }
        findViewById<LinearLayout>(R.id.content).startAnimation(topOutAnimation)
        findViewById<View>(R.id.shade).startAnimation(alphaOutAnimation)
        opened = false
    }

    fun toggle() {
        if (opened) {
            hide()
        } else {
            // While a close animation is still running, opened is false but the view is visible,
            // so a toggle at that moment is ignored instead of reopening.
            if (visibility == VISIBLE) {
                return
            }
            // Redraws from TopicSort.sort first, discarding a choice tapped earlier but never
            // confirmed. Example: tapping like and then the outside area leaves sort "new", so the
            // next open highlights newest again.
            onResume()
            visibility = VISIBLE
            findViewById<LinearLayout>(R.id.content).startAnimation(topInAnimation)
            findViewById<View>(R.id.shade).startAnimation(alphaInAnimation)
            opened = true
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        // Reached only from topOutAnimation, so hiding the view waits until the panel has slid
        // out.
        visibility = GONE
    }

    override fun onAnimationStart(animation: Animation?) {}

    @SuppressLint("ResourceAsColor")
    override fun onClick(v: View?) {
        // Enter and exit calls bracket the whole handler, so every branch passes through both.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            // Selecting a tab only updates sortType and its highlight; the list is re-sorted only
            // on confirm.
            R.id.newest -> {
                sortType = 1
                findViewById<TextView>(R.id.newest_tv).setBackgroundResource(R.drawable.moments_topic_choice_bg)
                findViewById<TextView>(R.id.like_tv).setBackgroundResource(0)
                findViewById<TextView>(R.id.newest_tv).setTextColor(context.resources.getColor(R.color.color_F3455B))
                findViewById<TextView>(R.id.like_tv).setTextColor(context.resources.getColor(R.color.color_9b9b9b))
            }
            R.id.like -> {
                sortType = 2
                findViewById<TextView>(R.id.newest_tv).setBackgroundResource(0)
                findViewById<TextView>(R.id.like_tv).setBackgroundResource(R.drawable.moments_topic_choice_bg)
                findViewById<TextView>(R.id.like_tv).setTextColor(context.resources.getColor(R.color.color_F3455B))
                findViewById<TextView>(R.id.newest_tv).setTextColor(context.resources.getColor(R.color.color_9b9b9b))
            }
            R.id.confirm -> {
                // sortType only ever holds 1 or 2, so one of these branches always sets a
                // non-empty key.
                when (sortType) {
                    1 -> {
                        TopicSort.sort = "new"
                    }
                    2 -> {
                        TopicSort.sort = "like"
                    }
                }
                if (mChangeCallBack != null && !TextUtils.isEmpty(TopicSort.sort)) {
                    // Takes no argument; the listener reads the new order from TopicSort.sort,
                    // which is already set at this point.
                    mChangeCallBack.onChange()
                }
                hide()
            }
            // Tapping outside the panel closes it without applying the pending choice.
            R.id.exterior -> {
                hide()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    @SuppressLint("ResourceAsColor")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Matches the shared key exactly; for any other value the else branch greys out both tabs
        // and leaves sortType unchanged.
        if (TopicSort.sort.equals("new")) {
            sortType = 1
            findViewById<TextView>(R.id.newest_tv).setBackgroundResource(R.drawable.moments_topic_choice_bg)
            findViewById<TextView>(R.id.like_tv).setBackgroundResource(0)
            findViewById<TextView>(R.id.newest_tv).setTextColor(context.resources.getColor(R.color.color_F3455B))
            findViewById<TextView>(R.id.like_tv).setTextColor(context.resources.getColor(R.color.color_9b9b9b))
        } else if (TopicSort.sort.equals("like")) {
            sortType = 2
            findViewById<TextView>(R.id.newest_tv).setBackgroundResource(0)
            findViewById<TextView>(R.id.like_tv).setBackgroundResource(R.drawable.moments_topic_choice_bg)
            findViewById<TextView>(R.id.like_tv).setTextColor(context.resources.getColor(R.color.color_F3455B))
            findViewById<TextView>(R.id.newest_tv).setTextColor(context.resources.getColor(R.color.color_9b9b9b))
        } else {
            findViewById<TextView>(R.id.newest_tv).setBackgroundResource(0)
            findViewById<TextView>(R.id.like_tv).setBackgroundResource(0)
            findViewById<TextView>(R.id.like_tv).setTextColor(context.resources.getColor(R.color.color_9b9b9b))
            findViewById<TextView>(R.id.newest_tv).setTextColor(context.resources.getColor(R.color.color_9b9b9b))
        }
    }

    /**
     * Lets the host react after confirm has stored the chosen order.
     */
    interface ChangeCallBack {
        fun onChange()
    }
}
