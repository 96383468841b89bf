/*
 * Shows a list of moments and turns taps on its rows into navigation, view model calls and short
 * webp or gift animations. Subclasses supply the list, the gift overlay container and the refresh
 * helper. The adapter handlers send likes, follows and gifts to the view model, and
 * `observeLiveData` applies the answers back to the adapter and its visible rows. A scroll
 * listener in `initView` drives `AutoPlayTool`, and after a long enough scroll it sends the
 * authids of fully visible rows to `requestAuthIds`. `mEnterRoomVm` is set in `observeLiveData`,
 * so that must run before any avatar tap on a live user.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.engine.EngineType
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.SimpleWebpView

/**
 * Subclasses pick the concrete `DynamicVm` and must provide `recyclerView`, `getGiftContainer` and
 * `smartRefreshHelper`.
 */
abstract class AbsDynamicFragment<T : DynamicVm> : BaseFragment<T>() {


    /**
     * Runs once per fragment instance, at construction and before any view exists, so the list
     * player engine is set up before rows with video are bound.
     */
    init {
        ListEngineManager.init(AppCache.getContext(), EngineType.IJK_PLAYER, true, true, true)
    }


    /**
     * Lazy, so the adapter and all of its click handlers are built and registered on first access.
     */
    protected val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
        DynamicAdapter(this).apply {

            this.setOnImageClick { data, position ->
                if (data.mine_type != "2") {
                    PRouter.navigate(mContext, ARouter.getInstance()
                            .build("/ImgList/albumPhotoList")
                            .withParcelableArrayList("img_lists", data.toImgWatchAble())
                            .withInt("position", position))
                }

            }
            setOnTopicClick { content, topicId ->
                val bean = TopicBean()
                bean.content = content
                bean.id = topicId
                // When the fragment has no context, such as after it is detached, the topic page
                // is not opened.
                context?.let {
                    TopicDetailsActivity.start(it, bean)
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                val data = this.data[position]
                when (view.id) {
                    R.id.ivAvatar -> {
                        // A user who is live opens their room through `mEnterRoomVm`, whose result
                        // arrives in the `entenModelLiveData` observer. Any other user opens their
                        // profile page.
                        if (data.isOn_live) {
                            //打开直播间
                            mEnterRoomVm.startEnterRoom(data.uid.toInt())
                        } else {
                            PRouter.navigate(context,
                                    ARouter.getInstance().build("/userCenter/userHome")
                                            .withInt("uid", data.uid.toInt())
                            )
                        }
                    }

                    R.id.tvLike -> {
                        // The reply is wrapped in `LifeCircleCall` bound to this fragment. Its
                        // argument is the updated moment, whose like state and count are written
                        // into the tapped view.
                        viewModel.like(data, LifeCircleCall(this@AbsDynamicFragment) {
                            //喜欢动画
                            // The row may have scrolled out of view by the time the answer comes.
                            val webp = adapter.getViewByPosition(position, R.id.like_animation) as SimpleWebpView?
                            if (it.isIs_like && webp != null) {
                                webp.visibility = View.VISIBLE
                                webp.loadRes(R.drawable.moments_icon_like)
                                webp.setAutoPlay(true, object : AnimationListener {
                                    override fun onAnimationStart(p0: AnimatedDrawable2?) {
                                        // If the row has left the visible range by the time
                                        // playback starts, the animation stops at once. Example:
                                        // with the first visible row at 5 and `position` 3, 5 > 3,
                                        // so it stops.
                                        if (layoutManager!!.findFirstVisibleItemPosition() > position
                                                        || layoutManager!!.findLastVisibleItemPosition() < position) {
                                            webp.stop()
                                        }
                                    }

                                    override fun onAnimationFrame(p0: AnimatedDrawable2?, p1: Int) {

                                    }

                                    override fun onAnimationRepeat(p0: AnimatedDrawable2?) {

                                    }

                                    // Hiding the view on stop keeps the finished animation from
                                    // covering the row.
                                    override fun onAnimationStop(p0: AnimatedDrawable2?) {
                                        webp.stop()
                                        webp.clearAnimation()
                                        webp.visibility = View.GONE
                                    }

                                    override fun onAnimationReset(p0: AnimatedDrawable2?) {

                                    }

                                })
                            }
                            view.isSelected = it.isIs_like
                            (view as TextView).text = it.like_num.toString()
                        })

                    }
                    R.id.follow_webp -> {
                        //关注 去请求
                        viewModel.follow(true, data.uid.toInt(), position)
                    }
                    R.id.flMore -> {
                        val dialog = MyDynamicMoreDialog.newInstance(data)
                        dialog.show(childFragmentManager)
                    }
                    R.id.tvGift -> {
                        // `uid` is a string, so the current user id is converted to text before
                        // comparing. On the user's own moment a toast is shown and no gift dialog
                        // opens.
                        if (data.uid == UserInfoManager.getUserId().toString()) {
                            "\u4e0d\u80fd\u7ed9\u81ea\u5df1\u8d60\u9001\u793c\u7269".asToast()
                            return@setOnItemChildClickListener
                        }
                        val dialog = (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider)
                                .newOutGiftDialog(data.uid, "2", data.authid)
                                .setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<GiftModel.GrabsBean, Any> {
                            override fun onDialogPositiveClick(dialog: DialogFragment, gift: GiftModel.GrabsBean) {
                                (view as TextView).text = (++data.gift_num).toString()
                                // Only gifts with a non-empty `svga` play an overlay animation,
                                // and the first of them creates the helper.
                                if (!TextUtils.isEmpty(gift.svga)) {
                                    lazyOutGiftAniHelper().onNewAnima(gift.svga)
                                }
                            }
                        })
                        dialog.show(childFragmentManager)
                    }
                }

            }

        }

    }

    /**
     * Cleared and rebuilt on each call to `buildAuthIds`.
     */
    var items: String = ""
    val separator = ','
    /**
     * Lazy, so `getGiftContainer` is not called until the first animated gift.
     */
    private val outGiftAniHelperLazy = lazy {
        OutGiftAniHelper(getGiftContainer())
    }

    /**
     * Sum of absolute vertical scroll since the last idle state, so up and down movement both
     * count. It is reset on every idle.
     */
    var scrollDistance = 0

    abstract fun getGiftContainer(): ViewGroup

    protected var layoutManager: LinearLayoutManager? = null

    abstract val recyclerView: androidx.recyclerview.widget.RecyclerView

    override fun initView(rootView: View?) {

        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {

            // One instance per listener, told when scrolling happens and when it stops.
            var autoPlayTool = AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.onScrollIdle(recyclerView)

                    // The layout manager is cached on the first idle state, and only when it is a
                    // `LinearLayoutManager`. Otherwise it stays null and `buildAuthIds` receives
                    // null positions.
                    if (null == layoutManager
                            && this@AbsDynamicFragment.recyclerView.layoutManager is LinearLayoutManager) {
                        layoutManager = this@AbsDynamicFragment.recyclerView.layoutManager as LinearLayoutManager
                    }
                    // Example: with a list height of 900 the limit is 300. Scrolling 200 down and
                    // then 150 up adds up to 350, which is over 300, so authids are requested.
                    if (scrollDistance > this@AbsDynamicFragment.recyclerView.height / 3) {
                        buildAuthIds(layoutManager?.findFirstCompletelyVisibleItemPosition(), layoutManager?.findLastCompletelyVisibleItemPosition())
                    }
                    scrollDistance = 0
                }
            }


            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScrolling()
                scrollDistance = scrollDistance + Math.abs(dy)
            }
        })
    }

    private lateinit var mEnterRoomVm: EnterRoomVm
    override fun observeLiveData() {
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM = supportFM
        mEnterRoomVm.entenModelLiveData.observe(this@AbsDynamicFragment, Observer {
            //开播啦
            it?.let {
                // Fires only for a non-null result and passes an empty `ROOM_LIST`.
                PRouter.navigateWithCallback(context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel)
                        .withSerializable("entenModel", it.entenModel)
                        .withSerializable("ROOM_LIST", arrayListOf<Any>()),
                        null
                )
            }

        })

        viewModel.momentListData().observe(this@AbsDynamicFragment, Observer {
            // A null list is reported to the helper as a failed fetch. Otherwise, `last_id` equal
            // to "-1" tells the helper there are no more pages.
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                smartRefreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
            }
        })


        viewModel.removeMomentData().observe(this@AbsDynamicFragment, Observer {
            // Pairs each index with its moment when the `authid` matches the removed one, and
            // keeps only the last match. With no match, nothing is removed.
            adapter.data
                    .mapIndexed { index, data ->
                        if (data.authid == it?.authid) {
                            index to data
                        } else {
                            null
                        }
                    }
                    .filterNotNull()
                    .lastOrNull()?.let { pair ->
                        //检测需要隐藏的项是否在播放视频,如果在则停止
                        val player = recyclerView.layoutManager?.findViewByPosition(pair.first)?.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                        // A video still playing in the row is stopped before the row is removed
                        // from the adapter.
                        if (null != player && player.isPlaying) {
                            player.stop()
                        }
                        adapter.remove(pair.first)
                    }

        })


        viewModel.followSuccessData().observe(this@AbsDynamicFragment, Observer { index ->
            adapter.getItem(index)?.isfollow = true
            val webp = adapter.getViewByPosition(index, R.id.follow_webp) as SimpleWebpView? ?: return@Observer
            webp.visibility = View.VISIBLE
            webp.setAutoPlay(true, object : AnimationListener {
                override fun onAnimationStart(p0: AnimatedDrawable2?) {
                    // Stops right away when the followed row is outside the visible range, as in
                    // the like animation.
                    if (layoutManager!!.findFirstVisibleItemPosition() > index
                                    || layoutManager!!.findLastVisibleItemPosition() < index) {
                        //当滑动列表时,这个item不显示了
                        webp.stop()
                    }
                }

                override fun onAnimationFrame(p0: AnimatedDrawable2?, p1: Int) {

                }

                override fun onAnimationRepeat(p0: AnimatedDrawable2?) {

                }

                override fun onAnimationStop(p0: AnimatedDrawable2?) {
                    webp.visibility = View.GONE
                    webp.stop()
                    webp.clearAnimation()
                }

                override fun onAnimationReset(p0: AnimatedDrawable2?) {

                }

            })
        })
    }


    /**
     * Each authid gets a trailing comma, so splitting leaves a trailing empty entry. Example: "a"
     * and "b" give "a,b," and then ["a", "b", ""]. With null positions `items` stays empty and the
     * request gets [""]. Rows for which `getItem` returns null are skipped.
     */
    private fun buildAuthIds(firstCompletelyVisibleItemPosition: Int?, lastCompletelyVisibleItemPosition: Int?) {
        //authid 请求
        items = ""
        if (null != firstCompletelyVisibleItemPosition && null != lastCompletelyVisibleItemPosition) {
            for (index in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                adapter.getItem(index)?.let {
                    items += it.authid + ","
                }
            }
        }
        viewModel.requestAuthIds(items.split(separator))
    }

    /**
     * Supplied by the subclass; the `momentListData` observer reports loaded pages and errors to
     * it.
     */
    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    private fun lazyOutGiftAniHelper(): OutGiftAniHelper {
        return outGiftAniHelperLazy.value
    }


    /**
     * Adds nothing and only calls the base implementation.
     */
    override fun onDestroyView() {

        super.onDestroyView()
    }

}
