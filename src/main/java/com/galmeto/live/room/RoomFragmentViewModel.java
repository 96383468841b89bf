/*
 * Room page view model: each method sends one LiveReposity request for the current user or a given
 * room and puts the answer in its own LiveData for the fragment to observe. Report, room-data and
 * enter-info failures show the error as a toast. Room state, task, balance, medal and watch-minute
 * failures are dropped silently, so their LiveData keeps the last value. uid() reads the logged-in
 * user id at call time.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.RoomDataBean;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonResult;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * 直播间页面（fragment）：观众、同家族房间、任务、余额、活动位、勋章、举报
 */
public class RoomFragmentViewModel extends BaseViewModel {
    public final MutableLiveData<CommonListResult<LiveModel>> familyLiveList = new MutableLiveData<>();
    public final MutableLiveData<Integer> taskCount = new MutableLiveData<>();
    public final MutableLiveData<CommonResult<RoomState>> roomState = new MutableLiveData<>();
    public final MutableLiveData<RoomDataBean.TsConfig> tsConfig = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showNotice = new MutableLiveData<>();
    public final MutableLiveData<RoomDataBean.ActivityInfo> christmasInfo = new MutableLiveData<>();
    public final MutableLiveData<RoomDataBean.Viewers> viewers = new MutableLiveData<>();
    public final MutableLiveData<Integer> balance = new MutableLiveData<>();
    /** 拿到的观看勋章名 */
    public final MutableLiveData<String> medal = new MutableLiveData<>();

    public RoomFragmentViewModel(@NonNull Application application, @Nullable Bundle arguments) {
        super(application, arguments);
    }

    private LiveReposity repo() {
        return getRepo(LiveReposity.class);
    }

    private static String uid() {
        return UserInfoManager.INSTANCE.getUserId();
    }

    private void toast(Throwable throwable) {
        getShowToastLiveData().setValue(throwable.getMessage());
    }

    @SuppressLint("CheckResult")
    public void report(String userId, String roomId, String content) {
        // Success always shows the same fixed text; the response itself is not used.
        repo().report(userId, roomId, content).subscribe(s -> getShowToastLiveData().setValue("举报成功"), this::toast);
    }

    @SuppressLint("CheckResult")
    public void refreshRoomState(String roomId) {
        // Wraps the state in a CommonResult before posting it.
        repo().roomState(roomId, uid()).subscribe(state -> roomState.setValue(new CommonResult<>(state)), throwable -> {
        });
    }

    @SuppressLint("CheckResult")
    public void loadTaskState() {
        repo().taskState(uid()).subscribe(taskCount::setValue, throwable -> {
        });
    }

    @SuppressLint("CheckResult")
    public void refreshBalance() {
        repo().balance(uid()).subscribe(balance::setValue, throwable -> {
        });
    }

    /** 同家族房间只在有房间时给出 */
    @SuppressLint("CheckResult")
    public void loadRoomData(String roomId) {
        repo().roomData(roomId, uid()).subscribe(data -> {
            // The family list is posted only when it is present and non-empty, so an empty answer
            // leaves the earlier list on screen. For example, a family with 0 rooms emits nothing.
            if (data.getFamily() != null && data.getFamily().data != null && !data.getFamily().data.isEmpty()) {
                familyLiveList.setValue(data.getFamily());
            }
            // These two are set on every success, whatever the family check decided.
            tsConfig.setValue(data.getTsConfig());
            showNotice.setValue(data.isNotice());
        }, this::toast);
    }

    @SuppressLint("CheckResult")
    public void checkWatchMedal(String type) {
        repo().checkWatchMedal(uid(), type).subscribe(name -> {
            // A null or empty name means no medal and emits nothing, so every emitted value is a
            // real medal name.
            if (!TextUtils.isEmpty(name)) {
                medal.setValue(name);
            }
        }, throwable -> {
        });
    }

    @SuppressLint("CheckResult")
    public void loadActivityInfo(String roomId) {
        // Failure posts null rather than keeping the old info.
        repo().activityInfo(roomId).subscribe(christmasInfo::setValue, throwable -> christmasInfo.setValue(null));
    }

    @SuppressLint("CheckResult")
    public void reportWatchMinute(String roomId) {
        // Fire-and-forget: both the result and any error are ignored.
        repo().watchMinute(uid(), roomId).subscribe(o -> {
        }, throwable -> {
        });
    }

    @SuppressLint("CheckResult")
    public void loadEnterInfo(String userId, String roomId) {
        // Unlike the other loads, this takes the user id from the caller instead of uid().
        repo().enter(userId, roomId).subscribe(viewers::setValue, this::toast);
    }
}
