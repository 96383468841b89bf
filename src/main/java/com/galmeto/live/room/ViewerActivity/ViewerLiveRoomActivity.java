/*
 * Runs the viewer side of a live room inside a vertical pager of rooms. setViewData injects the
 * launch extras, filters roomList and pads it with placeholder pages, then wires the pager: when a
 * new page settles, the shared roomContainerView moves into it and loadVideoAndChatRoom calls
 * goToRoom. goToRoom tears down the previous room, rewrites the static BaseLiveRoomActivity room
 * fields and either starts playback or asks the view model to check the blacklist; a false result
 * calls loadEnterRoom, and a non-null enterRoomData starts playback through startRoomPlayback.
 * LiveData observers, the RoomViewImpl and RoomMsgListener callbacks and the interface methods
 * pass player, chat, link-mic, PK and activity events on to viewerFragment and the presenter.
 * liveModel, entenModel, currentIndex, loadedIndex, firstEnter and joinedRoom are state shared by
 * all these paths.
 */
package com.galmeto.live.room.ViewerActivity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.game.GameManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.config.ConfigReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.widget.ConnectingDialog;
import com.galmeto.base.widget.SocketIOUtilsNew;
import com.galmeto.emoji.EmotionAdapter;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.NetWorkChangReceiver;
import com.galmeto.live.room.adapter.PagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.RecordPermissionDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.util.ActiveRoomEvents;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.room.util.RoomUtil;
import com.galmeto.live.view.CustomVerticalViewPager;
import com.galmeto.live.view.TCVideoView;
import com.galmeto.live.view.ViewerEndView;
import com.galmeto.live.view.ViewerQuitView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import kotlin.jvm.JvmField;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Route(path = "/liveroom/ViewerLiveRoomActivity")
@NBSInstrumented
public class ViewerLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements ViewerActivityInterface {
    /**
     * Created in loadRoomList to format the current date as year-month-day for comparison with the
     * stored last-open date.
     */
    SimpleDateFormat dateFormat;

