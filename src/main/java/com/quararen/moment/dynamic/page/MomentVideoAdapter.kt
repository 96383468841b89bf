/*
 * Binds each moment video's owner avatar, follow button, like and gift controls on top of the
 * shared video list adapter, and inflates its own cover layout. The host supplies the gift, like
 * and follow callbacks. Each callback receives the item and a completion lambda, and the adapter
 * changes the row's views only when that lambda runs. A double tap is routed through the like
 * button's click handler, so both gestures share one path.
 */
package com.quararen.moment.dynamic.page

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.widget.SimpleWebpView

import de.hdodenhof.circleimageview.CircleImageView

class MomentVideoAdapter(private val videoView: LifecycleVideoView) :
        CommonVideoAdapter<MomentVideo>(videoView) {

    /**
     * Each listener gets the tapped item and a lambda to call on success; if the host never calls
     * it, the row stays as it was.
     */
    var giftListener: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = null
    /**
     * The Boolean is the requested like state: true adds a like, false removes one.
     */
    var likeListener: ((MomentVideo, Boolean, (MomentVideo) -> Unit) -> Unit)? = null
    var followListener: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = null

    /**
     * Runs before likeListener on every like tap, even when likeListener is null.
     */
    var preLikeAction: (() -> Unit)? = null

    override fun getCoverLayout(parent: ViewGroup?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.item_moment_cover, parent, false)
    }

    /**
     * A double tap fires ivLike's click listener, so it toggles the like exactly as a single tap
     * would; returning true reports the gesture as handled.
     */
    override fun doubleClickCall(helper: BaseViewHolder, item: MomentVideo): Boolean {
        helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
        return true
    }

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, item: MomentVideo) {
        super.convert(helper, item)
        // Tags the row with the item id so code holding only the view can tell which video it
        // shows.
        helper.itemView.tag = item.id
        bindViews(helper, item)
    }

    fun bindViews(helper: BaseViewHolder, item: MomentVideo) {
        helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar)
                .setOnClickListener {
                    PRouter.navigation(
                            mContext,
                            ARouter.getInstance().build("/userCenter/userHome")
                                    .withInt("uid", Integer.parseInt(item.uid))
                    )
                }

        ImageLoader.with(mContext)
                .url(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar))


        // Visibility is set from the item on every bind, so a recycled row drops the previous
        // item's follow state.
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = if (item.isIs_follow) View.GONE else View.VISIBLE

        //like
        helper.itemView.findViewById<ImageView>(R.id.ivLike).isSelected = item.isIs_star
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()

        helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
            if (item.isIs_follow) {
                return@setOnClickListener
            }

            followListener?.invoke(item) {
                val uid = it.uid
                // Marks every loaded item by the same author as followed. For example, three
                // videos by uid 42 all hide their follow button when next bound, while only this
                // row's views change now.
                data.forEach { itemVideo ->
                    if (itemVideo.uid == uid) {
                        itemVideo.isIs_follow = true
                    }
                }
                helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                // Replaces the follow button with a one-off animation.
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.VISIBLE
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                        .loadRes(R.drawable.webp_video_follow)

                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                        .setAutoPlay(true, object : AnimationListener {
                            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                            }

                            override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                            }

                            override fun onAnimationStart(drawable: AnimatedDrawable2?) {

                            }

                            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                // Hides the animation one second after it stops.
                                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                                        .postDelayed({
                                            helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                                                    .visibility = View.GONE
                                        }, 1000)
                            }

                            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {

                            }
                        })
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            giftListener?.invoke(item) {
                // Shows whatever gift_num holds when the host calls back; the adapter itself never
                // changes the count.
                helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // Taken from the state before the tap: an unliked item (isIs_star false) requests a
            // like, so isAdd is true. The success lambda sets only the view's selection; it leaves
            // isIs_star and like_num unchanged and displays whatever like_num holds at that point.
            val isAdd = !item.isIs_star
            preLikeAction?.invoke()
            likeListener?.invoke(item, isAdd) {
                helper.itemView.findViewById<ImageView>(R.id.ivLike)?.isSelected = isAdd
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.like_num.toString()
            }
        }
    }
}
