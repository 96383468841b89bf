/*
 * Binds one moment row: avatar, name, live badge, text, follow button, topic, up to three
 * thumbnails or a video player, and like and gift counts. Every view is set in both branches
 * because rows are recycled and a leftover row must be fully reset. Topic and image taps go to the
 * lambdas from setOnTopicClick and setOnImageClick. Avatar, like, follow, more and gift taps go
 * through the base adapter's child click listener.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R

class DynamicAdapter(private val fragment: Fragment) :
    BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_dynamic) {

    /**
     * Three fixed image slots; images beyond the third are not shown.
     */
    private val imageIds = intArrayOf(R.id.ivImg0, R.id.ivImg1, R.id.ivImg2)

    private var onImageClick: ((MomentModel, Int) -> Unit)? = null
    private var onTopicClick: ((String, String) -> Unit)? = null

    fun setOnImageClick(call: (MomentModel, Int) -> Unit) {
        onImageClick = call
    }

    fun setOnTopicClick(call: (String, String) -> Unit) {
        onTopicClick = call
    }

    override fun convert(helper: BaseViewHolder, item: MomentModel) {
        ImageLoader.with(fragment.context)
            .url(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<ImageView>(R.id.ivAvatar))
        helper.setText(R.id.tvName, item.nickname)
        helper.getView<View>(R.id.tvLiving).visibility = if (item.isOn_live) View.VISIBLE else View.GONE
        helper.setText(R.id.tvContent, item.content)

        val followView = helper.getView<SimpleWebpView>(R.id.follow_webp)
        // Compares the current user's id as a string, so the viewer's own posts never show a
        // follow button.
        val mine = item.uid == UserInfoManager.getUserId().toString()
        followView.visibility = if (item.isfollow || mine) View.GONE else View.VISIBLE
        followView.loadRes(R.drawable.moments_icon_follow)

        val tvTopic = helper.getView<TextView>(R.id.tvTopic)
        if (item.topic_content.isNullOrEmpty()) {
            tvTopic.visibility = View.GONE
        } else {
            tvTopic.visibility = View.VISIBLE
            tvTopic.text = "#" + item.topic_content
            // A missing topic id is passed on as an empty string.
            tvTopic.setOnClickListener { onTopicClick?.invoke(item.topic_content, item.topic_id ?: "") }
        }

        val images = item.imgs ?: emptyList<MomentModel.Img>()
        // The image strip is hidden for mine_type "2", which shows the video player instead, even
        // if images are listed.
        helper.getView<View>(R.id.llImgs).visibility = if (item.mine_type != "2" && images.isNotEmpty()) View.VISIBLE else View.GONE
        imageIds.forEachIndexed { index, id ->
            val iv = helper.getView<ImageView>(id)
            if (index < images.size) {
                iv.visibility = View.VISIBLE
                ImageLoader.with(fragment.context).url(images[index].thumb).into(iv)
                iv.setOnClickListener { onImageClick?.invoke(item, index) }
            } else {
                // INVISIBLE rather than GONE keeps the slot's space in the layout. Clearing the
                // listener stops a recycled slot from reporting an image index that no longer
                // exists.
                iv.visibility = View.INVISIBLE
                iv.setOnClickListener(null)
            }
        }

        val player = helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        if (item.mine_type == "2") {
            player.visibility = View.VISIBLE
            player.setUp(item.video_url)
        } else {
            // Stopping before hiding keeps a recycled row's player from carrying on with an
            // earlier item's video.
            player.stop()
            player.visibility = View.GONE
        }

        val tvLike = helper.getView<TextView>(R.id.tvLike)
        tvLike.isSelected = item.isIs_like
        tvLike.text = item.like_num.toString()
        // Hidden on every bind so an animation left from a previous item does not show on this
        // one.
        helper.getView<View>(R.id.like_animation).visibility = View.GONE
        helper.setText(R.id.tvGift, item.gift_num.toString())

        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.tvLike)
        helper.addOnClickListener(R.id.follow_webp)
        helper.addOnClickListener(R.id.flMore)
        helper.addOnClickListener(R.id.tvGift)
    }
}