    /**
     * Request code for the runtime permission prompt and the settings screen when an activity
     * invite needs the microphone; once everything is granted it leads to requestActivityPushUrl.
     */
    private static final int REQUEST_RECORD_AUDIO = 2;
    /**
     * Request code used when applying for link mic; once everything is granted it leads to
     * requestTalk.
     */
    private static final int REQUEST_RECORD_AUDIO_CAMERA = 3;
    /**
     * Checked only by showLinkMicDialog; checkAndRequestPermissions always checks both audio and
     * camera, whatever request code it is given.
     */
    private static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /**
     * 录音和相机权限
     */
    private static final String[] AUDIO_CAMERA_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};


    /**
     * Each page corresponds to one LiveModel in roomList, and only the page being watched holds
     * roomContainerView.
     */
    CustomVerticalViewPager roomPager;     //房间viewpager
    PagerAdapter pagerAdapter;
    LinearLayout bigVideoLayout; //视频播放view
    ViewerEndView viewerEndView;
    ViewerQuitView viewerQuitView;
    ViewerLiveRoomFragment viewerFragment;  //房间fragment，里面是聊天等控件
    /**
     * Receives the presenter's playback, push and link-mic callbacks; built in setViewData just
     * before the presenter, which is given it.
     */
    RoomViewImpl roomViewImpl;
    /**
     * Registered on chatRoomMgr again in every goToRoom, keyed by the new room id.
     */
    RoomMsgListener roomMsgListener;
    /**
     * Shared by several prompts: callers replace its message and listener each time, and pass a
     * null listener for messages that only inform.
     */
    CustomDialog linkMicDialog; //连麦时，或者在麦序列表里，toast 提示
    /**
     * Always shows the same "leave the mic first" message; used whenever an activity round is
     * running.
     */
    CustomDialog tipDialog;
    /**
     * Both dates are set in loadRoomList; when they differ, the close button and back key show
     * viewerQuitView instead of leaving at once.
     */
    String todayDate;
    /*
    * 上一次打开直播间的日期
     */
    String lastOpenDate;

    /**
     * Guards unregisterReceiver in onDestroy, which throws if the receiver was never registered.
     */
    boolean receiverRegistered;
    NetWorkChangReceiver netWorkReceiver;

    /**
     * Set by onActiveInvite; its invite type decides whether an arriving activity push URL starts
     * an audio or a video push.
     */
    ActiveInviteBean activeInviteBean;

    public NBSTraceUnit nbsTraceUnit;

    /**
     * The room currently shown: goToRoom replaces it, and onDestroy sets it to null.
     */
    @JvmField
    @Autowired(required = true)
    LiveModel liveModel;

    @JvmField
    @Autowired(required = false)
    EntenModel entenModel;

    /**
     * Passed to every loadLiveList call and checked by the page transformer before it offers the
     * first-charge dialog.
     */
    @JvmField
    @Autowired(required = false)
    String fromType = "";

    /**
     * Launch list of rooms, filtered in loadRoomList and refilled in onLiveListLoaded; with more
     * than three real rooms it carries a placeholder page at each end.
     */
    @JvmField
    @Autowired(name = "ROOM_LIST", required = true)
    ArrayList<LiveModel> roomList;

    private RelativeLayout roomContainer;
    private TCVideoView videoView; //播放的视频
    private RelativeLayout roomContainerView; //房间view

    /**
     * These three codes travel through viewModel.loadLiveList and come back as jumpType in
     * onLiveListLoaded, which picks the follow-up move from them.
     */
    private final int ACTION_SWIPE_NEXT = 1001;
    private final int ACTION_ENTER_ROOM = 1002;
    private final int ACTION_SWIPE_PREV = 1003;

    /**
     * Taken from onPageScrolled's position, so it follows the page the pager is showing while
     * scrolling and is compared to page view ids in the transformer.
     */
    int currentIndex; //当前房间位置
    /**
     * Index last passed to loadVideoAndChatRoom; the transformer loads a settled page only when
     * currentIndex differs from it, so settling again on the same page does not reload.
     */
    private int loadedIndex = -1;  //已经加载视频的房间
    /**
     * Chosen by loadVideoRunnable; onNetworkPoor's cancel branch restarts playback with it.
     */
    public String streamUrl = null;
    /**
     * While true, goToRoom skips tearing down a previous room and starts playback directly; it is
     * cleared after the first goToRoom that gets past the host check.
     */
    boolean firstEnter = true; //是否第一次进入
    boolean manualJump = false;  //判断是否手动加载房间

    /**
     * One instance reused by the recharge observer, which picks its show overload from isAdded.
     */
    private FirstChargeDialog firstChargeDialog = new FirstChargeDialog();

    /**
     * 初始化房间视图，关闭按钮用于完全退出房间
     */
    @Override
    protected void initView(View view) {
        // roomContainerView is inflated without a parent so goToRoom can attach it to whichever
        // pager page is current; every move first detaches it, because a View can have only one
        // parent.
        super.initView(view);
        roomContainerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        roomContainer = roomContainerView.findViewById(R.id.room_container);
        bigVideoLayout = roomContainerView.findViewById(R.id.rl_big_video);
        viewerEndView = roomContainerView.findViewById(R.id.viewerEndView);
        viewerQuitView = roomContainerView.findViewById(R.id.viewerQuitView);
        // Closing the end view finishes the activity.
        viewerEndView.setOnCloseListener(() -> {
            finish();
        });

        viewerQuitView.setClickBackListener(new ViewerQuitView.ClickBackListener() {
            @Override
            public void onClickBack() {
                finish();
            }
        });
        // Going back from the quit view restores the close button that onClick hid when it showed
        // the view.
        viewerQuitView.setClickBackViewListener(new ViewerQuitView.ClickBackViewListener() {
            @Override
            public void onClickBackView() {
                viewerQuitView.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });
        // Choosing a suggested room goes through switchRoom, which can still refuse while a link
        // mic, activity round or mic queue is active.
        viewerQuitView.setOnRoomClickListener(model -> {
            switchRoom(model);
            closeButton.setVisibility(View.VISIBLE);
        });

        closeButton = roomContainerView.findViewById(R.id.btn_Close); //房间退出按钮
        closeButton.setOnClickListener(this);

        // Inner pager of room fragments; setViewData adds viewerFragment to fragmentList and
        // selects index 1 when there is more than one fragment.
        roomViewerPager = roomContainerView.findViewById(R.id.viewPagerRoom); //房间fragment列表
        roomViewerPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyDataSetChanged();

        // Taken from the activity layout, not from roomContainerView, since it is the pager that
        // roomContainerView moves between pages of.
        roomPager = findViewById(R.id.roomViewPager);
    }

    /**
     * EventBus delivers this on the main thread; only a message equal to "livePlayEnd" switches to
     * the end view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void livePlayEnd(MessageEvent event) {
        if (event.getMessage().equals("livePlayEnd")) {
            LogUtil.debug("检测到主播停止播放");
            showEndView();
        }
    }

    @Override
    protected void observeLiveData() {
        // The play URL requested by RoomViewImpl.requestPlayUrl arrives here and goes to the
        // presenter with the current videoView.
        viewModel.playUrlData.observe(this, model -> {
            if (model != null) {
                playStream(model.getPlayUrl());
            }
        });

        // Switches the viewer from playing to pushing for link mic: playback stops and the player
        // view is destroyed, the server is told with the host and user ids, then roomViewImpl
        // posts startPush to the main thread.
        viewModel.pushUrlData.observe(this, model -> {
            if (model != null) {
                String pushStream = model.getPushUrl();
                presenter.stopPlay(true);
                if (videoView != null) {
                    videoView.onDestroy();
                }
                viewModel.notifyLinkMicPush(liveModel.getHost().getUid(),"" + UserInfoManager.INSTANCE.getUserId());
                roomViewImpl.startPushStream(pushStream);
            }
        });

        // A true result shows a blocking notice whose confirm drops this room and jumps to a
        // random page; false goes on to loadEnterRoom for the current room id.
        viewModel.blacklistData.observe(this, blacklisted -> {
            if (blacklisted != null) {
                if (blacklisted) {
                    noticeDialog.setMessageText("您已经被该房间列入黑名单了，点击确定换一个主播");
                    noticeDialog.setConfirmText("");
                    noticeDialog.hideCancelButton();
                    noticeDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                        @Override
                        public void onConfirm() {
                            // Removes the entry at currentIndex and hands the shortened list to
                            // the adapter before a new page is chosen.
                            roomList.remove(currentIndex);
                            pagerAdapter.setData(roomList);
                            Random random = new Random();
                            // nextInt(n) returns 0 to n-1, so with 5 rooms left nextInt(4) yields
                            // 0 to 3 and the last index is never picked; with one room or none the
                            // target is 0.
                            int num = roomList.size() > 1 ? random.nextInt(roomList.size() - 1) : 0;
                            roomPager.setCurrentItem(num);
                            // When the target equals loadedIndex the pager does not move and the
                            // transformer, which loads only when currentIndex differs from
                            // loadedIndex, would not reload, so the overlay is detached and the
                            // page loaded here.
                            if (num == loadedIndex) { // 没换页：直接在这一页进房
                                if (roomContainerView.getParent() != null) {
                                    ((ViewGroup) roomContainerView.getParent()).removeView(roomContainerView);
                                }
                                loadVideoAndChatRoom(roomPager.findViewById(num), num);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    noticeDialog.showNotice();
                } else {
                    viewModel.loadEnterRoom(BaseLiveRoomActivity.roomId);
                }
            }
        });

        // The lambda parameter shadows the field, hence the explicit this. A null value is also
        // posted by goToRoom 500 ms after a first entry without an entenModel extra, and then
        // shows the end view with the host's name and avatar.
        viewModel.enterRoomData.observe(this, entenModel -> {
            if (entenModel != null) {
                viewerEndView.setVisibility(View.GONE);
                viewerQuitView.setVisibility(View.GONE);
                this.entenModel = entenModel;
                startRoomPlayback();
            } else {
                viewerEndView.setHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                viewerEndView.setVisibility(View.VISIBLE);
                viewerQuitView.setVisibility(View.GONE);
            }
        });

        ((LiveRoomViewModel) viewModel).rechargeData.observe(this, vipRechargeModel -> {
            // Stores the recharge status globally; a user who has not recharged has playback
            // stopped and sees the first-charge dialog.
            if (vipRechargeModel != null) {
                ConstantCacha.isReCharge = vipRechargeModel.isRecharge();
                if (!ConstantCacha.isReCharge) {
                    presenter.stopPlay(false);
                    if (!firstChargeDialog.isAdded()) {
                        firstChargeDialog.show(getSupportFragmentManager(), "dialog");
                    } else {
                        firstChargeDialog.show(getSupportFragmentManager());
                    }
                }
            }
        });

        // The fragment always gets the whole list; the presenter gets it only when the current
        // user's uid is in it, after which the loop stops.
        viewModel.linkMicListData.observe(this, linkMicList -> {
            viewerFragment.updateLinkMicList(linkMicList);
            for (LinkMicInfoBean linkMicInfoBean : linkMicList) {
                if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(linkMicInfoBean.getUid())) {
                    presenter.updateLinkMicList(linkMicList);
                    break;
                }
            }
        });

        // Invite type 2 starts an audio push and type 4 a video push; for any stored invite the
        // room pager is locked against swiping. Nothing happens when no invite is stored.
        viewModel.activityPushUrlData.observe(this, pushUrlModel -> {
            if (activeInviteBean != null) {
                if (activeInviteBean.getInvite_type() == 2) {
                    viewerFragment.startInvitePush(pushUrlModel.getPushUrl());
                } else if (activeInviteBean.getInvite_type() == 4) {
                    viewerFragment.startInviteVideoPush(pushUrlModel.getPushUrl());
                }
                this.roomPager.setScrollEnabled(false);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the views' layout space while the end view covers them.
     */
    private void hideVideoViews() {
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
        if (bigVideoLayout != null) {
            bigVideoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used when the stream turns portrait: the video fills its parent and the room background
     * becomes transparent.
     */
    private void resetVideoLayout() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (videoView != null) {
            videoView.setLayoutParams(params);
        }
        if (roomContainer != null) {
            roomContainer.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Playback starts 100 ms later through loadVideoRunnable, which goToRoom cancels on the next
     * switch; the IM group is joined only if RoomMsgListener has not yet reported success for this
     * room.
     */
    private void startRoomPlayback() {
        MainThreadHelper.postDelayed(loadVideoRunnable, 100L);
        if (!joinedRoom && liveModel != null) {
            LogUtil.debug("room init--->joinGroup " + liveModel.getAvRoomId());
            presenter.joinGroup(liveModel.getAvRoomId());
        }
        refreshRoomFragment();
    }

    /**
     * PK video height is half the screen width scaled by 480/360; for a 1080 px wide screen that
     * is 540 × 1.333 = 720 px, placed 100 dp below the top over the PK background.
     */
    private void applyPkLayout() {
        float pkVideoHeight = ScreenUtils.getScreenW(this) / 2 * (480F / 360F);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) pkVideoHeight);
        params.topMargin = ScreenUtils.dip2px(this, 100);
        if (videoView != null) {
            videoView.setLayoutParams(params);
        }
        if (roomContainer != null) {
            roomContainer.setBackgroundResource(R.drawable.pk_back);
        }
    }

    /**
     * Listens for Wi-Fi state, network state and connectivity broadcasts, and records the
     * registration so onDestroy unregisters exactly once.
     */
    private void registerNetWorkReceiver() {
        netWorkReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, intentFilter);
        receiverRegistered = true;
    }


    /**
     * Called from player callbacks, by which time loadVideoRunnable has created videoView.
     */
    private void showVideoViews() {
        videoView.setVisibility(View.VISIBLE);
        bigVideoLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 用户申请连麦
     */
    @SuppressLint("CheckResult")
    private void requestTalk() {
        // The success handler is empty, so this method cancels the loading dialog only on error;
        // onActiveInvite and onAllTask cancel it in the other paths.
        ConnectingDialog.getInstance().showLoadingDialog(this);
        ReposityManager.getInstance().getReposity(RoomReposity.class).applyTalk(BaseLiveRoomActivity.roomId, UserInfoManager.INSTANCE.getUserInfo().getUid()).subscribe(o -> {

        }, throwable -> {
            ToastUtil.show(ViewerLiveRoomActivity.this, throwable.getMessage());
            ConnectingDialog.getInstance().cancelLoadingDialog();
        });
    }

    /**
     * The fragment sees every result first. Coming back from the settings screen, permissions are
     * checked again: both request codes need audio and camera before the push URL or talk request
     * goes out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewerFragment != null) {
            viewerFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (hasPermissions(AUDIO_CAMERA_PERMISSIONS)) {
                viewModel.requestActivityPushUrl();
            }
        } else if (requestCode == REQUEST_RECORD_AUDIO_CAMERA && hasPermissions(AUDIO_CAMERA_PERMISSIONS)) {
            requestTalk();
        }
    }

    /**
     * The close button tries, in order: a running activity round blocks with tipDialog; an open
     * mic queue list offers to quit the queue and then exit; otherwise the first launch of the day
     * shows the quit view and any later one exits. Click instrumentation wraps the handler.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        if (v == closeButton) {
            if (viewerFragment.isActivityRunning()) {
                tipDialog.showNotice();
            } else if (viewerFragment.isActiveRoomShowing()) {
                linkMicDialog.setMessageText("是否退出麦序列表");
                linkMicDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onConfirm() {
                        ReposityManager.getInstance().getReposity(RoomReposity.class).quitTalk(BaseLiveRoomActivity.roomId, UserInfoManager.INSTANCE.getUserInfo().getUid()).subscribe(o -> {
                            ToastUtil.show(ViewerLiveRoomActivity.this, "");
                            exitRoom(false);
                        }, throwable -> ToastUtil.show(ViewerLiveRoomActivity.this, throwable.getMessage()));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                linkMicDialog.showDialog();
            } else {
                // lastOpenDate is read in loadRoomList before today is stored, so it differs from
                // todayDate only on the first launch on a new calendar day.
                if (!lastOpenDate.equals(todayDate)) {
                    viewerQuitView.showHost(liveModel.getHost(), BaseLiveRoomActivity.roomId);
                    viewerQuitView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                } else {
                    exitRoom(false);
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Releases game state, the room list, presenter, player and receiver; liveModel becomes null,
     * and RoomMsgListener's null checks cover callbacks that still arrive.
     */
    @Override
    protected void onDestroy() {
        GameManager.instance.release();
        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }
        presenter.destroy();
        if (videoView != null) {
            videoView.onDestroy();
        }
        liveModel = null;
        if (receiverRegistered) {
            unregisterReceiver(netWorkReceiver); //防止注册广播泄漏
        }
        super.onDestroy();

    }

    /**
     * Time of the last handled back press, for the two-press exit.
     */
    private long lastBackTime = 0L;

    /**
     * The back key is always consumed. A press more than 2000 ms after the last one shows the quit
     * view on the first day or a hint toast; a press within 2000 ms exits. Presses at 0 ms and
     * 1500 ms exit; at 0 ms and 2500 ms the second only shows the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ViewerLiveRoomActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                if (!lastOpenDate.equals(todayDate)) {
                    viewerQuitView.showHost(liveModel.getHost(), BaseLiveRoomActivity.roomId);
                    viewerQuitView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(this, "再按一次退出！");
                }
                lastBackTime = System.currentTimeMillis();
            } else {
                exitRoom(false);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * onResume undoes each step: presenter and video view resume and the emoji adapter becomes
     * active again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //activity 不可见的时候暂停播放
        presenter.pause();
        if (videoView != null) {
            videoView.onPause();
        }
        EmotionAdapter.isActive = false;
    }


    /**
     * For each request code, the first denied permission stops the loop: if the system will not
     * show a rationale the settings dialog opens, otherwise permissions are asked again. Only when
     * every result is granted does the flow go on; an empty result array asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        //如果没有获取权限，那么可以提示用户去设置界面--->应用权限开启权限
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            //当用户没有允许该权限，也点击了"不再询问"
                            // 提示用户应该去应用设置界面手动开启权限
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                showPermissionSettingsDialog(REQUEST_RECORD_AUDIO);
                            } else {
                                checkAndRequestPermissions(REQUEST_RECORD_AUDIO);
                            }
                            return;
                        }
                    }
                    viewModel.requestActivityPushUrl();
                } else {
                    checkAndRequestPermissions(REQUEST_RECORD_AUDIO);
                }
                break;
            case REQUEST_RECORD_AUDIO_CAMERA:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            //当用户没有允许该权限，也点击了"不再询问"
                            // 提示用户应该去应用设置界面手动开启权限
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                showPermissionSettingsDialog(REQUEST_RECORD_AUDIO_CAMERA);
                            } else {
                                checkAndRequestPermissions(REQUEST_RECORD_AUDIO_CAMERA);
                            }
                            return;
                        }
                    }
                    requestTalk();
                } else {
                    checkAndRequestPermissions(REQUEST_RECORD_AUDIO_CAMERA);
                }
                break;
        }
    }

    /**
     * In the demo room, a user found to have recharged is taken out of the room as soon as the
     * activity resumes.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ViewerLiveRoomActivity.class.getName());
        super.onResume();
        EmotionAdapter.isActive = true;
        presenter.resume();
        if (videoView != null) {
            videoView.onResume();
        }
        if (isFakeRoom()) {
            ReposityManager.getInstance().getReposity(ConfigReposity.class).isRecharge(UserInfoManager.INSTANCE.getUserId()).subscribe(rechargeStatusBean -> {
                if (rechargeStatusBean.isRecharge) {
                    exitRoom(false);
                }
            });
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_viewer_live_room;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Must run first: every later step reads liveModel or roomList from the launch extras.
        ARouter.getInstance().inject(this);
        // One fragment per host uid; the contains check keeps it from being added twice.
        viewerFragment = ViewerLiveRoomFragment.newInstance(liveModel.getHost().getUid());
        if (!fragmentList.contains(viewerFragment)) {
            fragmentList.add(viewerFragment);
            fragmentAdapter.notifyDataSetChanged();
        }
        if (fragmentList.size() > 1) {
            roomViewerPager.setCurrentItem(1);
        }
        isSecret = liveModel.isSecret();
        // Starts as the chat room id; goToRoom later overwrites this static field with the room's
        // avRoomId.
        BaseLiveRoomActivity.roomId = liveModel.getChatRoomId();
        // Filters and pads roomList before PagerAdapter is built on it.
        loadRoomList();

        super.setViewData(savedInstanceState);

        pagerAdapter = new PagerAdapter(roomList);

        // currentIndex is updated on every scroll frame, not only when a page is selected.
        roomPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentIndex = position;
            }
        });

        // Default listener: confirming disconnects the link mic. Other prompts replace this
        // listener.
        linkMicDialog = new CustomDialog(this);
        linkMicDialog.setTitleText("");
        linkMicDialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                presenter.stopLinkMic();
            }

            @Override
            public void onCancel() {
            }
        });

        tipDialog = new CustomDialog(this);
        tipDialog.setTitleText("");
        tipDialog.setMessageText("请下麦后再进行操作!");

        // Called when the pager refuses a swipe. With more than one room it explains why: an
        // active link mic, a running activity round (only in activity rooms), or an open mic queue
        // list, where confirming quits the queue and re-enables swiping.
        roomPager.setOnScrollCheckListener(scrollable -> {
            if (!scrollable) {
                if (presenter.isLinkingMic() && roomList != null && roomList.size() > 1) {
                    linkMicDialog.setMessageText("请先断开连麦！");
                    linkMicDialog.setOnClickListener(null);
                    linkMicDialog.showDialog();
                    return;
                }
            }

            if (!scrollable && entenModel.getIs_activity() == 1) {
                if (viewerFragment.isActivityRunning() && roomList != null && roomList.size() > 1) {
                    tipDialog.showDialog();
                    return;
                }
            }

            if (!scrollable && entenModel.getIs_activity() == 1 && (roomList != null && roomList.size() > 1)) {
                if (viewerFragment.isActiveRoomShowing()) {
                    linkMicDialog.setMessageText("是否退出麦序列表");
                    linkMicDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onConfirm() {
                            ReposityManager.getInstance().getReposity(RoomReposity.class).quitTalk(BaseLiveRoomActivity.roomId, UserInfoManager.INSTANCE.getUserInfo().getUid()).subscribe(o -> {
                                roomPager.setScrollEnabled(true);
                                ToastUtil.show(ViewerLiveRoomActivity.this, "");
                            }, throwable -> ToastUtil.show(ViewerLiveRoomActivity.this, throwable.getMessage()));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    linkMicDialog.showDialog();
                }
            }
        });

        // Runs for each page on every scroll frame; position 0 means the page is fully settled.
        // Page view ids are compared with adapter indices, so each page's id must equal its
        // position, as roomPager.findViewById(num) also assumes.
        roomPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                final ViewGroup pageLayout = (ViewGroup) page;
                // Pages moved up out of view that are not the current index lose their
                // room_container, keeping the overlay on one page.
                if (position < 0 && pageLayout.getId() != currentIndex) {
                    RelativeLayout pageRoomContainer = pageLayout.findViewById(R.id.room_container);
                    if (pageRoomContainer != null && pageRoomContainer.getParent() != null && pageRoomContainer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) pageRoomContainer.getParent()).removeView(pageRoomContainer);
                    }
                }
                if (pageLayout.getId() == currentIndex) {
                    if (position == 0) {
                        if (currentIndex != loadedIndex) {
                            // On pages 0 to 4, a trial viewer (isXBCharge set, isReCharge not)
                            // launched with an empty fromType gets the first-charge dialog and is
                            // sent to page 5 instead of loading this page.
                            if (currentIndex <= 4 && fromType.equals("") && ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                                FirstChargeDialog firstChargeDialog = new FirstChargeDialog();
                                firstChargeDialog.show(getSupportFragmentManager());
                                roomPager.setCurrentItem(5);
                            } else {
                                // Either branch detaches roomContainerView from its old page and
                                // then loads this page.
                                if (currentIndex <= 4) {
                                    if (roomContainerView.getParent() != null && roomContainerView.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) roomContainerView.getParent()).removeView(roomContainerView);
                                    }
                                    loadVideoAndChatRoom(pageLayout, currentIndex);
                                } else {
                                    if (roomContainerView.getParent() != null && roomContainerView.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) roomContainerView.getParent()).removeView(roomContainerView);
                                    }
                                    loadVideoAndChatRoom(pageLayout, currentIndex);
                                }
                            }
                        }
                    }
                }
            }
        });

        // The adapter is set after the listeners, then the pager jumps to the launched room by
        // avRoomId; with no match it stays on page 0.
        roomPager.setAdapter(pagerAdapter);
        if (roomList != null && roomList.size() > 0 && !TextUtils.isEmpty(BaseLiveRoomActivity.roomId)) {
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).getAvRoomId().equals(liveModel.getAvRoomId())) {
                    roomPager.setCurrentItem(i); //跳到对应位置
                    break;
                }
            }
        }

        roomMsgListener = new RoomMsgListener();
        // Default notice action: move on to another room through switchRoom with no model.
        noticeDialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                switchRoom(null);
            }

            @Override
            public void onCancel() {

            }
        });
        roomViewImpl = new RoomViewImpl();

        // Built last, after roomViewImpl and with the room id set above; lifecycle methods and
        // callbacks use it from here on.
        presenter = new RoomActivityPresenter(this, roomViewImpl, chatRoomMgr, BaseLiveRoomActivity.roomId);

        // onDestroy unregisters this receiver when receiverRegistered is set.
        registerNetWorkReceiver();
    }

    /**
     * Stops both playback and any push, then clears the fragment's link-mic, PK, game and
     * activity-room views so no room feature stays active behind the end view.
     */
    private void showEndView() {
        hideVideoViews();
        presenter.stopPush(false);
        presenter.releasePlayer();
        if (viewerEndView != null) {
            viewerEndView.setHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
            viewerEndView.setVisibility(View.VISIBLE);
        }
        viewerFragment.stopLinkMicViews();
        viewerFragment.stopPkViews();
        viewerFragment.releaseGame();
        viewerFragment.releaseActiveRoom();
    }

    /**
     * Both ids come from the calling thread's CPU time in milliseconds, so two placeholders can
     * share a value; the placeholder flag is what other code checks.
     */
    private static LiveModel createPlaceholderModel() {
        LiveModel liveModel = new LiveModel();
        liveModel.setAvRoomId(SystemClock.currentThreadTimeMillis() + "");
        liveModel.setChatRoomId(SystemClock.currentThreadTimeMillis() + "");
        liveModel.setPlaceholder(true);
        return liveModel;
    }

    /**
     * Returns false only below Android 8.0 on one device brand; applyLinkMic then refuses link
     * mic.
     */
    public static boolean isSystemSupported(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String brand = Build.BRAND;
            if (brand.toLowerCase().contains("vivo")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always accepts the launch data; missing extras are only logged by the injector.
     */
    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }

    /**
     * 试看：收费模式下还没充值过的用户只能看一会儿
     */
    public static boolean isTrialWatch() {
        // True only when charging is on and the user has not recharged.
        return ConstantCacha.isXBCharge && !ConstantCacha.isReCharge;
    }

    /**
     * 房间是否是演示房间
     */
    public static boolean isFakeRoom(){
        // Compares the static current room id with the configured demo room id.
        if (BaseLiveRoomActivity.roomId.equals(EnvironmentConfig.fakeRoomId)) {
            return true;
        }
        return false;
    }


    /**
     * The PK check runs 600 ms later and reads entenModel then, so a room switch within that delay
     * sees the new room's model.
     */
    public void refreshRoomFragment() {
        if (viewerFragment != null) {
            viewModel.loadLinkMicList(BaseLiveRoomActivity.roomId);
            viewerFragment.initRoomData(liveModel, entenModel);
            // 延迟显示 pk
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (entenModel.isOnPKing()) {
                        viewerFragment.showPk(BaseLiveRoomActivity.roomId, "", false, true, false, pkListener);
                    } else {
                        viewerFragment.hasPkControl(null, 0, 0);
                    }
                }
            }, 600);
        }
    }

    @Override
    public void showCloseView() {
        LogUtil.debug("Close--showCloseView");
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback without the flag that the push path passes.
     */
    @Override
    public void stopPlayer() {
        presenter.stopPlay(false);
    }

    @Override
    public void onLiveEnd() {
        showEndView();
    }

    @Override
    public void hideCloseView() {
        LogUtil.debug("Close--hideCloseView");
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isSecretRoom() {
        return isSecret;
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }

    @Override
    public void disconnectLinkMic() {
        presenter.stopLinkMic();
    }

    /**
     * Without microphone permission a permission dialog is shown. Otherwise the link-mic dialog is
     * created once; its positive button asks the presenter to request link mic, and calling again
     * while it is shown dismisses it.
     */
    @Override
    public void showLinkMicDialog() {
        if (!hasPermissions(AUDIO_PERMISSIONS)) {
            new RecordPermissionDialog().show(getSupportFragmentManager());
        } else {
            if (linkMacDialog == null) {
                linkMacDialog = new ToLinkMacDialog();
                linkMacDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                        presenter.requestLinkMic();
                    }
                });
            }
            if (!(linkMacDialog.isAdded() || linkMacDialog.isResumed())) {
                linkMacDialog.show(getSupportFM());
            } else {
                linkMacDialog.dismiss();
            }
        }
    }

    @Override
    public void refreshLinkMicList() {
        viewModel.loadLinkMicList(BaseLiveRoomActivity.roomId);
    }

    /**
     * Only custom-info system messages from the big group reach the fragment, decoded from UTF-8,
     * a charset Java always supports.
     */
    @Override
    public void onGroupSystemMessage(IMMessage message, String groupId) {
        if (groupId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            BaseGroupSystemMessage systemMessage = (BaseGroupSystemMessage) message;
            if (viewerFragment != null && TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == systemMessage.getSubType()) {
                try {
                    String data = new String(systemMessage.getTimElem().getUserData(), "UTF-8");
                    viewerFragment.forwardRoomMessage(data, groupId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created on the first call to showLinkMicDialog.
     */
    private ToLinkMacDialog linkMacDialog = null;
    /**
     * Failed joins for the current room; reset on success and in goToRoom.
     */
    int joinRetryCount = 0;
    /**
     * Set by onJoinGroupSuccess for the current room; startRoomPlayback skips joining while it is
     * true, and goToRoom clears it.
     */
    boolean joinedRoom = false; //是否已加入房间群组
    PKImp pkListener = new PKImp();

    /**
     * PK 显示状态监听
     */
    class PKImp implements BaseLiveRoomFragment.PKShowListener {

        /**
         * Each PK show or hide callback is mirrored into the fragment's PK visibility.
         */
        @Override
        public void onPkShow() {
            viewerFragment.setPkVisible(true);
        }

        @Override
        public void onPkHide() {
            viewerFragment.setPkVisible(false);

        }
    }

    /**
     * Chat-group callbacks are checked against the current room id, so late replies for a room
     * already left do not change state.
     */
    private class RoomMsgListener extends SimpleChatRoomImpl {

        @Override
        public void onJoinGroupSuccess(TIMConversation conversation, String roomId) {
            LogUtil.debug("onJoinGroupSuccess-->加入时房间" + roomId + "" + (liveModel == null ? null : liveModel.getAvRoomId()));
            // A success for another room id, such as a reply arriving after a switch, is only
            // logged.
            if (liveModel != null && liveModel.getAvRoomId().equals(roomId)) { //服务器加入群组成功
                LogUtil.debug("onJoinGroupSuccess" + " init--->joinRoomSuccess " + roomId);
                if (viewerFragment != null) {
                    viewerFragment.onEnterRoomSuccess(); //加入房间成功，更新ui--头像信息
                }
                joinRetryCount = 0;
                joinedRoom = true;
            } else {
                LogUtil.error("onJoinGroupSuccess" + " room init--->joinRoomSuccess but data==null " + roomId);
            }
        }

        @Override
        public void onGroupDismissed(String message, final String roomId) {
            LogUtil.debug("收到群解散消息--》" + message + "----" + roomId);
            if (viewerFragment != null) {
                showEndView();
            }
        }

        /**
         * Errors for other rooms are logged, with a toast for code 6014. For the current room the
         * count goes up first, so the first failure (count 1) retries and the second (count 2)
         * does not; code 1265 never retries.
         */
        @Override
        public void onJoinGroupError(int code, String msg, String roomId) {
            if (liveModel == null || !roomId.equals(liveModel.getAvRoomId())) {
                LogUtil.error(code + "" + msg + " - " + roomId);
                if (code == 6014) {
                    ToastUtil.show(ViewerLiveRoomActivity.this, "");
                }
                return;
            }
            joinRetryCount++;
            // 加入失败时重试一次
            if (joinRetryCount < 2 && (code != 1265)) {
                presenter.joinGroup(liveModel.getAvRoomId());
            }
        }

        @Override
        public void onMemberAction(int actionType, String id, TIMUserProfile profile, String channelId) {
            // Member actions reach the fragment only for the current room.
            if (channelId.equals(BaseLiveRoomActivity.roomId) && viewerFragment != null) {
                viewerFragment.forwardMessageWithProfile(actionType, id, profile, channelId);
            }
        }

        @Override
        public void onRoomEvent(String event, String channelId) {
            // Every room event goes to ActiveRoomEvents and, when a fragment exists, to the
            // fragment.
            ActiveRoomEvents.dispatch(event, ViewerLiveRoomActivity.this);
            if (viewerFragment != null) {
                viewerFragment.handleRoomEvent(event, channelId);
            }
        }

        @Override
        public void onNewMessage(int sourceType, TIMMessage message) {
            ViewerLiveRoomActivity.this.onChatMessage(sourceType, message);
        }
    }

    /**
     * Callbacks from the presenter; those that touch views or the presenter from another path are
     * posted to the main thread through MainThreadHelper.
     */
    class RoomViewImpl extends NewChatRoomViewImpl {

        @Override
        public void onPlayBegin() {

            ViewerLiveRoomActivity.this.showVideoViews();
        }

        @Override
        public void requestPlayUrl() {
            // Starts the request whose result comes back through playUrlData and then playStream.
            viewModel.loadPlayUrl(BaseLiveRoomActivity.roomId, liveModel.getOrder_num());
        }

        @Override
        public void resetVideoView() {
            presenter.setVideoView(videoView);
        }

        @Override
        public void startPushStream(String pushUrl) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    presenter.startPush(pushUrl);
                }
            });
        }

        /**
         * On a mobile network the data-usage toast appears at most once per 24 hours: the stored
         * time is compared with now, and 86,400,000 ms must have passed before the toast shows and
         * the time is stored again.
         */
        @Override
        public void onPlayStarted() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (RoomUtil.isMobileNetwork(ViewerLiveRoomActivity.this)) {
                        if (System.currentTimeMillis() - SpUtil.of("use4gConfig").get("", 0L) > 24 * 60 * 60 * 1000) {
                            ToastUtil.show(ViewerLiveRoomActivity.this, "正在消耗流量观看");
                            SpUtil.of("use4gConfig").put("", System.currentTimeMillis());
                        }
                    }
                    ViewerLiveRoomActivity.this.showVideoViews();
                }
            });
        }

        @Override
        public void onLinkMicSuccess() {
            // Order: dismiss the dialog, play the link-mic stream, tell the server, then lock the
            // room pager so the viewer cannot swipe away during link mic.
            if (linkMacDialog != null) {
                linkMacDialog.dismiss();
            }
            presenter.startLinkMicPlay(); //播放连麦的地址
            viewModel.notifyLinkMicStart(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId());
            roomPager.setScrollEnabled(false);
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ViewerLiveRoomActivity.this, R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Confirm moves to another room; cancel restarts playback of streamUrl. The poor-network
         * report goes to the server as soon as the notice is shown, whatever the choice.
         */
        @Override
        public void onNetworkPoor() {
            noticeDialog.setTitleText("");
            noticeDialog.setMessageText("主播网络不佳，点击切换下一位主播");
            noticeDialog.setConfirmText("");
            noticeDialog.hideCancelButton();
            noticeDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    switchRoom(null);
                }

                @Override
                public void onCancel() {
                    presenter.stopPlay(false);
                    presenter.startPlay(streamUrl);
                }
            });
            noticeDialog.showNotice();
            viewModel.reportPoorNetwork(liveModel.getHost().getUid(), "" + UserInfoManager.INSTANCE.getUserId(), BaseLiveRoomActivity.roomId);
        }

        @Override
        public void onLiveStopped() {
            showEndView();
        }

        /**
         * Undoes the link-mic lock and shows the video views again.
         */
        @Override
        public void onLinkMicRefused() {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    roomPager.setScrollEnabled(true);
                    showVideoViews();
                    Toast.makeText(ViewerLiveRoomActivity.this.getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onRoomRefresh() {
        }

        @Override
        public void onLinkMicListChanged() {
            viewModel.loadLinkMicList(BaseLiveRoomActivity.roomId);
        }

        @Override
        public void onLinkMicFailed(String msg) {
            //清除连麦弹框
            if (linkMacDialog != null) {
                linkMacDialog.dismiss();
            }

            if (!TextUtils.isEmpty(msg)) {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonTipDialog.Companion.newInstance("",msg, false, "").show(getSupportFragmentManager());
                    }
                });
            }
        }

        @Override
        public void showToast(String msg) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ViewerLiveRoomActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });

        }

        /**
         * @param data 请求回来的数据
         */
        @Override
        public void onLiveListLoaded(List<LiveModel> data, int jumpType, LiveModel enterLiveModel) {
            // An empty list leaves the room; a null roomList means the activity is already
            // destroyed, so the result is dropped.
            if (data == null || data.isEmpty()) {
                ToastUtil.show(ViewerLiveRoomActivity.this, "");
                ViewerLiveRoomActivity.this.exitRoom(false);
                return;
            }
            if (roomList == null) {
                return;
            }
            // Refills roomList in place, drops private rooms and adds a placeholder at each end
            // when more than three remain: 4 rooms become 6 entries with placeholders at 0 and 5,
            // while 3 rooms stay 3 with none.
            roomList.clear();
            roomList.addAll(data);
            LogUtil.debug("" + roomList.size());
            //去掉私密房
            Iterator<LiveModel> iterator = roomList.iterator();
            while (iterator.hasNext()) {
                LiveModel room = iterator.next();
                if (room.isSecret()) {
                    iterator.remove();
                }
            }
            if (roomList.size() > 3) {
                LiveModel head = createPlaceholderModel();
                roomList.add(0, head);
                LiveModel tail = createPlaceholderModel();
                roomList.add(tail);
            }
            LogUtil.debug("" + roomList.size());
            //更新adapter
            pagerAdapter.setData(roomList);
            //跳转房间
            LogUtil.debug("jumpToNext getLiveList--> " + roomList.size());
            // ACTION_ENTER_ROOM opens the given room, ACTION_SWIPE_NEXT advances with
            // changeToNextRoom, and ACTION_SWIPE_PREV lands on page 1, the first real room when
            // placeholders are present.
            if (jumpType == ACTION_ENTER_ROOM) {
                ViewerLiveRoomActivity.this.switchRoom(enterLiveModel);
            } else if (jumpType == ACTION_SWIPE_NEXT) {
                changeToNextRoom(jumpType);
            } else if (jumpType == ACTION_SWIPE_PREV) {
                //收到刷新房间列表消息后，自动置于最前面刷新好的房间
                roomPager.setCurrentItem(1);
            }
        }

        /**
         * Portrait video means no PK, and above 640 × 480 = 307,200 pixels the PK controls are
         * hidden: 720 × 1280 (921,600) hides them, 360 × 640 (230,400) does not. Landscape or
         * square video takes the PK layout and, when the server returns a value, shows or
         * refreshes PK 300 ms later.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (width < height) {
                entenModel.setOnPKing(false);
                resetVideoLayout();
                if (width * height > 640 * 480) {
                    LogUtil.debug("playerChangeResolution 1");
                    viewerFragment.hasPkControl(null, 0, 0);
                }
            } else {
                applyPkLayout();
                ReposityManager.getInstance().getReposity(RoomReposity.class).getPKBuyGrabTopUid(BaseLiveRoomActivity.roomId).subscribe(s -> {
                    if (s != null) {
                        MainThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!viewerFragment.isPking()) {
                                    viewerFragment.showPk(BaseLiveRoomActivity.roomId, "", false, true, false, pkListener);
                                } else {
                                    viewerFragment.refreshPk();
                                }
                            }
                        }, 300);
                    }
                }, throwable -> LogUtil.error(throwable.getMessage()));
            }

        }

    }

    private void fadeOutView(final ImageView view) {
        if (view != null) {
            view.animate()
                    .alpha(0.1f)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * loadedIndex is set before the placeholder checks. With placeholders, page 0 jumps to the
     * last real room at size − 2 (page 4 of 6), and the last page reloads the list with
     * ACTION_SWIPE_PREV, which then lands on page 1.
     */
    private void loadVideoAndChatRoom(ViewGroup pageLayout, int index) {
        LogUtil.debug("room init--->loadVideoAndChatRoom 当前房间index " + index + "" + roomList.size());
        loadedIndex = index;
        if (isFirstPlaceholder()) {
            // 滑到首尾占位页时，跳回列表内或重新拉取列表
            if (index == 0) {
                roomPager.setCurrentItem(roomList.size() - 2);
                return;
            }
            if (index == roomList.size() - 1) {
                viewModel.loadLiveList(roomViewImpl, fromType, ACTION_SWIPE_PREV, null);
                return;
            }
        }
        // Any other page enters its room and attaches roomContainerView to this page.
        goToRoom(false, roomList.get(loadedIndex), pageLayout);
        if (roomContainer != null) {
            roomContainer.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Plays the URL on the current videoView.
     */
    public void playStream(String url) {
        presenter.playUrl(url, videoView);
    }

    /**
     * Blocked while linking mic, during an activity round or with the mic queue list open.
     * Otherwise a null model reloads the list and advances; a given model is added to the list if
     * its host is not there yet and entered without moving roomContainerView to another page.
     */
    @Override
    public void switchRoom(LiveModel model) {
        if (presenter.isLinkingMic()) {
            linkMicDialog.setMessageText("请先断开连麦！");
            linkMicDialog.setOnClickListener(null);
            linkMicDialog.showDialog();
        } else if (viewerFragment.isActivityRunning()) {
            tipDialog.showDialog();
        } else if (viewerFragment.isActiveRoomShowing()) {
            linkMicDialog.setMessageText("请先退出麦序列表");
            linkMicDialog.setOnClickListener(null);
            linkMicDialog.showDialog();
        } else {
            manualJump = true;
            if (model == null) {
                viewModel.loadLiveList(roomViewImpl, fromType, ACTION_SWIPE_NEXT, null);
            } else {
                boolean exist = false;
                // Placeholders are skipped because they have no host; hosts are matched by uid.
                for (LiveModel itemLive : roomList) {
                    if (!itemLive.isPlaceholder() && itemLive.getHost().getUid().equals(model.getHost().getUid())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    roomList.add(model);
                    pagerAdapter.setData(roomList);
                }
                goToRoom(false, model, null);

            }
        }
    }

    /**
     * Drops rooms without a host and private rooms. A private launched room becomes the only
     * entry; otherwise more than three rooms get end placeholders, and an empty list falls back to
     * the launched room. For 5 rooms with 1 private, 4 remain and become 6 entries.
     */
    public void loadRoomList() {
        Iterator<LiveModel> iterator = roomList.iterator();
        while (iterator.hasNext()) {
            LiveModel room = iterator.next();
            if (room.getHost() == null) {
                iterator.remove();
            } else if (room.isSecret()) {
                iterator.remove();
            }
        }
        if (liveModel.isSecret()) {
            roomList.clear();
            roomList.add(liveModel);
        } else {
            if (roomList.size() > 3) {
                LiveModel head = createPlaceholderModel();
                roomList.add(0, head);
                LiveModel tail = createPlaceholderModel();
                roomList.add(tail);
            }
        }
        if (roomList.isEmpty()) {
            roomList.add(liveModel);
        }
        // Reads the previous launch date before storing today's, which is what lets onClick and
        // onKeyDown detect the first launch of a day.
        lastOpenDate = SpUtil.of("viewLive").get("openTime", "");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = dateFormat.format(new Date());
        LogUtil.debug("lastOpen " + lastOpenDate + "  todayTime " + todayDate);
        SpUtil.of("viewLive").put("openTime", todayDate);
    }

    /**
     * Assumes a non-empty list; placeholders are always added in pairs, so a placeholder at the
     * head means there is one at the tail as well.
     */
    public boolean isFirstPlaceholder() {
        return roomList.get(0).isPlaceholder();
    }

    /**
     * Runs after the list has been reloaded, so currentIndex may lie past the new end. With 6
     * entries: index 0 goes to 1, index 1 goes to 2, index 4 goes back to 3, and index 7 goes to
     * 6/2 + 1 = 4. A single room at index 0 exits instead.
     */
    public void changeToNextRoom(int jumpType) {
        if (jumpType == ACTION_SWIPE_NEXT) {
            //手动滑动切换逻辑
            final int listRealSize = roomList.size();
            if (listRealSize == 1 && currentIndex == 0) {
                exitRoom(false);
                return;
            } else if (currentIndex <= listRealSize - 1) {
                if (currentIndex == 0 || currentIndex == 1) {
                    currentIndex += 1;
                } else {
                    currentIndex--;
                }
            } else {
                currentIndex = listRealSize / 2;
                currentIndex += 1;
            }
            roomPager.setCurrentItem(currentIndex);
            LogUtil.debug("" + currentIndex);
        }
    }

    /**
     * Runs 100 ms after startRoomPlayback and does nothing without stream URLs. The old player is
     * destroyed first; an activity room shows the guest background and activity views without a
     * player, and any other room gets a new TCVideoView at PK size (as in applyPkLayout) or full
     * size.
     */
    Runnable loadVideoRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug("loadVideoAndChatRoom startPlay 2");
            if (liveModel != null && liveModel.getSteamurl() != null) {
                if (videoView != null) {
                    videoView.onDestroy();
                }
                if (entenModel.getIs_activity() == 1) {
                    bigVideoLayout.removeAllViews();
                    if (roomContainer != null) {
                        roomContainer.setBackgroundResource(R.drawable.live_guest_bg);
                    }
                    viewerFragment.initActiveRoom();
                } else {
                    videoView = new TCVideoView(ViewerLiveRoomActivity.this);
                    if (entenModel.isOnPKing()) {
                        float pkVideoHeight = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2 * (480F / 360F);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) pkVideoHeight);
                        params.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
                        bigVideoLayout.addView(videoView, params);
                    } else {
                        bigVideoLayout.addView(videoView);
                    }
                    // The presenter must have the new view before startPlay; the first URL from
                    // getSteamurl() that passes the check becomes streamUrl, and with no match the
                    // previous value is kept.
                    presenter.setVideoView(videoView);
                    if (isFakeRoom()) {
                        for (String item :
                                liveModel.getSteamurl()) {
                            if (item.contains("")) {
                                streamUrl = item;
                                break;
                            }
                        }
                    } else {
                        for (String item :
                                liveModel.getSteamurl()) {
                            if (item.contains("")) {
                                streamUrl = item;
                                break;
                            }
                        }
                    }
                    presenter.startPlay(streamUrl);
                }
            }
        }
    };
    /**
     * 必需的权限列表
     */
    List<String> permissionList = new ArrayList<>();

    /**
     * The loading dialog from requestTalk is closed here; if audio and camera are already granted
     * the push URL is requested at once, otherwise onRequestPermissionsResult or onActivityResult
     * requests it later.
     */
    @Override
    public void onActiveInvite(ActiveInviteBean bean) {
        activeInviteBean = bean;
        viewerFragment.onActiveInvite(bean);
        ConnectingDialog.getInstance().cancelLoadingDialog();
        if (checkAndRequestPermissions(REQUEST_RECORD_AUDIO)) {
            viewModel.requestActivityPushUrl();
        }
    }

    @Override
    public void onActivityPlayUrls(List<ActivityPlayUrlBean> playUrls) {
        viewerFragment.updateActivityUrls(playUrls, false);
    }

    @Override
    public void onDownMic(DownMicBean bean) {
        // Only when the user taken off the mic is the current user does the room pager unlock; for
        // anyone else the fragment just removes that user's info.
        if (bean.getDell_uinfo().getDell_uid().equals(UserInfoManager.INSTANCE.getUserId())) {
            viewerFragment.onDownMic(bean);
            roomPager.setScrollEnabled(true);
        } else {
            viewerFragment.onDelUserInfo(bean.getDell_uinfo());
        }
    }

    @Override
    public void onPhoneMute(PhoneMuteBean bean) {
        viewerFragment.onPhoneMute(bean);
    }

    @Override
    public void onMuteAudio(String roomId, boolean muteAudio) {
        viewerFragment.updateActiveState(roomId, muteAudio);
    }

    @Override
    public void showStreamUrl() {
    }

    @Override
    public void onOnlineCount(String playUrl, int orderNum) {
    }

    /**
     * Also closes the loading dialog; the room pager stays locked while the mic queue list is open
     * or an activity round runs, and unlocks otherwise.
     */
    @Override
    public void onAllTask(AllTaskBean bean) {
        ConnectingDialog.getInstance().cancelLoadingDialog();
        viewerFragment.updateTasks(bean);
        if (viewerFragment.isActiveRoomShowing()) {
            roomPager.setScrollEnabled(false);
        } else if (viewerFragment.isActivityRunning()) {
            roomPager.setScrollEnabled(false);
        } else {
            roomPager.setScrollEnabled(true);
        }
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        viewerFragment.refreshApplyTalk(isActive);
    }

    @Override
    public void onRoomMessage(IMMessage imMessage) {
        if (viewerFragment != null) {
            viewerFragment.onImMessageReceived(imMessage);
        }
    }

    @Override
    public void onGroupMessage(IMMessage message, String channelId) {
        // Only messages from the user's guild group reach the fragment.
        if (channelId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            if (viewerFragment != null) {
                viewerFragment.onImMessageReceived(message);
            }
        }
    }

    /**
     * Entering a room: the old one is left first, then liveModel and the static room fields
     * change, the presenter and chat listener move to the new id, and the overlay is attached to
     * viewGroup when one is given.
     */
    public void goToRoom(boolean autoFinish, LiveModel model, ViewGroup viewGroup) {
        LogUtil.debug("goFamilyRoom---2");
        // A model without a host is ignored and nothing changes.
        if (model.getHost() == null) {
            return;
        }
        if (roomContainer != null) {
            roomContainer.setBackgroundResource(R.drawable.live_back);
        }
        joinRetryCount = 0;
        // Cancels a loadVideoRunnable still pending from the previous room, so it cannot start
        // once the room has changed.
        MainThreadHelper.removeCallbacks(loadVideoRunnable);
        joinedRoom = false;
        viewerEndView.setVisibility(View.GONE);
        viewerQuitView.setVisibility(View.GONE);
        // liveModel still holds the previous room here, so this leaves the old host's socket room.
        SocketIOUtilsNew.getInstance().leaveRoom(liveModel.getHost().getUid());
        // After the first entry, the previous room's swipe lock, chat state, fragment, link mic,
        // push and player are torn down.
        if (!firstEnter) {
            roomPager.setScrollEnabled(true);
            chatRoomMgr.reset();
            viewerFragment.clearRoom(autoFinish);
            presenter.stopLinkMic();
            presenter.stopPush(false);
            if (videoView != null) {
                videoView.onDestroy();
            }
            bigVideoLayout.removeAllViews();
        }
        // Activity rooms lock the inner fragment pager.
        if (model.getIs_activity() == 1) {
            roomViewerPager.setPagingEnabled(false);
        } else {
            roomViewerPager.setPagingEnabled(true);
        }
        showCloseView();
        this.liveModel = model;
        if (!isFakeRoom()) {
            SpUtil.of("lastliveRoome").put("room", JsonUtil.toJson(model));
        }
        BaseLiveRoomActivity.roomId = model.getAvRoomId();
        BaseLiveRoomActivity.orderNum = model.getOrder_num();
        BaseLiveRoomActivity.hostName = model.getHost().getUsername();
        presenter.setRoomId(BaseLiveRoomActivity.roomId);
        chatRoomMgr.setChatRoomListener(roomMsgListener, BaseLiveRoomActivity.roomId);
        presenter.pause();
        if (viewGroup != null) {
            viewGroup.addView(roomContainerView);
        }
        LogUtil.debug("goFamilyRoom---3");

        // First entry: a launch entenModel starts playback at once; without one, null is posted to
        // enterRoomData after 500 ms, which shows the end view. Later entries run the blacklist
        // check, whose result leads to loadEnterRoom.
        if (firstEnter) {
            if (entenModel == null) {
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.enterRoomData.setValue(null);
                    }
                }, 500);
            } else {
                startRoomPlayback();
            }
            firstEnter = false;
        } else {
            viewModel.checkBlacklist(BaseLiveRoomActivity.roomId);
        }
        GameManager.instance.onEnterRoom();
        GameManager.instance.setGameEnabled(false);
        LogUtil.debug("goFamilyRoom---4");
    }


    /**
     * 监测权限是否开启
     */
    @SuppressLint("WrongConstant")
    private boolean hasPermissions(String[] permissions) {
        // Refills permissionList, shared with checkAndRequestPermissions, with the missing
        // permissions and returns true when none are missing.
        permissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        return permissionList.size() <= 0;
    }

    @Override
    public void applyLinkMic() {
        // If a permission is missing, the request goes out and requestTalk runs later from
        // onRequestPermissionsResult.
        if (isSystemSupported()) {
            if (checkAndRequestPermissions(REQUEST_RECORD_AUDIO_CAMERA)) {
                requestTalk();
            }
        } else {
            ToastUtil.show(this, "安卓系统版本过低，需升级至8.0及以上系统");
        }
    }

    @Override
    public void onPkStart(final PKStartBean response) {
        // The last showPk argument is true only for a PK's first start and false when it starts
        // again.
        if (response.getData().isAgain()) {
            //pk再次开始的回调
            viewerFragment.showPk(BaseLiveRoomActivity.roomId, "", false, true, false, pkListener);
        } else {
            //pk第一次开始的回调
            viewerFragment.showPk(BaseLiveRoomActivity.roomId, "", false, true, true, pkListener);
        }
    }

    @Override
    public void onPkEnd(ServicePkEndBean response) {
        viewerFragment.onServicePkEnd(response);
    }

    /**
     * 显示提示用户需要授权的dialog，此dialog跳转到应用信息界面
     */
    public void showPermissionSettingsDialog(int requestCode) {
        // Opens this app's details settings with the same request code, so onActivityResult checks
        // permissions again on return; the negative button and cancel do nothing.
        new AlertDialog.Builder(this)
                .setMessage("获取摄像头和麦克风权限失败，请到设置页面手动授权")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
    }


    /**
     * The lifecycle overrides here only wrap the super calls with tracing calls and add no room
     * logic.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ViewerLiveRoomActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ViewerLiveRoomActivity.class.getName());
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ViewerLiveRoomActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ViewerLiveRoomActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Always checks audio and camera whatever the request code, and asks only for the missing
     * ones. Returns true when all are granted; false means the answer comes later in
     * onRequestPermissionsResult under requestCode.
     */
    @SuppressLint("WrongConstant")
    private boolean checkAndRequestPermissions(int requestCode) {
        permissionList.clear();
        for (int i = 0; i < AUDIO_CAMERA_PERMISSIONS.length; i++) {
            int result = PermissionChecker.checkSelfPermission(this, AUDIO_CAMERA_PERMISSIONS[i]);
            LogUtil.debug("checkSelfPermission--> " + result);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(AUDIO_CAMERA_PERMISSIONS[i]);
            }
        }
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
            return false;
        }
        return true;
    }

    /**
     * shouldBack is ignored; leaving is always delegated to presenter.quitRoom.
     */
    @Override
    public void exitRoom(boolean shouldBack) {
        presenter.quitRoom();
    }

    /**
     * Same guards as switchRoom, except that an open mic queue list offers to quit the queue and
     * then enter. The room is not added to roomList, and roomContainerView stays on its current
     * page.
     */
    @Override
    public void enterRoom(LiveModel liveModel) { //进入固定的房间
        if (presenter.isLinkingMic()) {
            linkMicDialog.setMessageText("请先断开连麦！");
            linkMicDialog.setOnClickListener(null);
            linkMicDialog.showDialog();
        } else if (viewerFragment.isActivityRunning()) {
            tipDialog.showDialog();
        } else if (viewerFragment.isActiveRoomShowing()) {
            linkMicDialog.setMessageText("是否退出麦序列表");
            linkMicDialog.setOnClickListener(new CustomDialog.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onConfirm() {
                    ReposityManager.getInstance().getReposity(RoomReposity.class).quitTalk(BaseLiveRoomActivity.roomId, UserInfoManager.INSTANCE.getUserInfo().getUid()).subscribe(o -> {
                        ToastUtil.show(ViewerLiveRoomActivity.this, "");
                        goToRoom(false, liveModel, null);
                    }, throwable -> ToastUtil.show(ViewerLiveRoomActivity.this, throwable.getMessage()));
                }

                @Override
                public void onCancel() {

                }
            });
            linkMicDialog.showDialog();
        } else {
            goToRoom(false, liveModel, null);
        }
    }
}
