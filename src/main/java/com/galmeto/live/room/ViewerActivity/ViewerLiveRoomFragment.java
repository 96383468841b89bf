/*
 * Runs the viewer's side of a live room: it binds the room and entry data into the head view,
 * footer, banner carousel and message input, reacts to view-model LiveData, and tears everything
 * down again so the same fragment can show another room. The host activity is captured in
 * onAttach, views are found in initView, and setViewData calls initRoomData once both room models
 * exist. onEnterRoomSuccess then announces the viewer to the room, and onTimerTick drives timed
 * work such as the follow prompt, watch-time medals, task polling and the trial-watch cutoff. A
 * separate multi-mic "active room" view and its apply-talk dialog are created by initActiveRoom,
 * fed by the public forwarding methods, and released by releaseActiveRoom or clearRoom. Per-room
 * state such as bannerList, activityTimeCount, pendingFamilyEnter and the dialogs is shared by
 * these paths; clearRoom and onDestroyView reset it.
 */
package com.galmeto.live.room.ViewerActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.game.GameManager;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.renovace2.RenovaceException;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.recharge.RechargeService;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.SendMsgView;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.base.widget.SocketIOUtilsNew;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.RoomCustomMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.FlowerField.FlowerFieldDialogFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.adapter.ViewLivePagerAdapter;
import com.galmeto.live.room.dialog.DailyTasksDialog;
import com.galmeto.live.room.dialog.FocusLiverTipDialog;
import com.galmeto.live.room.dialog.RookieGuidanceDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.dialog.YiyuanDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.view.ActiveRoomView;
import com.galmeto.live.room.view.ApplyTalkDialogFragment;
import com.galmeto.live.room.view.ExtraSvgFactor;
import com.galmeto.live.room.view.LinkMicStateView;
import com.galmeto.live.view.CarouselViewPager;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import web.WebActivity;
import web.WebDialogFragment;

/**
 * Viewer room fragment built on BaseLiveRoomFragment, from which it inherits many fields it uses
 * (headView, footView, messageProcess, messageSender, linkMicList, pkLayout, the danmaku channels
 * and others). It takes clicks for the light and report views and receives link-mic callbacks from
 * linkMicStateView, which initRoomData registers and clearRoom removes.
 */
@NBSInstrumented
public class ViewerLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> implements View.OnClickListener, LinkMicStateView.OnLinkMicCallback {

    /**
     * Container into which initView adds the inflated LiveRoomHeadView; the layout file holds no
     * head view of its own.
     */
    private RelativeLayout headLayout;
    private RelativeLayout lightLayout;
    /**
     * Parent of the ActiveRoomView. initActiveRoom adds the view here and clearRoom empties the
     * container.
     */
    private RelativeLayout activeRootLayout;

    /**
     * Wall-clock time of onAttach in milliseconds. Timer and task code divide it by 1000 on its
     * own and subtract it from the current seconds to get seconds spent in this session.
     */
    private long enterTimeMillis;
    CarouselViewPager carouselViewPager;
    /**
     * Host activity cast in onAttach and set to null in onDetach. Link-mic, apply-talk and
     * family-room callbacks call it without a null check, so they rely on the fragment still being
     * attached.
     */
    ViewerActivityInterface activityInterface;
    /**
     * Created on the first family list result and then reused; later results go through updateData
     * instead of adding a second child fragment.
     */
    FamilyLiveListFragment familyLiveListFragment;
    ImageView reportImage;
    SimpleWebpView christmasView;

    TextView countDownText;
    private FrameLayout svgContainer;
    private AudioManager audioManager;
    /**
     * Countdown for the holiday activity label. The christmasInfo observer cancels the old timer
     * before starting a new one, onFinish clears it, and clearRoom cancels it.
     */
    ActivityTimeCount activityTimeCount;
    FocusLiverTipDialog focusLiverTipDialog;
    private ViewLivePagerAdapter pagerAdapter;

    /**
     * Set by familyRoomCallback before switching rooms. The next showFamilyLiveList run uses it to
     * call onRoomSwitched and then sets it back to false.
     */
    protected boolean pendingFamilyEnter;
    private ActiveRoomView activeRoomView;
    ApplyTalkDialogFragment applyTalkDialog;

    /**
     * Copied from entenModel in onEnterRoomSuccess and pushed to the head view there.
     */
    private boolean isFollowed = false;

