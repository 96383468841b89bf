/*
 * Shows a paged, swipe-through list of moment short videos and connects each item's avatar,
 * follow, like, gift and share actions to view models and router calls. onResume asks
 * MomentVideoVm for the recharge status, and each result drives loading: the first result calls
 * autoRefresh and later ones call refresh, which in turn call getData per page. While
 * ConstantCacha.isXBCharge is set and isReCharge is not, pages after the first fail, at most three
 * videos are shown, and swiping up on the last video opens a first-charge dialog. Playback follows
 * the visibility flag in the activity-scoped DynamicPageVm, and this fragment writes a state value
 * back to it.
 */
package com.quararen.moment.dynamic.page

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.prouter.PRouter
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.CommonVideoAdapter

import android.os.Bundle

class MomentVideoFragment : AbsVideoListFragment<MomentVideo>(){
    private val mMomentVideoVm: MomentVideoVm by lazy {
        ViewModelProviders.of(this).get(MomentVideoVm::class.java)
    }

    /**
     * Scoped to the activity so the parent page shares it; if the fragment is not attached on
     * first read, the lazy caches null and keeps it.
     */
    private val mDynamicPageVm:DynamicPageVm? by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(DynamicPageVm::class.java)
        }
    }

    /**
     * Built once on first access; every item action is delegated to a view model or a router call.
     */
    override val mCommonVideoAdapter: CommonVideoAdapter<MomentVideo> by lazy { val adapter = MomentVideoAdapter(
        mVideoPlayer
    )

        // Uses mEnterRoomVm, which is assigned only in observeLiveData, so a tap must come after
        // that call. Entering a room posts to entenModelLiveData, whose observer opens the live
        // room.
        adapter.setOnItemChildClickListener { baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position:Int ->
            if (view.id == R.id.ivOwerAvatar) {
                val moment = adapter.data[position]
                if(moment.isOn_live) {
                    mEnterRoomVm.startEnterRoom(moment.uid.toInt())
                }else{
                    PRouter.navigate(mContext, ARouter.getInstance().build("/userCenter/userHome").withInt("uid", moment.uid.toInt()))
                }
            }
        }

        adapter.followListener = mMomentVideoVm::toggleFollow
        adapter.likeListener = { moment: MomentVideo, isLike: Boolean, call: (moment: MomentVideo) -> Unit ->
            mMomentVideoVm.likeOrUnlike(moment, isLike, call)
        }
        // On a positive click in the gift dialog, gift_num is raised locally, an SVGA animation
        // plays when the gift has one, and the callback lets the item redraw with the new count.
        adapter.giftListener = { moment: MomentVideo,call: (moment: MomentVideo) -> Unit ->
            (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(moment.uid,"5",moment.authid.toString())
                .setDefaultListener(object:BasePNdialogFragment.BasePNdialogListener<GiftModel.GrabsBean,Any>{
                    override fun onDialogPositiveClick(dialog: DialogFragment, gift: GiftModel.GrabsBean) {
                        moment.gift_num +=1
                        if(!TextUtils.isEmpty(gift.svga)) {
                            outGiftAniHelper.onNewAnima(gift.svga)
                        }
                        call(moment)
                    }

                }).show(childFragmentManager)
        }

        adapter.setShareListener { moment: MomentVideo, call: (moment: MomentVideo) -> Unit ->
            mMomentVideoVm.shareShortVideo(moment.id,LifeCircleCall(this,object : Observer<VideoShare>{
                override fun onChanged(t: VideoShare?) {
                    call(moment)
                }
            }))
        }

        adapter
    }

    override fun getStartPosition(): Int {
        return 0
    }

    /**
     * Lazy so that recyContent already exists when the helper is first used.
     */
    private val outGiftAniHelper:OutGiftAniHelper by lazy {
        OutGiftAniHelper(recyContent)
    }

    override fun initAdapter() {
    }

    override fun initData(arguments: Bundle?) {


    }

    /**
     * Example: page 0 always loads; page 1 with isXBCharge true and isReCharge false reports a
     * fetch error, which stops load-more.
     */
    override fun getData(page: Int) {
        LogUtil.log("getDatagetDatagetDatagetData1")
        if(ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && page>0){
            smartRefreshHelper?.onFetchDataError()
        }else
            mMomentVideoVm.loadShortVideos(page)
    }

    private lateinit var mEnterRoomVm: EnterRoomVm
    /**
     * Decides whether the next recharge result calls autoRefresh (first time only) or a plain
     * refresh.
     */
    var mPendingFirstLoad:Boolean = true

    /**
     * One instance is reused, and the isResumed check keeps it from being shown twice.
     */
    private val firstChargeDialog:FirstChargeDialog = FirstChargeDialog()

    // Offers the first-charge dialog when the user swipes on past the last video
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // b holds y at the first MOVE of a gesture and c holds y at UP. With b=800 and c=300, c-b
        // is -500, so the finger moved up. Both are reset after every UP.
        var b = 0f
        var c = 0f
        rvVideoList.setOnTouchListener { v, event ->
            if (event!!.action == MotionEvent.ACTION_MOVE) {
                if (b == 0f) {
                    b = event!!.y
                }
            }
            if (event!!.action == MotionEvent.ACTION_UP) {
                c = event!!.y
                if (c - b < 0) {
                    LogUtil.log("向下滑")
                    if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && mCommonVideoAdapter.data.size -1 == currentPositon&&!firstChargeDialog.isResumed) {
                        firstChargeDialog.setData(1)
                        firstChargeDialog.show(requireActivity().supportFragmentManager)
                    }
                }
                b = 0f
                c = 0f
            }
            // Returning false leaves the list to scroll and handle the touch as usual.
            false
        }
    }

    override fun observeLiveData() {
        // Must run before any avatar tap, because the click listener reads this lateinit field.
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM = supportFM
        // Each posted wrap opens the viewer live room with an empty room list.
        mEnterRoomVm.entenModelLiveData.observe(this, object : Observer<EnterRoomVm.EnterRoomWrap> {
            override fun onChanged(enterRoomWrap: EnterRoomVm.EnterRoomWrap?) {
                enterRoomWrap?.run {
                    PRouter.navigateWithCallback(
                        context,
                        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                            .withParcelable("liveModel", liveModel)
                            .withSerializable("entenModel", entenModel)
                            .withSerializable("ROOM_LIST", arrayListOf<Any>()),
                        null
                    )
                }
            }
        })

        // Each result updates the global recharge flag before loading, so getData and the list
        // observer gate on the fresh value.
        mMomentVideoVm.isRechargeLiveData.observe(this,object :Observer<IsRechargeModel>{
            override fun onChanged(it: IsRechargeModel?) {
                it?.run {
                    ConstantCacha.isReCharge = it.isRecharge()
                    if(mPendingFirstLoad) {
                        autoRefresh()
                        mPendingFirstLoad = false
                    } else{
                        smartRefreshHelper!!.refresh()
                    }
                    if(ConstantCacha.isReCharge == false){
                        // setOnTouchListener replaces any earlier listener, so calling this on
                        // every non-recharged result leaves only one listener in place.
                        setupTouchListener()
                    }
                }
            }
        })
        mMomentVideoVm.momentVideoLiveData.observe(this,object :Observer<LastIdModel<MomentVideo>>{
            override fun onChanged(it: LastIdModel<MomentVideo>?) {
                // A null value is treated as a failed fetch.
                if(it==null){
                    smartRefreshHelper?.onFetchDataError()
                }else {
                    var list:List<MomentVideo>? = null
                    // Without a recharge only the first few videos are shown and paging stops
                    if(ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                        // Example: 10 videos give the first 3 and 2 give both, and hasMore is
                        // false either way.
                        list = it.list.subList(0, minOf(3, it.list.size))
                        smartRefreshHelper?.onFetchDataFinish(list, false)
                    }else{
                        // A last_id of "-1" marks that no further page exists.
                        smartRefreshHelper?.onFetchDataFinish(it.list, it.last_id != "-1")
                    }
                    if (it.list != null) {
                        // State 0 is written only while the page is visible.
                        if (mDynamicPageVm?.visibleLiveData()?.value == true){
                            mDynamicPageVm?.stateLiveData()?.value = 0
                        }
                    }

                }
            }
        })
        // Visible resumes playback and sets state 1 when items exist; hidden pauses the player.
        mDynamicPageVm?.visibleLiveData()?.observe(this,object:Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if(it==true){
                    if(!mVideoPlayer.isPlaying){
                        mVideoPlayer.startPlay()
                    }
                    if(mCommonVideoAdapter.data.isNotEmpty()){
                        mDynamicPageVm!!.stateLiveData().value = 1
                    }
                }else{
                    mVideoPlayer.pause()
                }
            }

        })


    }

    override fun onSelect(position: Int, v: View?, isBottom: Boolean) {
        super.onSelect(position, v, isBottom)
    }

    override fun onSelectsStartPlay() {
        // Selecting an item while the page is hidden does not start playback.
        if(mDynamicPageVm?.visibleLiveData()?.value == true) mVideoPlayer.startPlay()
    }

    override fun onResume() {
        // The status arrives asynchronously through isRechargeLiveData, and that result triggers
        // the reload.
        mMomentVideoVm.isRecharge()
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // On hide, the list reloads unless the gated no-recharge mode is on, so a later visit
        // shows fresh data.
        if(isVisibleToUser==false){
            if(ConstantCacha.isXBCharge==false || ConstantCacha.isReCharge){
                smartRefreshHelper?.refresh()
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Pauses only while the shared visibility flag is true; meant for callers outside this
     * fragment.
     */
    fun pauseVideoIfActive(){
        if(mDynamicPageVm?.visibleLiveData()?.value == true)  {
            mVideoPlayer.pause()
        }
    }
}
