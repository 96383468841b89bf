/*
 * Lists the live rooms on the home screen and opens a room when it is tapped. Every onResume and
 * every refreshPage reloads the list through the view model. The observer replaces the adapter
 * data and shows the empty label for an empty list. enterLiveRoom, also used by LastLiveRoomView,
 * first asks the room repository to enter the chosen room. Only then does it navigate to the
 * viewer screen with the room, the entry result and the room list. On failure it shows a toast and
 * opens nothing.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.talbevia.live.R

/** 先取房间的进房数据（entenModel），再带着房间列表进入直播间 */
fun enterLiveRoom(context: Context, room: LiveModel, rooms: ArrayList<LiveModel>) {
    ReposityManager.getInstance().getReposity(RoomReposity::class.java)
        .enterRoom(room.chatRoomId, UserInfoManager.getUserId()).subscribe({
            PRouter.navigate(
                context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", room)
                    .withSerializable("entenModel", it)
                    .withSerializable("ROOM_LIST", rooms)
            )
        }, { ToastUtil.show(context, it.message) })
}

/**
 * 首页「直播」页：正在直播的房间列表，点一个进入直播间（整个列表作为 ROOM_LIST，可上下滑换房间）。
 */
class HotHomePageFragment : BaseHomeSubPage() {

    private val adapter = object : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_home_live) {
        override fun convert(helper: BaseViewHolder, item: LiveModel) {
            // A missing host or username shows an empty name rather than the text null.
            helper.setText(R.id.tvLiveName, item.host?.username ?: "")
            ImageLoader.with(mContext).load(item.host?.avatar).placeholder(R.drawable.home_avatar_default)
                .error(R.drawable.home_avatar_default).transform(CircleCrop())
                .into(helper.getView<ImageView>(R.id.ivLiveAvatar))
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_hot_home_page
    }

    override fun initView(rootView: View?) {
        // initView needs a non-null root view; a null one throws here.
        val list = rootView!!.findViewById<RecyclerView>(R.id.rvHotLive)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val rooms = ArrayList(adapter.data)
            enterLiveRoom(requireContext(), rooms[position], rooms)
        }
    }

    override fun observeLiveData() {
        viewModel.liveListData.observe(viewLifecycleOwner, Observer { rooms ->
            adapter.setNewData(rooms.toMutableList())
            view?.findViewById<View>(R.id.tvHotEmpty)?.visibility = if (rooms.isEmpty()) View.VISIBLE else View.GONE
        })
    }

    override fun onResume() {
        super.onResume()
        refreshPageData()
    }

    /** 回到列表顶部并重新加载 */
    fun refreshPage() {
        // Scrolling first makes the reloaded list show from its top; the scroll is skipped when
        // the fragment has no view yet.
        view?.findViewById<RecyclerView>(R.id.rvHotLive)?.scrollToPosition(0)
        refreshPageData()
    }

    fun refreshPageData() {
        viewModel.loadLiveList()
    }
}
