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

/**
 * 全屏视频列表的适配器：每页一条视频，封面在下，子类的封面层（getCoverLayout）在上，右下角是分享。
 * 视频本身由列表共用的 videoView 播放，列表选中哪页就把它放进哪页的 flVideoContainer。
 */
abstract class CommonVideoAdapter<T : VideoItem>(videoView: LifecycleVideoView) :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_common_video) {

    private var shareListener: ((T, (T) -> Unit) -> Unit)? = null

    /** 分享：监听在上报成功后调用回调 */
    fun setShareListener(listener: (T, (T) -> Unit) -> Unit) {
        shareListener = listener
    }

    /** 盖在视频上的一层（头像、点赞、礼物等） */
    abstract fun getCoverLayout(parent: ViewGroup?): View?

    /** 双击视频；返回 true 表示已处理 */
    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean = false

    override fun convert(helper: BaseViewHolder, item: T) {
        val flCoverLayout = helper.getView<FrameLayout>(R.id.flCoverLayout)
        if (flCoverLayout.childCount == 0) {
            getCoverLayout(flCoverLayout)?.let { flCoverLayout.addView(it) }
        }
        ImageLoader.with(mContext)
                .url(item.coverUrl)
                .placeholder(R.color.feed_video_bg)
                .error(R.color.feed_video_bg)
                .into(helper.getView<ImageView>(R.id.ivVideoCover))

        val detector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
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
        // 封面层的主播头像作为子控件点击交给页面（在子类绑定之后设置，页面决定进直播间还是主页）
        holder.addOnClickListener(R.id.ivOwerAvatar)
    }
}
