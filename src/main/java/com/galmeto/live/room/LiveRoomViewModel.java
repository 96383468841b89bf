/*
 * Viewer-side room view model: each load or notify method starts one repository request and, on
 * success, pushes the result into its own LiveData for the page to observe. Most failures post the
 * error message to the shared toast LiveData. Enter-room failure instead posts null, and link-mic
 * list, link-mic push and poor-network failures are only printed. The methods share no state
 * beyond the LiveData fields, so they may be called in any order.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.IsRechargeModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

import java.util.List;

/**
 * 观众端直播间：进房、黑名单、播放/推流地址、连麦列表和房间列表
 */
public class LiveRoomViewModel extends BaseViewModel {
    public final MutableLiveData<LiveModel> playUrlData = new MutableLiveData<>();
    public final MutableLiveData<LiveModel> pushUrlData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> blacklistData = new MutableLiveData<>();
    /** 进房信息；房间已结束（进房失败）时为 null */
    public final MutableLiveData<EntenModel> enterRoomData = new MutableLiveData<>();
    public final MutableLiveData<IsRechargeModel> rechargeData = new MutableLiveData<>();
    public final MutableLiveData<List<LinkMicInfoBean>> linkMicListData = new MutableLiveData<>();
    public final MutableLiveData<LiveModel> activityPushUrlData = new MutableLiveData<>();

    public LiveRoomViewModel(@NonNull Application application, @Nullable Bundle arguments) {
        super(application, arguments);
    }

    private RoomReposity repo() {
        return getRepo(RoomReposity.class);
    }

    /**
     * Shows the throwable's message as a toast through the base class's toast LiveData.
     */
    private void toast(Throwable throwable) {
        getShowToastLiveData().setValue(throwable.getMessage());
    }

    @SuppressLint("CheckResult")
    public void checkBlacklist(String roomId) {
        repo().checkBlacklist(roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(blacklistData::setValue, this::toast);
    }

    @SuppressLint("CheckResult")
    public void loadEnterRoom(String roomId) {
        // Any failure sets null, which observers read as the room having ended. A successful model
        // replaces the earlier value.
        repo().enterRoom(roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(enterRoomData::setValue, throwable -> enterRoomData.setValue(null));
    }

    @SuppressLint("CheckResult")
    public void loadPlayUrl(String roomId, int orderNum) {
        repo().playUrl(roomId, orderNum).subscribe(playUrlData::setValue, this::toast);
    }

    @SuppressLint("CheckResult")
    public void loadLinkMicList(String roomId) {
        // On failure the list keeps its previous value.
        repo().linkMicList(roomId).subscribe(linkMicListData::setValue, Throwable::printStackTrace);
    }

    /** 连麦开始：要推流地址 */
    @SuppressLint("CheckResult")
    public void notifyLinkMicStart(String hostUid, String uid) {
        // The returned LiveModel goes to pushUrlData, not activityPushUrlData, so observers of the
        // two push paths stay apart.
        repo().linkMicStart(hostUid, uid).subscribe(pushUrlData::setValue, this::toast);
    }

    @SuppressLint("CheckResult")
    public void notifyLinkMicPush(String hostUid, String uid) {
        // The result is ignored; only the call itself matters.
        repo().linkMicPush(hostUid, uid).subscribe(s -> {
        }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public void requestActivityPushUrl() {
        // Uses the room id held in BaseLiveRoomActivity's static field rather than a parameter, so
        // that field must be set before this is called.
        repo().activityPushUrl(BaseLiveRoomActivity.roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(activityPushUrlData::setValue, this::toast);
    }

    @SuppressLint("CheckResult")
    public void reportPoorNetwork(String hostUid, String uid, String roomId) {
        repo().reportPoorNetwork(hostUid, uid, roomId).subscribe(s -> {
        }, Throwable::printStackTrace);
    }

    /** 拉取房间列表，交给页面按 jumpType 跳转 */
    @SuppressLint("CheckResult")
    public void loadLiveList(NewChatRoomViewImpl view, String fromType, int jumpType, LiveModel enterLiveModel) {
        // The view receives the list together with the jumpType and enterLiveModel passed in,
        // unchanged, so it can pick the next room. Nothing is stored in a LiveData.
        repo().liveList(fromType, UserInfoManager.INSTANCE.getUserId()).subscribe(list -> view.onLiveListLoaded(list, jumpType, enterLiveModel), this::toast);
    }
}
