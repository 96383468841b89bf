/*
 * Keeps at most one list video playing. When scrolling stops, it starts the first player in child
 * order that is visible enough and stops every other playing player. While scrolling, it stops the
 * current player once it falls below the threshold. visiblePercent is the share of the player's
 * height, from 0 to 100, that must be on screen.
 */
package com.quararen.moment.dynamic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.quararen.moment.R

class AutoPlayTool(private val visiblePercent: Int, private val type: Int) {

    private var playing: LifeCircleListVideoPlayer? = null

    fun onScrollIdle(recyclerView: RecyclerView) {
        var chosen: LifeCircleListVideoPlayer? = null
        for (i in 0 until recyclerView.childCount) {
            val player = recyclerView.getChildAt(i).findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer) ?: continue
            if (chosen == null && isShown(player)) {
                chosen = player
            } else if (player.isPlaying) {
                player.stop()
            }
        }
        if (chosen != null && !chosen.isPlaying) {
            chosen.startPlay()
        }
        playing = chosen
    }

    fun onScrolling() {
        playing?.let {
            if (it.isPlaying && !isShown(it)) {
                it.stop()
                playing = null
            }
        }
    }

    private fun isShown(view: View): Boolean {
        if (view.visibility != View.VISIBLE || view.height == 0) {
            return false
        }
        val rect = Rect()
        if (!view.getLocalVisibleRect(rect)) {
            return false
        }
        // Cross-multiplying avoids integer division. With visiblePercent 60 and a 500px player,
        // 500*60=30000, so at least 300px must be visible.
        return rect.height() * 100 >= view.height * visiblePercent
    }
}
