/*
 * Asks the room repository to enter a user's room and publishes the result through LiveData for
 * the screen to observe. startEnterRoom sends the target uid together with the stored current user
 * id. On success it sets entenModelLiveData; on failure it prints the trace and shows the error
 * message as a toast when there is one.
 */
package com.galmeto.base.comvm

import android.annotation.SuppressLint
import android.app.Application
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class EnterRoomVm(application: Application) : BaseViewModel(application, null) {

    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel)

    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }

    var supportFM: FragmentManager? = null

    @SuppressLint("CheckResult")
    fun startEnterRoom(uid: Int) {
        getRepo(RoomReposity::class.java)
            .enterUserRoom(uid, UserInfoManager.getUserId().toString())
            .subscribe({ entenModelLiveData.value = it }, { t ->
                t.printStackTrace()
                t.message?.asToast(getApplication())
            })
    }
}
