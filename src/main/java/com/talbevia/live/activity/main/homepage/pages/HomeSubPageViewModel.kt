/*
 * Turns three repository calls into page state. requestDiamondNews fills homeConfigData,
 * loadLiveList fills liveListData, and reportTabStatistics only sends a report. Each call passes
 * the current user id from UserInfoManager and drops the returned Disposable, hence the
 * CheckResult suppressions. Errors from the config and the report are only printed. Room-list
 * errors reach the user through showToastLiveData.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * 首页与其各页：首页配置（每日抽奖、假房间号）、标签统计、直播间列表。
 */
class HomeSubPageViewModel(application: Application, arguments: Bundle?) : BaseViewModel(application, arguments) {

    /** 首页配置，每次 requestDiamondNews 得到一次 */
    val homeConfigData = MutableLiveData<ConfigBean>()

    /** 正在直播的房间 */
    val liveListData = MutableLiveData<List<LiveModel>>()

    @SuppressLint("CheckResult")
    fun requestDiamondNews() {
        getRepo(ConfigReposity::class.java).diamondNews(UserInfoManager.getUserId())
            .subscribe({ homeConfigData.value = it }, { it.printStackTrace() })
    }

    /** 上报切到了 key 标签 */
    @SuppressLint("CheckResult")
    fun reportTabStatistics(key: String, type: String) {
        // The repository takes type before key, the reverse of this method's parameter order.
        getRepo(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), type, key)
            .subscribe({}, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadLiveList() {
        getRepo(RoomReposity::class.java).liveList("rm", UserInfoManager.getUserId())
            .subscribe({ liveListData.value = it }, { showToastLiveData.value = it.message })
    }
}
