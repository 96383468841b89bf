/*
 * Loads the paged short-video list and the recharge status into LiveData, and runs follow, like
 * and share requests for a single video. Each method fetches a repository through getRepo,
 * subscribes to its result and either posts it to a LiveData or hands it to a caller's callback.
 * The only state shared between calls is lastId, the paging cursor, which loadShortVideos both
 * reads and writes. Failures are printed, and only some paths also notify the UI.
 */
package com.quararen.moment.dynamic.page

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

class MomentVideoVm(application: Application) : BaseViewModel(application, null) {
    /**
     * Paging cursor taken from the last successful page; "0" asks for the first page. Example:
     * refreshStatus 0 sends "0", the reply carries last_id "35", and a later call with
     * refreshStatus 1 sends "35".
     */
    private var lastId = "0"

    //短视界面的视频列表
    val momentVideoLiveData by lazy { MutableLiveData<LastIdModel<MomentVideo>>() }

    //是否充值
    val isRechargeLiveData by lazy { MutableLiveData<IsRechargeModel>() }

    /**
     * 查询当前用户是否充值
     */
    @SuppressLint("CheckResult")
    fun isRecharge() {
        // On failure isRechargeLiveData is left untouched, so observers get no update at all.
        getRepo(RoomReposity::class.java)
            .isRecharge("" + UserInfoManager.getUserId())
            .subscribe({ momentVideoModel -> isRechargeLiveData.value = momentVideoModel }, { t -> t.printStackTrace() })

    }

    /**
     * 加载短视频列表，refreshStatus 为 0 时从第一页加载，否则从上次的 last_id 继续加载
     */
    @SuppressLint("CheckResult")
    fun loadShortVideos(refreshStatus: Int) {
        getRepo(MomentReposity::class.java)
            .shortVideo(if (refreshStatus == 0) "0" else lastId,
                UserInfoManager.getUserId().toString())
            .subscribe({ momentVideoModel ->
                lastId = momentVideoModel.last_id
                // lastId is updated before posting, so an observer that reacts by loading the next
                // page already uses the new cursor.
                momentVideoLiveData.value = momentVideoModel
            }, { t ->
                t.printStackTrace()
                // Null is posted so observers can leave a loading state, which means they must
                // handle null; lastId is unchanged, so a retry resumes from the same cursor.
                momentVideoLiveData.value = null
            })
    }

    /**
     * 关注方法
     *
     * @param smallVideoWrap
     * @param call
     */
    @SuppressLint("CheckResult")
    fun toggleFollow(smallVideoWrap: MomentVideo, call: (MomentVideo) -> Unit) {
        // Requests the opposite of the current state: "follow" when not yet followed, otherwise
        // "cancel".
        val isFollow = !smallVideoWrap.isIs_follow
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId()!!, if (isFollow) "follow" else "cancel",
                smallVideoWrap.uid, "")
            .subscribe({
                // The flag on the passed object is flipped in place, and the same instance goes to
                // call; nothing changes locally unless the request succeeds.
                smallVideoWrap.isIs_follow = !smallVideoWrap.isIs_follow
                call(smallVideoWrap)
            }
            ) { t ->
                t.printStackTrace()
                // Shown as a toast with the application context; a throwable with no message shows
                // nothing.
                t.message?.asToast(getApplication())
            }
    }

    /**
     * 触发时机：1.视频点赞；2.取消点赞；
     */
    @SuppressLint("CheckResult")
    fun likeOrUnlike(smallVideoWrap: MomentVideo, isLike: Boolean, call: (MomentVideo) -> Unit) {

        getRepo(UserReposity::class.java)
            .likeVideo(UserInfoManager.getUserId().toString(), if (isLike) 1 else 2, smallVideoWrap.id)
            .subscribe({
                // isLike maps to 1 for like and 2 for unlike in the request; the count is taken
                // from the server reply rather than adjusted locally.
                smallVideoWrap.isIs_star = isLike
                smallVideoWrap.like_num = it.like_num
                call(smallVideoWrap)
            },
                { t -> t.printStackTrace() })
    }

    /**
     * 分享动态
     *
     * @param momentModel
     * @param call
     */
    @SuppressLint("CheckResult")
    fun shareMoment(momentModel: MomentVideo, call: LifeCircleCall<MomentShare>) {
        // onSuccess is called only on the success path. onComplete ends the call on success and
        // on error.
        getRepo(MomentReposity::class.java)
            .shareMoment(UserInfoManager.getUserId().toString(), momentModel.id)
                .subscribe(
                    { call.onSuccess(it) },
                    { t -> t.printStackTrace(); call.onComplete() }, { call.onComplete() })
    }

    /**
     * 视频分享回调
     * id 视频id
     */
    @SuppressLint("CheckResult")
    fun shareShortVideo(id: String, call: LifeCircleCall<VideoShare>) {
        // Only success reaches call; unlike shareMoment, neither an error nor completion is passed
        // on to it.
        getRepo(UserReposity::class.java)
            .shareVideo(UserInfoManager.getUserId().toString(), id)
            .subscribe({ call.onSuccess(it) }, { t -> t.printStackTrace() })
    }

}
