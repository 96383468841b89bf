/*
 * View model for moment feeds. It calls TopicReposity and UserReposity and publishes results
 * through LiveData or a callback, sending errors to the inherited toast channel. Results are
 * written with setValue, so the repository observables must deliver on the main thread.
 */
package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.TopicReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

open class DynamicVm(application: Application) : BaseViewModel(application, null) {

    /**
     * Paging cursor; only a successful load overwrites it, so a failed page keeps the previous
     * cursor.
     */
    private var lastId = "0"

    private val momentList by lazy { MutableLiveData<LastIdModel<MomentModel>>() }
    private val removeMoment by lazy { MutableLiveData<MomentModel>() }
    private val followSuccess by lazy { MutableLiveData<Int>() }

    fun momentListData(): MutableLiveData<LastIdModel<MomentModel>> = momentList

    fun removeMomentData(): MutableLiveData<MomentModel> = removeMoment

    fun followSuccessData(): MutableLiveData<Int> = followSuccess

    private fun myUid() = UserInfoManager.getUserId().toString()

    @SuppressLint("CheckResult")
    fun loadMomentList(page: Int, touid: String, topicId: String, sort: String, tag: String) {
        // Page 0 always restarts from "0". Any other page number uses the cursor from the last
        // successful load, whatever number is passed.
        getRepo(TopicReposity::class.java)
            .topicMoments(myUid(), touid, topicId, sort, if (page == 0) "0" else lastId)
            .subscribe({
                lastId = it.last_id
                momentList.value = it
            }, { t ->
                t.printStackTrace()
                // Null tells observers the load failed, as distinct from an empty page.
                momentList.value = null
            })
    }

    @SuppressLint("CheckResult")
    fun like(data: MomentModel, call: LifeCircleCall<MomentModel>) {
        // Sends "cancel" when already liked and "like" otherwise. It then copies the server's like
        // state and count into the same object before the callback, so the row holding it sees the
        // new values.
        getRepo(TopicReposity::class.java)
            .likeMoment(myUid(), data.authid, if (data.isIs_like) "cancel" else "like")
            .subscribe({
                data.isIs_like = it.isIs_like
                data.like_num = it.like_num
                call.onSuccess(data)
            }, { t ->
                t.printStackTrace()
                showToastLiveData.value = t.message
            })
    }

    @SuppressLint("CheckResult")
    fun follow(isFollow: Boolean, uid: Int, position: Int) {
        // isFollow chooses "follow" or "cancel". position is echoed back so the list can update
        // that row. getUserId()!! throws when no user id is set.
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId()!!, if (isFollow) "follow" else "cancel", uid.toString(), "")
            .subscribe({
                followSuccess.value = position
            }, { t ->
                t.printStackTrace()
                showToastLiveData.value = t.message
            })
    }

    @SuppressLint("CheckResult")
    fun deleteMoment(data: MomentModel) {
        getRepo(TopicReposity::class.java)
            .deleteMoment(myUid(), data.authid)
            .subscribe({
                removeMoment.value = data
            }, { t ->
                showToastLiveData.value = t.message
            })
    }

    @SuppressLint("CheckResult")
    fun reportMoment(data: MomentModel) {
        getRepo(TopicReposity::class.java)
            .reportMoment(myUid(), data.authid)
            .subscribe({
                showToastLiveData.value = "举报成功"
            }, { t ->
                showToastLiveData.value = t.message
            })
    }

    @SuppressLint("CheckResult")
    fun requestAuthIds(authIds: List<String>) {
        // Drops empty ids and sends nothing when none remain; ["a","","b"] is sent as "a,b" and
        // the result is ignored.
        val ids = authIds.filter { it.isNotEmpty() }
        if (ids.isEmpty()) {
            return
        }
        getRepo(TopicReposity::class.java)
            .authIds(myUid(), ids.joinToString(","))
            .subscribe({ }, { t -> t.printStackTrace() })
    }
}