    /**
     * Target for the stored watch counter in updateWatchMedal. That counter grows by exactly 1 per
     * resumed timer tick and is compared with ==, so the callback fires only on the tick where the
     * count lands on this value.
     */
    private final long seniorMedalWatchSeconds = 720000L;
    /**
     * One list instance shared with pagerAdapter. setupBanners clears and refills it in place, and
     * notifyDataSetChanged then lets the existing adapter see the new items.
     */
    private List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Decides whether the follow prompt may show for this room. Shared preferences hold a JSON map
     * from room id to the epoch second of the last prompt. The result is true when there is no
     * JSON, it does not parse, it has no entry for roomId, or that entry is 24 hours old or more.
     * Example: an entry stored 3600 seconds ago gives false.
     */
    private boolean shouldShowFocusTip() {
        String intoRoomTimeJson = SpUtil.of("isFocusLiverTipDialog").getString("intoRoomTime");
        if (TextUtils.isEmpty(intoRoomTimeJson)) {
            return true;
        }
        // Values are read as strings because saveIntoRoomTime writes each time as a decimal
        // string.
        HashMap<String, String> map = JsonUtil.fromJson(intoRoomTimeJson, HashMap.class);
        if (map == null) {
            return true;
        }
        // Entries for other rooms are skipped; the first key equal to roomId decides the result.
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String uid = entry.getKey();
            String recordTime = entry.getValue();
            if (!uid.equals(roomId)) {
                continue;
            }
            return !isWithin24Hours(Long.parseLong(recordTime));
        }
        return true;
    }


    /**
     * Stops and releases each of the four inherited danmaku channels that exists, skipping null
     * ones. clearRoom calls this during teardown, and nothing in this class recreates them.
     */
    private void stopDanmaku() {
        if (chuansongDanmaku != null) {
            chuansongDanmaku.stop();
            chuansongDanmaku.release();
        }
        if (danmakuChannel != null) {
            danmakuChannel.stop();
            danmakuChannel.release();
        }
        if (topNotifyDanmu != null) {
            topNotifyDanmu.stop();
            topNotifyDanmu.release();
        }
        if (secondTopNotifyDanmu != null) {
            secondTopNotifyDanmu.stop();
            secondTopNotifyDanmu.release();
        }
    }


    /**
     * Shows the report reason list from ConstantCacha.repostList. A positive click sends the
     * chosen item as the reason, with the current user id and the room id, through
     * viewModel.report. Negative click and dismiss do nothing.
     */
    private void showReportDialog() {
        ItemListDialog reportDialog = ItemListDialog.Companion.newInstance(ConstantCacha.repostList);
        reportDialog.show(getChildFragmentManager());
        reportDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {

            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                // The dialog passes the selected entry as data; it is cast straight to String.
                viewModel.report(UserInfoManager.INSTANCE.getUserId(), roomId, (String) data);
            }

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

            }

            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

            }
        });
    }

    /**
     * Records now, in epoch seconds, as the prompt time for roomId in the same map that
     * shouldShowFocusTip reads. An existing entry is replaced only when it is 24 hours old or
     * more, so the stored value marks the start of the current window. Example: stored 1000, now
     * 50000 leaves the entry as it is; now 90000 overwrites it.
     */
    private void saveIntoRoomTime() {

        SpUtil spUtil = SpUtil.of("isFocusLiverTipDialog");
        String intoRoomTimeJson = spUtil.getString("intoRoomTime");
        if (TextUtils.isEmpty(intoRoomTimeJson)) {
            // No stored JSON yet: a new map holding only this room is written.
            Map<String, String> timeMap = new HashMap<>();
            timeMap.put(roomId, System.currentTimeMillis() / 1000 + "");
            SpUtil.of("isFocusLiverTipDialog").putString("intoRoomTime", JsonUtil.toJson(timeMap));
            LogUtil.d("FocusLiverTipDialog-->savaIntoTime -- 无数据保存当前进入时间");
        } else {
            HashMap<String, String> map = JsonUtil.fromJson(intoRoomTimeJson, HashMap.class);
            // Stored JSON that does not parse leaves preferences untouched, so shouldShowFocusTip
            // keeps returning true for it.
            if (map == null) {
                return;
            }
            boolean isContainsUid = false;
            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                String uid = entry.getKey();
                String recordTime = entry.getValue();
                if (!uid.equals(roomId)) {
                    // 不包含
                    continue;
                }
                // Marks that roomId already has an entry, so the append branch below does not
                // write it again.
                isContainsUid = true;
                boolean shouldUpdateTime = !isWithin24Hours(Long.parseLong(recordTime));
                if (shouldUpdateTime) {
                    // 不是今天，则更新保存时间
                    map.put(roomId, System.currentTimeMillis() / 1000 + "");
                    spUtil.putString("intoRoomTime", JsonUtil.toJson(map));
                    LogUtil.d("FocusLiverTipDialog-->savaIntoTime -- 更新当前进入时间");
                }
                // Map keys are unique, so the loop stops after the single matching entry.
                break;
            }
            // First prompt for this room: the entry is added next to those of other rooms, which
            // are kept.
            if (!isContainsUid) {
                map.put(roomId, System.currentTimeMillis() / 1000 + "");
                spUtil.putString("intoRoomTime", JsonUtil.toJson(map));
                LogUtil.d("FocusLiverTipDialog-->savaIntoTime -- 增加当前进入时间");
            }
        }
    }

    /**
     * A rolling 24-hour window, not a calendar day. The argument is an epoch time in seconds, as
     * written by saveIntoRoomTime. Example: recorded 1000, now 87399 gives 86399 < 86400, so true;
     * at 87400 it becomes false.
     */
    private boolean isWithin24Hours(long recordSeconds) {
        // Milliseconds are divided by 1000 to match the seconds stored by saveIntoRoomTime.
        boolean within24Hours = System.currentTimeMillis() / 1000 - recordSeconds < 24 * 3600;
        LogUtil.d("FocusLiverTipDialog-->isToday" + within24Hours);
        return within24Hours;
    }

    /**
     * Runs on each resumed timer tick. It adds 1 to the medal watch counter in the cached login
     * model and saves the model back, so the counter counts ticks. When the counter equals
     * seniorMedalWatchSeconds it calls zscallback, and the medal dialog is shown only from that
     * call's success callback.
     */
    @SuppressLint("CheckResult")
    private void updateWatchMedal() {
        LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();
        // Without a login model or its medals object, nothing is counted.
        if (loginModel == null || loginModel.getMedals() == null) {
            return;
        }
        int storedWatchSeconds = loginModel.getMedals().getWatch();
        storedWatchSeconds = storedWatchSeconds + 1;
        loginModel.getMedals().setWatch(storedWatchSeconds);// 观看时间
        UserInfoManager.INSTANCE.updateLoginModel(loginModel);
        if (storedWatchSeconds == seniorMedalWatchSeconds) {
            ReposityManager.getInstance().getReposity(RoomReposity.class).zscallback(UserInfoManager.INSTANCE.getUserId()).subscribe(s -> {
                CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(mContext, getSupportFM(), "资深");
            });
        }
    }


    /**
     * Creates the fragment with the given id stored under the argument key "roomId".
     */
    public static ViewerLiveRoomFragment newInstance(String auid) {
        ViewerLiveRoomFragment fragment = new ViewerLiveRoomFragment();
        Bundle args = new Bundle();
        args.putString("roomId", auid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Calls super first, then finds this layout's views, adds the head view, and wires the footer
     * and head listeners. It also attaches the shared SVG factory to svgContainer and registers
     * the callback that shows the send-gift tip.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        headLayout = rootView.findViewById(R.id.rlHead);
        doubleClickView = rootView.findViewById(R.id.doubleHit2);
        svgContainer = rootView.findViewById(R.id.svgContainer);
        lightLayout = rootView.findViewById(R.id.viewLight);
        activeRootLayout = rootView.findViewById(R.id.rlActiveRoot);
        lightLayout.setOnClickListener(this);
        //初始化头像区
        headView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headLayout, false);
        headLayout.addView(headView);
        headView.setMode(1);
        //初始化底部
        footView = rootView.findViewById(R.id.fvFootTab);
        sendMsgView = rootView.findViewById(R.id.sendMsgView);
        reportImage = rootView.findViewById(R.id.ivReport);
        christmasView = rootView.findViewById(R.id.ivChristmas);
        countDownText = rootView.findViewById(R.id.tvCountDown);

        reportImage.setOnClickListener(this);
        christmasView.setOnClickListener(this);

        //初始化banner
        carouselViewPager = rootView.findViewById(R.id.view_page);

        footView.setFootTabListener(new FootTabListener());
        headView.setHeadViewListener(new HeadViewListener());
        // ExtraSvgFactor is a singleton tied to this container; onDestroyView releases it.
        ExtraSvgFactor.INSTANCE.attach(svgContainer);
        // SendGiftTipHelper calls this when its tip is due (onTimerTick starts it at watchSeconds
        // 20). From Java the Unit result is returned as null.
        SendGiftTipHelper.INSTANCE.setCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                footView.showSendGiftTip();
                return null;
            }
        });
    }


    @Override
    public void setFootShowState(boolean show) {
        footView.setShowState(show);
    }


    // 关闭时调用
    public void clearRoom(boolean autoFinish) {

        if (headView != null) {
            headView.reset();
        }
        if (messageProcess != null) {
            messageProcess.release(true);
        }
        if (christmasView != null) {
            christmasView.setVisibility(View.GONE);
        }
        if (activityTimeCount != null) {
            activityTimeCount.cancel();
            activityTimeCount = null;
        }
        // The family list is hidden only for a manual close, and only while it is resumed.
        if (familyLiveListFragment != null && familyLiveListFragment.isResumed() && !autoFinish) {
            familyLiveListFragment.hideList();
        }
        // Link-mic members are cleared and this fragment is removed as callback; initRoomData
        // registers it again for the next room.
        linkMicList.clear();
        linkMicStateView.setCallback(null);
        if (linkMicAdapter != null) {
            linkMicAdapter.notifyDataSetChanged();
        }
        // 清除麦上主播
        if (linkMicContainer != null) {
            linkMicContainer.setVisibility(View.GONE);
        }
        if (focusLiverTipDialog != null) {
            // Any exception from dismiss is swallowed so the rest of the teardown still runs.
            try {
                focusLiverTipDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (redpackView != null) {
            redpackView.clear();
        }
        dismissDialogs(true);
        messageList.clear();
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        // The child fragment tagged "pkControlFragment" is removed only when hasPkControl(null, 0,
        // 0) is false. commitAllowingStateLoss lets the removal go through even if state was
        // already saved.
        if (!hasPkControl(null, 0, 0)) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment fragment = getChildFragmentManager().findFragmentByTag("pkControlFragment");
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                LogUtil.d("playerChangeResolution clearRoom fragment != null");
            }
        }
        stopDanmaku();

        LogUtil.d(" normalGiftAnimationFactory.clear()1");
        if (normalGiftAnimationFactory != null) {
            LogUtil.d(" normalGiftAnimationFactory.clear()2");
            normalGiftAnimationFactory.clear();
        }
        if (bigAnimationFactory != null) {
            bigAnimationFactory.clear();
        }
        if (isAdded() && nobleEnterAniFragment != null) {
            nobleEnterAniFragment.clearAnimation();
        }

        if (lightLayout != null) {
            // The light-up overlay comes back so the viewer can light the next room; onClick hides
            // it again.
            lightLayout.setVisibility(View.VISIBLE);//聚焦
        }
        if (footView != null) {
            footView.setVisibility(View.GONE);//点赞区
        }
        if (carouselViewPager != null) {
            carouselViewPager.setVisibility(View.GONE);//活动区
        }
        //pk区
        if (pkLayout != null) {
            pkLayout.setVisibility(View.GONE);
        }
        // Follow state on the sender is reset before resetRoomState so the next room starts
        // unfollowed.
        messageSender.setFollowed(false);
        resetRoomState();
        if (sendMsgView != null) {
            sendMsgView.setVisibility(View.GONE);
        }
        if (pendingDialog != null) {
            pendingDialog = null;
        }
        if (doubleClickView != null) {
            doubleClickView.setVisibility(View.GONE);
        }
        if (activeRoomView != null) {
            activeRoomView.resetAll();
        }
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.dismiss();
        }
        // The active-room view is detached and dropped; initActiveRoom builds a new one when
        // needed.
        activeRootLayout.removeAllViews();
        activeRoomView = null;
    }


    @Override
    @SuppressLint("CheckResult")
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            viewModel.refreshRoomState(roomId);
        }

        // On API 23 and later the music stream is unmuted with ADJUST_UNMUTE. Earlier versions set
        // that stream to index 50 instead. Flag 0 means no system volume UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 50, 0);
        }
        // Only activity rooms (getIs_activity() == 1) fetch the talk list here; fetch errors are
        // ignored.
        if (entenModel != null && entenModel.getIs_activity() == 1) {
            ReposityManager.getInstance().getReposity(RoomReposity.class).talkList(roomId).subscribe(allTaskBean -> {
                if (allTaskBean.getUinfo() != null) {
                    activeRoomView.setTalkList(allTaskBean.getUinfo());
                }
            }, throwable -> {
            });
        }
    }

    @Override
    public void onDestroyView() {
        headView.reset();
        // The conversation service may not be registered, so its listener is cleared only when the
        // lookup returns a service.
        IConversationProvider conversationProvider = (IConversationProvider) PRouter.getService("/message/conversation_fragment");
        if (conversationProvider != null) conversationProvider.setMessageListener(null);
        clearRoom(false);
        unregisterEventBus(this);
        releaseActiveRoom();
        super.onDestroyView();
        SendGiftTipHelper.INSTANCE.release();
        ExtraSvgFactor.INSTANCE.release();
    }

    /**
     * When the room reports guidance grab numbers above 0, shows the rookie guidance dialog for
     * the host. If that dialog closes with a SendGiftBean, the gift is sent through sendGift with
     * the bean's fields. Otherwise, if the room asks for it, level animation 2 is played.
     */
    private void showGuidanceDialog(LiveModel model, EntenModel room) {
        if (room.getGuidanceGrabNumber() > 0) {//新人引导  从房间直接礼物

            RookieGuidanceDialog rookieGuidanceDialog = RookieGuidanceDialog.Companion.newInstance(room.getGuidanceGrabNumber(), model.getHost().getUid());
            rookieGuidanceDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                }

                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {
                    // instanceof is false for null, so only a dismiss that carries a gift bean
                    // sends a gift.
                    if (data instanceof SendGiftBean) {
                        SendGiftBean sendGiftBean = (SendGiftBean) data;
                        if (sendGiftBean != null)
                            sendGift(sendGiftBean.getCurrentRoomId(),
                                    sendGiftBean.getDataBean(),
                                    sendGiftBean.getGrabsBean(),
                                    sendGiftBean.getGiftNub(),
                                    sendGiftBean.getGiftCount(),
                                    sendGiftBean.getReceiveName(),
                                    sendGiftBean.getReceiveId(),
                                    sendGiftBean.isSendToLiver());

                    }
                }
            });

            rookieGuidanceDialog.show(getChildFragmentManager());
        } else {
            if (room.isPlayUpAnimation()) {
                ExtraSvgFactor.INSTANCE.playLevelAnimation(2);
            }
        }

    }

    /**
     * EventBus subscriber on the main thread. Only the "CLOSE_GAME_DIALOG" message closes the
     * lucky pan game dialog. onEvent below takes the same event type, so every MessageEvent
     * reaches both methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeGameRank(MessageEvent event) {
        if (event.getMessage().equals("CLOSE_GAME_DIALOG")) {
            LogUtil.d("CLOSE_GAME_DIALOG");
            if (luckyPanGameDialog != null) {
                luckyPanGameDialog.closeDialog();
            }
        }
    }

    @Override
    public void onLinkMicMessage(String content) {
        showTipMessage(content);
    }

    @Override
    public void onLinkMicClose() {
        activityInterface.disconnectLinkMic();
    }

    @Override
    public View getGiftView() {
        return footView.giftView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        enterTimeMillis = System.currentTimeMillis();
        activityInterface = (ViewerActivityInterface) context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityInterface = null;
    }

    /**
     * Rebuilds bannerList and shows or hides the carousel. It also writes the adorable value into
     * entenModel and the cached user info. The string arguments only decide whether a banner is
     * added; links and images come from entenModel. When isXBCharge is true and isReCharge is
     * false, only the first-charge banner can appear. Otherwise the order is one-yuan, daily draw,
     * first charge, growth fund.
     */
    private void setupBanners(String firstPayUrl, String groupImg, String adorable) {
        bannerList.clear();

        entenModel.setIsNewAdorable(adorable);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setAdorable(adorable);
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
            if (!TextUtils.isEmpty(firstPayUrl)) {
                BannerModel bannerModel = new BannerModel();
                // The first-charge banner links to the room's first-recharge URL and uses the
                // showNewAdorable image.
                bannerModel.setHref(entenModel.getFirstRechargeUrl());
                bannerModel.setImg(entenModel.getShowNewAdorable());
                bannerModel.setTitle("首充");
                bannerModel.setFlag(roomId);
                bannerList.add(bannerModel);
            }

        } else {
            if (entenModel.isBuyYiyuan()) {
                BannerModel bannerModel = new BannerModel();
                String url = WebUrlConfig.INSTANCE.getYIYUAN_PAY();
                bannerModel.setHref(url);
                bannerModel.setImgRes(R.drawable.bixin_small);
                bannerModel.setTitle("一元比心");

                bannerModel.setFlag(roomId);
                bannerList.add(bannerModel);
            }

            if (entenModel.isShowDailyDraw()) {
                BannerModel bannerModel = new BannerModel();
                String url = WebUrlConfig.INSTANCE.getFLOWER_DRAW();
                bannerModel.setHref(url);
                bannerModel.setImgRes(R.drawable.day_lucy);
                bannerModel.setTitle("每日抽奖");

                bannerModel.setFlag(roomId);
                bannerList.add(bannerModel);
            }

            if (!TextUtils.isEmpty(firstPayUrl)) {
                BannerModel bannerModel = new BannerModel();
                bannerModel.setHref(entenModel.getFirstRechargeUrl());
                bannerModel.setImg(entenModel.getShowNewAdorable());
                bannerModel.setTitle("首充");
                bannerModel.setFlag(roomId);
                bannerList.add(bannerModel);
            }
            // The growth-fund banner gets no flag, unlike the other banners.
            if (!TextUtils.isEmpty(groupImg)) {
                BannerModel bannerModel = new BannerModel();
                bannerModel.setHref(entenModel.getGroupFundUrl());
                bannerModel.setImg(entenModel.getShowGrowfund());
                bannerModel.setTitle("成长基金");
                bannerList.add(bannerModel);
            }
        }

        // Example: only isBuyYiyuan() true gives one banner, so the carousel becomes visible,
        // auto-scrolls and keeps 2 pages off screen.
        if (bannerList.size() > 0) {
            carouselViewPager.setVisibility(View.VISIBLE);
            carouselViewPager.setOffscreenPageLimit(2);
            carouselViewPager.setScrollDurationFactor(3);
            carouselViewPager.setAutoScroll(true);
            carouselViewPager.startAutoScroll();

            // The adapter is created once with bannerList. Later calls change the same list and
            // only notify.
            if (pagerAdapter == null) {
                pagerAdapter = new ViewLivePagerAdapter(getContext(), getSupportFM(), bannerList, carouselViewPager);
                carouselViewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            carouselViewPager.setVisibility(View.GONE);

        }

    }

    /**
     * Does nothing while bannerList is empty, so an empty carousel cannot be shown this way.
     */
    public void setBannerVisible(boolean isShow) {
        if (bannerList.size() > 0) {
            if (isShow) {
                carouselViewPager.setVisibility(View.VISIBLE);
            } else {
                carouselViewPager.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Countdown for the holiday activity label, ticking every interval the observer passes (1000
     * ms). Each tick shows the remaining whole seconds through Utility.secToTime. On finish it
     * hides the image and the label and clears activityTimeCount.
     */
    private class ActivityTimeCount extends CountDownTimer {
        //总时长,计时的时间间隔
        private ActivityTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //转化成文字的倒计时
            countDownText.setText(Utility.secToTime((int) (millisUntilFinished / 1000)));

        }

        @Override
        public void onFinish() {
            //结束后的回调
            christmasView.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            activityTimeCount = null;
        }
    }



    /**
     * Turns footer button clicks into room dialogs and actions, using the liveModel and entenModel
     * of the current room.
     */
    class FootTabListener implements ViewerFootView.FootTabCallListener {
        @Override
        public void onChatClick() {
            showInputDialog(roomId, liveModel.getHost().getUsername(), entenModel.getIsnowords(), false, 0);
        }

        @Override
        public void onMenuClick() {
            showMenu();
        }

        @Override
        public void onShareClick() {
            ThirdShareDialog dialog = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            dialog.setShareInfo(shareUrl, shareTitle, shareContent);
            dialog.showShare();
        }

        @Override
        public void onTaskClick() {
            // Session seconds plus getUidWatchMin, added as is. Example: entered at 1000500 ms,
            // now 1060900 ms gives 1060 - 1000 = 60, and with 300 stored the total is 360.
            long totalWatchSeconds = System.currentTimeMillis() / 1000 - enterTimeMillis / 1000 + entenModel.getUidWatchMin();
            DailyTasksDialog dialog = (DailyTasksDialog) DailyTasksDialog.Companion.newInstance(totalWatchSeconds, entenModel.getWapurl()).show(getChildFragmentManager());
            dialog.setCloseCallback(new DailyTasksDialog.CloseCallback() {
                @Override
                public void onDismiss() {
                    // After the tasks dialog closes, task state is reloaded so the taskCount
                    // observer can update the footer dot.
                    viewModel.loadTaskState();
                }
            });
        }

        @Override
        public void onMoreClick() {
            showMoreDialog(0);
        }

        @Override
        public void onFlowerFieldClick() {
            FlowerFieldDialogFragment flowerFieldDialogFragment = new FlowerFieldDialogFragment();
            flowerFieldDialogFragment.setLiveModel(liveModel);
            flowerFieldDialogFragment.setOrderNum(liveModel.getOrder_num());
            flowerFieldDialogFragment.setListener(flowerFieldListener);
            flowerFieldDialogFragment.show(getSupportFM());
        }

        @Override
        public void onGiftClick() {
            if (liveModel == null)
                return;
            // In activity rooms the gift dialog also gets the active-room members as recipients;
            // otherwise only the host.
            if (entenModel.getIs_activity() == 1) {
                showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar(), activeRoomView.getGiftMembers());
            } else {
                showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar(), null);
            }

        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_room;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity, whatever its codes, triggers a balance refresh.
        super.onActivityResult(requestCode, resultCode, data);

        viewModel.refreshBalance();
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Room data is bound only when both models are already set. EventBus registration follows
        // in every case.
        super.setViewData(savedInstanceState);

        if (liveModel != null && entenModel != null)
            initRoomData(liveModel, entenModel);

        registEventBus(this);
    }

    @Override
    public void initRoomData(LiveModel model, EntenModel room) {
        super.initRoomData(model, room);
        LogUtil.d("room init--->initRoomData");
        if (viewModel == null) {
            LogUtil.e("room init---> viewModel == null");
            return;
        }
        sendMsgView.setPeerNickName(liveModel.getHost().getUsername());
        sendMsgView.setPeerId(liveModel.getHost().getUid());
        sendMsgView.setOnClickCallBack(new SendMsgView.OnClickCallBack() {
            @Override
            public void onClickMsg(String content) {
                sendRoomMessage(260, content, "");
            }
        });
        sendMsgView.refreshShow();
        viewModel.loadRoomData(roomId);
        viewModel.loadActivityInfo(roomId);
        headView.bindRoom(liveModel, entenModel);
        headView.setSixRank(room.getSixrank());
        linkMicStateView.setCallback(this);
        footView.setVisibility(View.VISIBLE);
        entenModel.setPlayUpAnimation(false);
        showGuidanceDialog(model, room);
        // The socket connection joins this room's channel by room id.
        SocketIOUtilsNew.getInstance().joinRoom(roomId);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // Cached user info takes the room's VIP image, level and member flag; a missing image is
        // stored as an empty string.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(entenModel.getOnimg())) {
                userInfo.getVip().setOnimg(entenModel.getOnimg());
            } else {
                userInfo.getVip().setOnimg("");
            }
            userInfo.getVip().setLevel(entenModel.getVipLevel());
            userInfo.setMember(entenModel.isMember());
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        }
        setupBanners(entenModel.getShowNewAdorable(), entenModel.getShowGrowfund(), entenModel.getIsNewAdorable());
        // The carousel is forced visible here; the pk and activity check below can hide it again.
        carouselViewPager.setVisibility(View.VISIBLE);
        // pk或活动房间时隐藏pk区、连麦区和活动区
        if (entenModel != null && (entenModel.isOnPKing() || entenModel.getIs_activity() == 1)) {
            pkLayout.setVisibility(View.GONE);
            linkMicStateView.setVisibility(View.GONE);
            if (carouselViewPager != null) {
                carouselViewPager.setVisibility(View.GONE);
            }
        } else {
            pkLayout.setVisibility(View.VISIBLE);
            linkMicStateView.setVisibility(View.VISIBLE);
            if (carouselViewPager != null) {
                carouselViewPager.setVisibility(View.VISIBLE);
            }
        }
        // Activity rooms hide the rank view and give the chat list the screen height minus 471dp,
        // but only when that is under 220dp. Example: a 1920 px screen at density 3 gives 1920 -
        // 1413 = 507 px, below 660 px, so 507 is used. Other rooms get a fixed 220dp.
        if (entenModel.getIs_activity() == 1) {
            rankView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatListView.getLayoutParams();
            int height = ScreenUtils.getScreenH(getContext()) - ScreenUtils.dip2px(mContext, 471.0F);
            if (height < ScreenUtils.dip2px(mContext, 220.0F)) {
                layoutParams.height = height;
                chatListView.setLayoutParams(layoutParams);
            }
        } else {
            rankView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatListView.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(mContext, 220.0F);
            chatListView.setLayoutParams(layoutParams);
        }
        // adjustLayout is posted to the main thread after 100 ms, so it runs after the size and
        // visibility changes above.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustLayout();
            }
        }, 100L);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == lightLayout) {
            lightLayout.setVisibility(View.GONE);
            addLocalMessage(265, "点亮了直播间");
            messageSender.sendMessage(imGroup.getGroupId(), 265, UserInfoManager.INSTANCE.getUserInfo(), "点亮了直播间", null);
        } else if (view == reportImage) {
            showReportDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void releaseGame() {
        GameManager.INSTANCE.closeGame(true);
    }

    @Override
    protected void onTimerTick() {
        super.onTimerTick();

        if (watchSeconds == 60) {
            if (isResumed()) {
                LogUtil.d("FocusLiverTipDialog--> " + "是否需要弹出" + shouldShowFocusTip());
                // The prompt needs the room unfollowed, no prompt in the last 24 hours and no
                // trial watch. saveIntoRoomTime runs before show, so the 24-hour window starts
                // when the prompt appears.
                if (!entenModel.isFollowed()) {
                    // -未关注，只有未关注的主播才会弹出关注框
                    if (shouldShowFocusTip()) {
                        if (!ViewerLiveRoomActivity.isTrialWatch()) {
                            saveIntoRoomTime();
                            focusLiverTipDialog = FocusLiverTipDialog.Companion.newInstance(liveModel);
                            focusLiverTipDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                                @Override
                                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                                    // Following from the prompt returns a FollowResponse, whose
                                    // flag decides whether the medal dialog appears.
                                    if (data instanceof FollowResponse) {
                                        FollowResponse res = (FollowResponse) data;
                                        showYaMedals(res.isYaMedals());
                                    }
                                }
                            });
                            focusLiverTipDialog.show(getSupportFM());
                        }
                    }
                }
            }
        }
        // Same sum as in onTaskClick. Example: 540 session seconds plus 60 stored equals 600, so
        // watch medal "4" is checked on that tick.
        long sessionSeconds = System.currentTimeMillis() / 1000 - enterTimeMillis / 1000;
        long totalWatchSeconds = sessionSeconds + entenModel.getUidWatchMin();
        if (totalWatchSeconds == 600) {//考核勋章
            viewModel.checkWatchMedal("4");
        }
        if (totalWatchSeconds == 1800) {
            viewModel.checkWatchMedal("5");
        }
        if (totalWatchSeconds == 3600) {
            viewModel.checkWatchMedal("8");
        }
        // Task state is polled on every tenth tick, and only while resumed.
        if (watchSeconds % 10 == 0) {
            if (isResumed()) {
                viewModel.loadTaskState();
            }
        }
        // isShown is true only when the image and all its parents are visible, so hidden activity
        // info is not polled.
        if (christmasView.isShown() && watchSeconds % 60 == 0) {
            viewModel.loadActivityInfo(roomId);
        }
        if (watchSeconds == 20) {
            SendGiftTipHelper.INSTANCE.start();
        }

        if (watchSeconds == 60) {
            viewModel.reportWatchMinute(roomId);
        }

        if (isResumed()) {
            updateWatchMedal();
        }

        // When trial watch reaches 60 ticks, open dialogs are dismissed, the player is paused, the
        // "attempt_finish" event is reported with errors ignored, and the first-charge dialog is
        // shown. Closing that dialog calls setPaused(false) on the player controller.
        if (watchSeconds == 60 && ViewerLiveRoomActivity.isTrialWatch()) {
            dismissDialogs(true);
            playerController.pause();
            ReposityManager.getInstance().getReposity(LiveReposity.class).getMaidian(UserInfoManager.INSTANCE.getUserInfo().getUid(), "attempt_finish").subscribe(data -> {
            }, error -> {
                error.getMessage();
            });
            VideoFirstChargeDialog dialog = new VideoFirstChargeDialog();
            dialog.show(getSupportFM());
            dialog.setOnCloseCallback(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    playerController.setPaused(false);
                    return null;
                }
            });
        }

    }


    /**
     * Creates the active-room view for the current liveModel, wires its queue and message
     * callbacks, adds it to activeRootLayout and loads the host avatar into its play slots. It
     * then fetches the talk list into updateTasks, ignoring errors.
     */
    public void initActiveRoom() {
        activeRoomView = new ActiveRoomView(getContext());
        activeRoomView.setLiveContext(this.liveModel, getSupportFM());
        activeRoomView.setCallback(new ActiveRoomView.Callback() {
            @Override
            public void onQueueClick() {
                // A new apply-talk dialog is created on every queue click, replacing the field that
                // the refresh and dismiss methods check.
                applyTalkDialog = new ApplyTalkDialogFragment();
                applyTalkDialog.setRoomId(roomId);
                applyTalkDialog.setCallback(new ApplyTalkDialogFragment.Callback() {
                    @Override
                    public void onStateClick() {
                        // The state button in the apply dialog asks the host activity to apply for
                        // link mic.
                        activityInterface.applyLinkMic();
                    }
                });
                applyTalkDialog.show(getChildFragmentManager());
            }

            @Override
            public void onMessage(String message) {
                // Active-room messages appear as room tip messages.
                showTipMessage(message);
            }
        });

        activeRootLayout.addView(activeRoomView);
        activeRoomView.refreshPlayUrls(liveModel.getHost().getAvatar());
        // The resume-time fetch ran before the room was known: the queue count of this room now.
        ReposityManager.getInstance().getReposity(RoomReposity.class).talkList(roomId).subscribe(this::updateTasks, throwable -> {
        });
    }

    /**
     * Resets and drops the active-room view and dismisses the apply-talk dialog if it is attached.
     * Both steps skip what is absent, so the method can run more than once.
     */
    public void releaseActiveRoom() {
        if (activeRoomView != null) {
            activeRoomView.resetAll();
            activeRoomView = null;
        }
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.dismiss();
        }
    }

    /**
     * Dismisses the follow prompt if one was created; clearRoom does the same inside a try.
     */
    public void dismissFocusTipDialog() {
        if (focusLiverTipDialog != null) {
            focusLiverTipDialog.dismiss();
        }
    }

    /**
     * Runs after the room is entered. It queues any pending red packets, syncs the adorable flag,
     * loads entry info and adds the local entry line. It sends the enter message to the IM group
     * and, for VIP levels above 0, a VIP message and animation. It then rebuilds the banners, may
     * show the one-yuan dialog, and pushes the follow state and link-mic container.
     */
    public void onEnterRoomSuccess() {
        if (entenModel.getRedpacketqueue() != null && entenModel.getRedpacketqueue().size() > 0) {
            // The red-packet view is created only when the queue has at least one packet.
            initRedpackView();
            for (RedpacketModel redpacketModel : entenModel.getRedpacketqueue()) {
                redpackView.addRedpacket(redpacketModel);
            }
        }
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        userInfo.setAdorable(entenModel.getIsNewAdorable());
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        viewModel.loadEnterInfo(String.valueOf(UserInfoManager.INSTANCE.getUserId()), roomId);
        isFollowed = entenModel.isFollowed();
        ChatLineModel chatLineModel = new ChatLineModel();
        addChatLine(chatLineModel.setEnterRoomMedel(UserInfoManager.INSTANCE.getUserInfo()));
        messageSender.sendMessage(imGroup.getGroupId(), 261, userInfo, "进入了直播间", msgExtra);
        String vipLevel = entenModel.getVipLevel();
        // The level is parsed as a double: "0" or empty skips the VIP message and animation, while
        // "3" gives 3.0 and sends both.
        if (!TextUtils.isEmpty(vipLevel) && Double.parseDouble(vipLevel) > 0.0) {
            messageSender.sendMessage(imGroup.getGroupId(), 268, vipLevel, userInfo, msgExtra);
            showVipEnterAnimation(JsonUtil.toJson(chatLineModel.setVVipModel(userInfo)));
        }
        setupBanners(entenModel.getShowNewAdorable(), entenModel.getShowGrowfund(), entenModel.getIsNewAdorable());
        // 一元比心弹窗只弹一次
        if (entenModel.isBuyYiyuan() && SpUtil.of(SPConstant.User.INSTANCE.getSpName()).getBoolean("yiyuanbixin", true)
                && !ViewerLiveRoomActivity.isTrialWatch()) {
            // The flag is cleared before the dialog is shown, so it counts as used even if the
            // dialog fails. Trial watch skips without clearing it.
            SpUtil.of(SPConstant.User.INSTANCE.getSpName()).putBoolean("yiyuanbixin", false);
            yiyuanDialog = new YiyuanDialog();
            yiyuanDialog.showDialog(getSupportFM());
        }
        headView.setFollowed(isFollowed);
        linkMicContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the invite to the active-room view and closes the apply dialog if it is added and
     * resumed.
     */
    public void onActiveInvite(ActiveInviteBean bean) {
        activeRoomView.setInviteBean(bean);
        if (applyTalkDialog != null) {
            if (applyTalkDialog.isAdded() && applyTalkDialog.isResumed()) {
                applyTalkDialog.dismiss();
            }
        }
    }

    public void startInvitePush(String pushUrl) {
        // Forwards to the view's startManagerPush.
        activeRoomView.startManagerPush(pushUrl);
    }

    public void startInviteVideoPush(String pushUrl) {
        // Forwards to the view's startInvitePush.
        activeRoomView.startInvitePush(pushUrl);
    }

    public void onActiveUpdate(String uid) {
        activeRoomView.notifyViewerChange(uid);
    }

    /**
     * Refreshes the apply dialog only while it is attached.
     */
    public void refreshApplyTalk(boolean isShow) {
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.refresh();
        }
    }

    public void onActiveNotice(String message) {
        activeRoomView.showNotice(message);
    }

    /**
     * Also the success callback of the talk-list fetch in initActiveRoom. Each target is updated
     * only if it exists, and the dialog only while attached.
     */
    public void updateTasks(AllTaskBean bean) {
        if (activeRoomView != null) {
            activeRoomView.updateTalkList(bean);
        }
        if (applyTalkDialog != null && applyTalkDialog.isAdded()) {
            applyTalkDialog.refresh();
        }
    }

    public void updateActiveState(String uid, boolean on) {
        activeRoomView.applyMuteState(uid, on);
    }

    public void onDownMic(DownMicBean bean) {
        activeRoomView.onDownMic(bean);
    }

    public void onDelUserInfo(DownMicBean.DellUinfoBean bean) {
        activeRoomView.removePlayUrl(bean);
    }

    public void onPhoneMute(PhoneMuteBean muteBean) {
        activeRoomView.onPhoneMute(muteBean);
    }

    /**
     * Leaves the room through exitRoom, then closes any game.
     */
    public void restartRoom(String msg) {
        exitRoom();
        releaseGame();
    }

    /**
     * True only when the active-room view exists and the current user is in its talk list.
     */
    public boolean isActiveRoomShowing() {
        if (activeRoomView != null) {
            return activeRoomView.isSelfInTalkList();
        }
        return false;
    }

    /**
     * True only for activity rooms with an active-room view whose microphone is enabled.
     */
    public boolean isActivityRunning() {
        if (activeRoomView != null && liveModel.getIs_activity() == 1) {
            return activeRoomView.isMicEnabled();
        }
        return false;
    }


    /**
     * Family list callback. pendingFamilyEnter is set before switchRoom so the next family list
     * display can call onRoomSwitched.
     */
    FamilyLiveListFragment.IFamilyEntenRoom familyRoomCallback = new FamilyLiveListFragment.IFamilyEntenRoom() {

        @Override
        public void enterRoom(LiveModel model) {
            LogUtil.d("goFamilyRoom---1");
            pendingFamilyEnter = true;
            activityInterface.switchRoom(model);
        }
    };


    @SuppressLint("CheckResult")
    @Override
    public void onApplyLinkMic() {
        ReposityManager.getInstance().getReposity(UserReposity.class)
                .liveListStatistics(UserInfoManager.INSTANCE.getUserId(),
                        "4", "lmnn")
                .subscribe();

        if (isPking()) {
            ToastUtil.show(getContext(), "当前主播正在pk，无法发起连麦");
            return;
        }
        ReposityManager.getInstance()
                .getReposity(RoomReposity.class)
                .isPrivateMsgAndLinkMac(UserInfoManager.INSTANCE.getUserId(), Integer.parseInt(liveModel.getHost().getUid()), 2)
                .subscribe(process -> {
                    //检查通过
                    if (liveModel.getHost() != null && liveModel.getHost().getUid() != null)
                        activityInterface.showLinkMicDialog();
                }, err -> {
                    err.printStackTrace();
                    if (err instanceof RenovaceException) {
                        if (((RenovaceException) err).getCode() == 400) {
                            //当前用户不是mem会员
                            new CommonTipDialog.TipBuild()
                                    .setTittle("温馨提示")
                                    .setContent(err.getMessage())
                                    .setPositiveText("成为会员")
                                    .isNeedCancelBtn(true)
                                    .setListener(new BaseDialogFragment.SimpleDialogListener() {
                                        @Override
                                        public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                                            //跳转到成为会员
                                            Postcard postcard = ARouter.getInstance()
                                                    .build("/userCenter/VipNobleActivity")
                                                    .withString("aUid", roomId)
                                                    .withInt("type", 7)
                                                    .withInt("order_num", liveModel.getOrder_num());
                                            PRouter.openWithCallback(getActivity(), postcard, new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard arrived) {
                                                }
                                            });


                                        }
                                    }).build()
                                    .show(getSupportFM());
                        } else {
                            ToastUtil.show(getActivity(), err.getMessage());
                        }
                    } else {
                        ToastUtil.show(getActivity(), err.getMessage());
                    }

                });


    }


    public void updateLinkMicList(List<LinkMicInfoBean> data) {
        // Passes the latest link-mic members to the state view.
        linkMicStateView.setMembers(data);
    }

    @Override
    public void onUpLevel(UpLevelModel data) {
        super.onUpLevel(data);
        ExtraSvgFactor.INSTANCE.playLevelAnimation(data.getLevel());
        SendGiftTipHelper.INSTANCE.updateLevel(data.getLevel());
    }

    public void onServicePkEnd(ServicePkEndBean pkEndBean) {
        // The pk end result reaches the pk fragment only while it is resumed; otherwise it is
        // dropped.
        if (pkFragment != null && pkFragment.isResumed()) {
            pkFragment.onPkEnd(pkEndBean);
        }
    }

    /**
     * Passes an IM message to the message processor; does nothing when there is none.
     */
    public void forwardMessageWithProfile(int msgCode, String message, TIMUserProfile profile, String extra) {
        if (messageProcess != null) {
            messageProcess.processImMessage(msgCode, message, profile, extra);
        }
    }

    /**
     * Passes a room message with its group id to the processor; does nothing when there is none.
     */
    public void forwardRoomMessage(String message, String groupId) {
        if (messageProcess != null) {
            messageProcess.processRoomMessage(message, groupId);
        }
    }

    public void updateActivityUrls(List<ActivityPlayUrlBean> data, boolean isActivity) {
        // Forwards activity play URLs to the active-room view.
        activeRoomView.setPlayUrls(data, isActivity);
    }

    /**
     * Same forwarding as forwardRoomMessage, with a channel id in place of the group id.
     */
    public void handleRoomEvent(String message, String channelId) {
        if (messageProcess != null) {
            messageProcess.processRoomMessage(message, channelId);
        }
    }

    public void clearEnterAnimation() {
    }

    /**
     * Only custom room messages from other users are handled. A profile is built from the
     * message's "uid" and "nickname" fields, and the message is forwarded with its code, content
     * and extra. Code 270 also plays the received-gift effect with the sender's nickname.
     */
    public void onImMessageReceived(IMMessage imMessage) {
        if (!(imMessage instanceof RoomCustomMessage) || imMessage.isSelf()) {
            return;
        }
        RoomCustomMessage message = (RoomCustomMessage) imMessage;
        TIMUserProfile profile = new TIMUserProfile(message.get("uid"));
        profile.setNickName(message.get("nickname"));
        forwardMessageWithProfile(message.getCode(), message.get("content"), profile, message.get("extra"));
        if (message.getCode() == 270) {
            playReceivedGift(profile.getNickName(), message.get("extra"));
        }
    }

    public void onImMessageSent(IMMessage imMessage) {

    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.familyLiveList.observe(this, data -> {
            if (data != null) {
                showFamilyLiveList(data);
            }
        });
        viewModel.taskCount.observe(this, count -> {
            if (count != null) {
                // The footer dot shows only for a count above zero.
                footView.setTaskDotVisible(count > 0);
            }
        });
        viewModel.roomState.observe(this, result -> {
            if (result != null) {
                //for refresh data
                setupBanners(((RoomState) result.data).getShowNewAdorable(), ((RoomState) result.data).getShowGrowfund(), ((RoomState) result.data).isIsNewAdorable() + "");
            }
        });
        viewModel.tsConfig.observe(this, data -> {
            if (data != null && data.getData() != null) {
                // The four values go into static fields shared by the whole app, not just this
                // room.
                EnvironmentConfig.TB = data.getData().getTB();
                EnvironmentConfig.TF = data.getData().getTF();
                EnvironmentConfig.TL = data.getData().getTL();
                EnvironmentConfig.TX = data.getData().getTX();
            }
            // The game fragment refreshes its rate on every emission, even when the data was null.
            if (gameFragment != null && gameFragment.isResumed())
                gameFragment.refreshRate();
        });
        viewModel.showNotice.observe(this, data -> {
            if (data) {
                footView.noticeView.setVisibility(View.VISIBLE);
            } else {
                footView.noticeView.setVisibility(View.GONE);
            }
        });
        viewModel.christmasInfo.observe(this, dataBean -> {
            // A missing record or empty expire time hides both the image and the countdown.
            if (dataBean == null || TextUtils.isEmpty(dataBean.getExpire_time())) {
                christmasView.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);
                return;
            }
            long currentTime = System.currentTimeMillis() / 1000;
            // Expire time is in epoch seconds, like currentTime. Example: expire 2000, now 1900
            // leaves 100 seconds, so a 100000 ms timer ticking every 1000 ms starts.
            long endTime = Long.valueOf(dataBean.getExpire_time());
            if (currentTime >= endTime) {
                christmasView.setVisibility(View.GONE);
                countDownText.setVisibility(View.GONE);
            } else {
                //圣诞节节日
                if (dataBean.isIs_end()) {
                    countDownText.setVisibility(View.GONE);
                } else {
                    countDownText.setVisibility(View.VISIBLE);
                    long time = endTime - currentTime;
                    // The old timer is cancelled first so only one timer writes countDownText.
                    if (activityTimeCount != null) {
                        activityTimeCount.cancel();
                    }
                    activityTimeCount = new ActivityTimeCount(time * 1000, 1000);
                    activityTimeCount.start();
                }
                christmasView.setVisibility(View.VISIBLE);
                christmasView.loadNet(dataBean.getImg());
                christmasView.setAutoPlay(true);
                // Each emission replaces the image's click listener, which replaces the fragment
                // listener set in initView. Open type 1 opens a full web activity; any other value
                // opens a web dialog with this room id.
                christmasView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebTransportModel transportModel = new WebTransportModel();
                        transportModel.url = dataBean.getHref();
                        transportModel.title = dataBean.getTitle();
                        transportModel.auid = roomId;
                        if (dataBean.getOpen_type() == 1) {
                            WebActivity.start(getActivity(), transportModel);
                        } else {
                            WebDialogFragment fragment = WebDialogFragment.newInstance();
                            fragment.setTransportModel(transportModel);
                            fragment.show(getChildFragmentManager());
                        }

                    }
                });
            }

        });
    }

    /**
     * Runs 300 ms later on the main thread. The first result adds the family list fragment to
     * contentFrame; later results update and show the existing one. If a room switch is pending,
     * onRoomSwitched is called, and the pending flag is cleared in every case.
     */
    private void showFamilyLiveList(CommonListResult<LiveModel> data) {
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                String familyName = data.familyname;
                String level = data.familyLevel;
                LogUtil.d("showFamilyLiveList--> " + level);
                ArrayList<LiveModel> dataList = (ArrayList<LiveModel>) data.data;
                if (familyLiveListFragment == null) {
                    // Without a fragment manager (fragment not attached) nothing is added, but the
                    // pending flag is still cleared below.
                    if (getFragmentManager() != null) {
                        familyLiveListFragment = FamilyLiveListFragment.newInstance(dataList, familyName, liveModel, level);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        // Add and show happen in one transaction, committed allowing state loss
                        // because the post may run after state is saved.
                        transaction.add(R.id.contentFrame, familyLiveListFragment, "familyLiveListFragment").show(familyLiveListFragment);
                        familyLiveListFragment.setEnterRoomListener(familyRoomCallback);

                        transaction.commitAllowingStateLoss();
                        if (pendingFamilyEnter) {
                            familyLiveListFragment.onRoomSwitched();
                        }
                    }
                } else {
                    familyLiveListFragment.updateData(dataList, familyName, liveModel, level);
                    familyLiveListFragment.setEnterRoomListener(familyRoomCallback);
                    familyLiveListFragment.showList();
                    if (pendingFamilyEnter) {
                        familyLiveListFragment.onRoomSwitched();
                    }
                }
                pendingFamilyEnter = false;
            }
        }, 300L);
    }


    @Subscribe
    public void onEvent(MessageEvent event) {

        LogUtil.d("收到关闭web1");
        if (event.getMessage().equals("OPEN_VIP")) {
            Postcard postcard = ARouter.getInstance()
                    .build("/userCenter/VipNobleActivity")
                    .withString("aUid", roomId)
                    .withInt("type", 2)
                    .withInt("order_num", liveModel.getOrder_num());
            PRouter.open(this.getActivity(), postcard);
        } else if (event.getMessage().equals("OPEN_RECHARGE")) {
            WebTransportModel transportModel = new WebTransportModel();
            transportModel.url = WebUrlConfig.INSTANCE.getPAY_PAL();
            transportModel.title = getString(R.string.title_str_recharge);
            transportModel.auid = roomId;
            transportModel.isRecharge = true;
            transportModel.rechargeType = RechargeType.Gift;
            RechargeService.Companion.recharge(transportModel.rechargeType.getType());
            WebActivity.start(this.getActivity(), transportModel);
        } else if (event.getMessage().equals("OPEN_SERVICE")) {

            UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();

            CustomerserviceManager.getInstance()
                    .startChat(getContext().getApplicationContext(),
                            userInfo.getUid(),
                            userInfo.getNickname(),
                            userInfo.getAvatar(),
                            "",
                            "官方客服",
                            Utility.getPhoneBrand() + Utility.getBuildVersion(),
                            "平台 " + BaseApplication.Companion.getAppId() + "渠道 " + BaseApplication.Companion.getChannel());
        }
    }


}
