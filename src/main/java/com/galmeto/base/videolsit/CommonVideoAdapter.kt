/*
 * Binds each feed row: a cover overlay from the subclass added once per recycled row, the cover
 * image, a double-tap gesture passed to doubleClickCall, and a share button that calls the
 * registered listener. Avatar taps go through the base adapter's child-click mechanism.
 */
package com.galmeto.base.videolsit

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R
import com.hapi.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil

abstract class CommonVideoAdapter<T : VideoItem>(videoView: LifecycleVideoView) :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_common_video) {

    /**
     * Receives the item and a callback; calling that callback shows the share-done toast.
     */
    private var shareListener: ((T, (T) -> Unit) -> Unit)? = null

    fun setShareListener(listener: (T, (T) -> Unit) -> Unit) {
        shareListener = listener
    }

    abstract fun getCoverLayout(parent: ViewGroup?): View?

    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean = false

    override fun convert(helper: BaseViewHolder, item: T) {
        val flCoverLayout = helper.getView<FrameLayout>(R.id.flCoverLayout)
        // Rows are recycled, so the overlay is added only while the container is still empty.
        if (flCoverLayout.childCount == 0) {
            getCoverLayout(flCoverLayout)?.let { flCoverLayout.addView(it) }
        }
        ImageLoader.with(mContext)
                .url(item.coverUrl)
                .placeholder(R.color.feed_video_bg)
                .error(R.color.feed_video_bg)
                .into(helper.getView<ImageView>(R.id.ivVideoCover))

        val detector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            // The detector sees the rest of a gesture, including the double tap, only when onDown
            // returns true.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onDoubleTap(e: MotionEvent): Boolean = doubleClickCall(helper, item)
        })
        flCoverLayout.setOnTouchListener { _, event -> detector.onTouchEvent(event) }

        helper.getView<View>(R.id.ivShare).setOnClickListener {
            shareListener?.invoke(item) { ToastUtil.show(mContext, mContext.getString(R.string.feed_share_done)) }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Registered after the base bind, so a child-click listener set on the adapter handles
        // avatar taps.
        holder.addOnClickListener(R.id.ivOwerAvatar)
    }
}
