/*
 * Base for a vertically paged video feed in which one shared player view moves into whichever item
 * is selected. PagerSnapHelper settles on one item per swipe. When scrolling stops, or after a
 * full data change, select finds that item's view and onSelect moves the player into it and starts
 * it. Subclasses supply the adapter, page loading through getData and the start position.
 */
package com.galmeto.base.videolsit

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseFragment
import com.galmeto.base.R
import com.galmeto.base.refresh.SmartRefreshHelper
import com.hapi.player.video.LifecycleVideoView
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class AbsVideoListFragment<T : VideoItem> : BaseFragment<BaseViewModel>() {

    /**
     * One player serves the whole list; it is built on the application context and reparented on
     * every selection.
     */
    val mVideoPlayer: LifecycleVideoView by lazy { LifecycleVideoView(requireContext().applicationContext) }

    abstract val mCommonVideoAdapter: CommonVideoAdapter<T>

    lateinit var rvVideoList: RecyclerView
    lateinit var recyContent: ViewGroup
    var smartRefreshHelper: SmartRefreshHelper<T>? = null

    /**
     * -1 means nothing is selected; a full data change resets it so the start item is selected
     * again.
     */
    var currentPositon = -1

    abstract fun getData(page: Int)

    abstract fun initAdapter()

    open fun getStartPosition(): Int = 0

    override fun requestLayoutId(): Int = R.layout.fragment_video_list

    override fun initView(rootView: View?) {
        recyContent = rootView!!.findViewById(R.id.recyContent)
        rvVideoList = rootView.findViewById(R.id.rvVideoList)
        rvVideoList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvVideoList)
        rvVideoList.adapter = mCommonVideoAdapter
        initAdapter()
        // Every page the helper asks for is loaded by the subclass's getData with the page number
        // passed in.
        smartRefreshHelper = SmartRefreshHelper(mCommonVideoAdapter, rvVideoList,
                rootView.findViewById<SmartRefreshLayout>(R.id.videoRefreshLayout), null, 10, 0, true) { getData(it) }

        rvVideoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only the settled item counts, so positions passed during a fling are
                    // ignored; with no snap view there is nothing to select.
                    val snapView = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
                    select(recyclerView.getChildAdapterPosition(snapView))
                }
            }
        })
        mCommonVideoAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only full data changes reach this; range notifications go to observer methods that
            // are not overridden.
            override fun onChanged() {
                currentPositon = -1
                val start = getStartPosition()
                rvVideoList.scrollToPosition(start)
                // Posted so that the layout after scrollToPosition has run and findViewByPosition
                // can find the view.
                rvVideoList.post { select(start) }
            }
        })
    }

    private fun select(position: Int) {
        // Skips an unknown position and the one already playing, so repeated idle events never
        // restart playback.
        if (position == RecyclerView.NO_POSITION || position == currentPositon) {
            return
        }
        // If the view is not laid out yet, nothing happens and currentPositon stays unchanged.
        val v = rvVideoList.layoutManager?.findViewByPosition(position) ?: return
        onSelect(position, v, position == mCommonVideoAdapter.data.size - 1)
    }

    fun autoRefresh() {
        smartRefreshHelper?.refresh()
    }

    /**
     * currentPositon is set before the item lookup, so a missing item still blocks reselecting
     * that position.
     */
    open fun onSelect(position: Int, v: View?, isBottom: Boolean) {
        currentPositon = position
        val item = mCommonVideoAdapter.getItem(position) ?: return
        (mVideoPlayer.parent as? ViewGroup)?.removeView(mVideoPlayer)
        v?.findViewById<ViewGroup>(R.id.flVideoContainer)?.addView(mVideoPlayer,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mVideoPlayer.setUp(item.videoUrl)
        onSelectsStartPlay()
    }

    open fun onSelectsStartPlay() {
        mVideoPlayer.startPlay()
    }

    /**
     * The player outlives the view hierarchy, so it is stopped and detached here.
     */
    override fun onDestroyView() {
        mVideoPlayer.stop()
        (mVideoPlayer.parent as? ViewGroup)?.removeView(mVideoPlayer)
        super.onDestroyView()
    }
}
