/*
 * Hosts three activity panels inflated from one layout (viewer, liver and manager) and connects
 * them to the room repository and to an outer Callback. Stream entries are routed by their type
 * string: "1" to the liver panel, "2" to the manager panel and "3" to the viewer panel, and the
 * same codes pick the panel when a link is dropped or a player stopped. The panel callbacks wired
 * in initViews turn mic toggles, disconnect requests and push starts into repository requests
 * whose results update the panels. Incoming room events such as down-mic, mute and queue updates
 * change the panels directly. setLiveContext must run before any handler that reads the host uid
 * or shows a dialog, because liveModel and fragmentManager stay null until then.
 */
package com.galmeto.live.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.beautify.BaseRender;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.TalkListBean;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NBSInstrumented
public class ActiveRoomView extends RelativeLayout implements View.OnClickListener {
    /**
     * Found in initViews. The viewer panel takes type "3" streams, liverView type "1" and
     * managerView type "2".
     */
    ViewerActivityView viewerView;
    LiverActivityView liverView;

    ManagerActivityView managerView;
    /**
     * The host uid read from liveModel keys every repository request made here, and
     * fragmentManager hosts every dialog and beauty render.
     */
    LiveModel liveModel;
    FragmentManager fragmentManager;
    /**
     * Both onPushStarted handlers read the talk log id from this bean, so it must be set before
     * either panel starts pushing.
     */
    ActiveInviteBean inviteBean;
    /**
     * Stays null until setPlayUrls runs. It then refers to the caller's list itself, so removals
     * in removePlayUrl change that list too.
     */
    List<ActivityPlayUrlBean> playUrls;
    /**
     * Starts empty and is replaced as a whole by setTalkList or updateTalkList; isSelfInTalkList
     * scans it.
     */
    List<TalkListBean> talkList = new ArrayList<>();
    /**
     * May stay null, and every use checks it first.
     */
    Callback callback;

    /**
     * Each of the three constructors inflates and wires the panels through initViews, so a view
     * built any of these ways is ready to use.
     */
    public ActiveRoomView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Stores the new queue and shows its size on the viewer panel when that panel exists.
     */
    public void setTalkList(List<TalkListBean> talkList) {
        this.talkList = talkList;
        if (this.viewerView != null) {
            this.viewerView.setQueueCount(talkList.size());
        }
    }
    
    /**
     * Builds the gift recipient list from the current streams and skips the current user. The type
     * string is parsed as an int, so a non-numeric type throws NumberFormatException. Before any
     * streams are set the list is empty. Example: streams for uid A with type "1" and for the
     * current user with type "3" give one member, A with type 1.
     */
    public ArrayList<GiftMemberBean> getGiftMembers() {
        ArrayList<GiftMemberBean> list = new ArrayList<>();
        if (this.playUrls != null) {
            for (ActivityPlayUrlBean playUrlBean : playUrls) {
                if(!playUrlBean.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid()))
                    list.add(new GiftMemberBean(playUrlBean.getUid(),playUrlBean.getAvatar(),playUrlBean.getNickname(),Integer.parseInt(playUrlBean.getType())));
            }
        }
        return list;
    }
    
    /**
     * True when either the viewer or the manager panel reports its mic enabled. The liver panel is
     * not consulted.
     */
    public boolean isMicEnabled() {
        return viewerView.isMicEnabled() || managerView.isMicEnabled();
    }

    /**
     * Compares the current user's uid with each queued entry. A null or empty queue gives false.
     */
    public boolean isSelfInTalkList() {
        if(talkList!=null&&talkList.size()>0){
            for (TalkListBean talkListBean : talkList) {
                if(talkListBean.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Must run before any mic toggle, disconnect, refresh or dialog, since each of these reads the
     * host uid or the fragment manager.
     */
    public void setLiveContext(LiveModel liveModel, FragmentManager fragmentManager) {
        this.liveModel = liveModel;
        this.fragmentManager = fragmentManager;
    }

    public ActiveRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 被邀请上麦（语音或视频麦）后，以自己的麦位推流
     */
    public void startInvitePush(String pushUrl) {
        viewerView.startManagerLink(pushUrl);
    }

    public void setInviteBean(ActiveInviteBean inviteBean) {
        this.inviteBean = inviteBean;
    }

    /**
     * liveModel must be set through setLiveContext first. Replays all streams with playLiver true,
     * so the type "1" stream plays too. The cover at coverUrl is shown right after subscribing,
     * without waiting for the result. Errors are only printed.
     */
    @SuppressLint("CheckResult")
    public void refreshPlayUrls(String coverUrl) {
        ReposityManager.getInstance().obtain(RoomReposity.class)
                .getActivityPlayUrl(liveModel.getHost().getUid())
                .subscribe(
                        res -> setPlayUrls(res, true),
                        Throwable::printStackTrace);
        liverView.showCover(coverUrl);
    }

    /**
     * Inflates the layout into this view, then gives each panel a callback. Avatar and play-user
     * taps on any panel are forwarded as uids to the outer callback.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.active_room_view, this);
        viewerView = findViewById(R.id.viewerActivityView);
        liverView = findViewById(R.id.liverActivityView);
        managerView = findViewById(R.id.managerActivityView);

        liverView.setCallback(new LiverActivityView.Callback() {
            @Override
            public void onPlayUserClick(String uid) {
                if(callback!=null){
                    callback.onMessage(uid);
                }
            }
        });

        viewerView.setCallback(new ViewerActivityView.Callback() {
            @SuppressLint("CheckResult")
            @Override
            public void onVoiceToggle(Boolean on, String uid) {
                // The current user toggling their own mic. The icon flips at once, and the mic is
                // enabled only after the server accepts. A failure flips the icon back and shows
                // the error.
                UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                if (userInfo.getUid().equals(uid)) {
                    viewerView.showMicState(on);
                    ReposityManager.getInstance().obtain(RoomReposity.class)
                            .changePhone(liveModel.getHost().getUid(), uid, on?"open":"close")
                            .subscribe(
                                    bean -> {
                                        viewerView.setMicEnabled(on);
                                    },
                                    error -> {
                                        viewerView.showMicState(!on);
                                        ToastUtil.show(AppCache.getContext(), error.getMessage());
                                    });
                } else {
                    //管理员禁别人
                    if(on){
                        viewerView.showMicState(on);
                        ReposityManager.getInstance().obtain(RoomReposity.class)
                                .changePhone(liveModel.getHost().getUid(), uid, on?"open":"close")
                                .subscribe(
                                        bean -> {
                                        },
                                        error -> {
                                            ToastUtil.show(AppCache.getContext(), error.getMessage());
                                            viewerView.showMicState(!on);
                                        });
                    }else{
                        // Characters 2 and 3 of the prompt, the verb 关闭, are drawn red. If the
                        // text changes, these indices must be checked again.
                        SpannableStringBuilder builder = new SpannableStringBuilder("是否关闭该用户的麦克风");
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        builder.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        new CommonTipDialog.TipBuild()
                                .setTittle("")
                                .setContent(builder)
                                .build()
                                .show(fragmentManager)
                                .setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                                    @SuppressLint("CheckResult")
                                    @Override
                                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object obj) {
                                        // Runs only on confirm. Cancelling leaves the icon and the
                                        // server state as they were.
                                        viewerView.showMicState(on);
                                        ReposityManager.getInstance().obtain(RoomReposity.class)
                                                .changePhone(liveModel.getHost().getUid(), uid, on?"open":"close")
                                                .subscribe(
                                                        bean -> {
                                                        },
                                                        error -> {
                                                            ToastUtil.show(AppCache.getContext(), error.getMessage());
                                                            viewerView.showMicState(!on);
                                                        });
                                    }
                                });
                    }
                }
            }

            @Override
            public void onPushStarted() {
                // inviteBean must be set through setInviteBean before the push begins. The result
                // and any error are ignored.
                ReposityManager.getInstance().obtain(RoomReposity.class)
                        .successPushLog(inviteBean.getTalk_logid(), UserInfoManager.INSTANCE.getUserInfo().getUid())
                        .subscribe();
            }

            @Override
            public void onUserSelected(String uid) {
                // The viewer panel maps to dialog type 3, whose wording depends on whether the
                // target is the current user.
                showDisconnectDialog(3, uid);
            }

            @Override
            public void onBeautyChanged(BaseRender baseRender) {
                // The panel supplies the render, and this view supplies only the fragment manager
                // that shows it.
                baseRender.show(fragmentManager);
            }

            @Override
            public void onAvatarTapped(String uid) {
                if(callback!=null){
                    callback.onMessage(uid);
                }
            }

            @Override
            public void onQueueTapped() {
                if(callback!=null){
                    callback.onQueueClick();
                }
            }
        });
        managerView.setCallback(new ManagerActivityView.Callback() {
            @SuppressLint("CheckResult")
            @Override
            public void onVoiceToggle(Boolean on, String uid) {
                // Follows the same optimistic pattern as the viewer's own toggle, but for whatever
                // uid the manager panel passes. On success the manager panel's mic is enabled; on
                // failure the icon reverts and the error is shown.
                managerView.showMicState(on);
                ReposityManager.getInstance().obtain(RoomReposity.class)
                        .changePhone(liveModel.getHost().getUid(), uid, on ? "open" : "close")
                        .subscribe(
                                bean -> {
                                    managerView.setMicEnabled(on);
                                },
                                error -> {
                                    ToastUtil.show(AppCache.getContext(), error.getMessage());
                                    managerView.showMicState(!on);
                                });
            }

            @Override
            public void onUserSelected(String uid) {
                // The manager panel maps to dialog type 2, whose wording never changes.
                showDisconnectDialog(2, uid);
            }

            @Override
            public void onPushStarted() {
                // Logs the push in the same way as the viewer panel. inviteBean must not be null
                // here.
                ReposityManager.getInstance().obtain(RoomReposity.class)
                        .successPushLog(inviteBean.getTalk_logid(), UserInfoManager.INSTANCE.getUserInfo().getUid())
                        .subscribe();
            }

            @Override
            public void onBeautyChanged(BaseRender render) {
                render.show(fragmentManager);
            }

            @Override
            public void onAvatarTapped(String uid) {
                if(callback!=null){
                    callback.onMessage(uid);
                }
            }
        });
    }
    
    /**
     * Resets the three panels only. talkList, playUrls and inviteBean keep their values.
     */
    public void resetAll() {
        viewerView.reset();
        liverView.reset();
        managerView.reset();
    }
    
    public void notifyViewerChange(String uid) {
        viewerView.notifyUserChange(uid);
    }

    public void showNotice(String message) {
        ToastUtil.show(AppCache.getContext(), message);
    }
    
    public ActiveRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * A null task or a null user list is ignored, so the previous queue stays in place.
     */
    public void updateTalkList(AllTaskBean task) {
        if (task != null && task.getUinfo() != null) {
            this.talkList = task.getUinfo();
            viewerView.setQueueCount(talkList.size());
        }
    }

    /**
     * panelType 3 uses the viewer panel and 2 uses the manager panel. The wording changes only
     * when the viewer path targets someone other than the current user. Both strings share their
     * first four characters, so the red span over indices 2 to 3 fits either one.
     */
    private void showDisconnectDialog(int panelType, String targetUid) {
        String message = "是否断开连麦";
        if (!UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid) && panelType == 3) {
            message = "是否断开该用户的连麦";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new CommonTipDialog.TipBuild()
                .setTittle("")
                .setContent(builder)
                .build()
                .show(fragmentManager)
                .setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object obj) {
                        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                        // An empty target uid closes the dialog without sending any request.
                        if (!TextUtils.isEmpty(targetUid)) {
                            ReposityManager.getInstance().obtain(RoomReposity.class)
                                    .outTalk(liveModel.getHost().getUid(), userInfo.getUid(), targetUid)
                                    .subscribe(
                                            bean -> {
                                                // On success the panel chosen by panelType drops its
                                                // link. A toast appears only when the viewer path
                                                // removed someone other than the current user.
                                                if (panelType == 3) {
                                                    viewerView.updateLinkState(0, null);
                                                    viewerView.resetLink();
                                                    if(!UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid)){
                                                        ToastUtil.show(AppCache.getContext(), "已断开该用户的连麦");
                                                    }
                                                } else if (panelType == 2) {
                                                    managerView.updateLinkState(0, null);
                                                    managerView.resetLink();
                                                }
                                            },
                                            error -> {
                                                // On failure the error is shown, and the local link
                                                // is still reset when the target is the current
                                                // user. A user leaving is therefore taken off the
                                                // link either way, while a failed removal of another
                                                // user leaves the panels unchanged.
                                                ToastUtil.show(AppCache.getContext(), error.getMessage());
                                                if(panelType==3&&UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid)){
                                                    viewerView.updateLinkState(0, null);
                                                    viewerView.resetLink();
                                                }else if(panelType==2&&UserInfoManager.INSTANCE.getUserInfo().getUid().equals(targetUid)){
                                                    managerView.updateLinkState(0, null);
                                                    managerView.resetLink();
                                                }
                                            });
                        }
                    }
                });
    }
    
    /**
     * Acts only when the status is "7": it shows the server message, then resets the panel
     * matching the removed user's type. Type "2" also clears the viewer's video. Any other type
     * gets only the toast.
     */
    public void onDownMic(DownMicBean downMicBean) {
        if (downMicBean.getStatus().equals("7")) {
            ToastUtil.show(AppCache.getContext(), downMicBean.getMessage());
            if (downMicBean.getDell_uinfo().getType().equals("2")) {
                managerView.updateLinkState(0, null);
                managerView.resetLink();
                //用户卸麦,主播也要把视频流清除
                viewerView.clearVideoStream();
            } else if (downMicBean.getDell_uinfo().getType().equals("3")) {
                viewerView.updateLinkState(0, null);
                
                viewerView.resetLink();
            }
        }
    }
    
    /**
     * Removes the first stream whose uid equals the removed uid turned into a string, then stops
     * the player of the panel matching the type. With a null playUrls, removal is skipped but the
     * player is still stopped. A non-numeric type throws NumberFormatException after the removal,
     * and types other than 2 and 3 stop nothing.
     */
    public void removePlayUrl(DownMicBean.DellUinfoBean bean) {
        if(playUrls!=null){
            Iterator<ActivityPlayUrlBean> iterator = playUrls.iterator();
            while (iterator.hasNext()){
                ActivityPlayUrlBean activityPlayUrlBean = iterator.next();
                if(activityPlayUrlBean.getUid().equals(bean.getDell_uid()+"")){
                    iterator.remove();
                    break;
                }
            }
        }
        if (Integer.parseInt(bean.getType()) == 3) {
            viewerView.stopPlayer();
        } else if (Integer.parseInt(bean.getType()) == 2) {
            managerView.stopPlayer();
        }
    }

    /**
     * Every client updates the icon for the targeted identity, but only the targeted user also
     * changes that panel's mic enabled state. Identities other than "admin" and "user" are
     * ignored.
     */
    public void onPhoneMute(PhoneMuteBean phoneMuteBean) {
        boolean open = phoneMuteBean.getType().equals("open");
        if (phoneMuteBean.getTarget_identity().equals("admin")) {
            managerView.showMicState(open);
            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(phoneMuteBean.getTarget_uid())) {
                managerView.setMicEnabled(open);
            }
        } else if (phoneMuteBean.getTarget_identity().equals("user")) {
            viewerView.showMicState(open);
            if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(phoneMuteBean.getTarget_uid())) {
                viewerView.setMicEnabled(open);
            }
        }
    }

    /**
     * Unlike onPhoneMute, this sets both the icon and the mic state without checking whose uid is
     * affected.
     */
    public void applyMuteState(String identity, boolean open) {
        if (identity.equals("admin")) {
            managerView.showMicState(open);
            managerView.setMicEnabled(open);
        } else if (identity.equals("user")) {
            viewerView.showMicState(open);
            viewerView.setMicEnabled(open);
        }
    }


    /**
     * Dispatches each stream by its type. With playLiver false, type "1" entries match neither of
     * the other checks, so the liver panel keeps its current playback. Example: types "1" and "3"
     * with playLiver false play only the viewer stream. Unknown types are stored but not played.
     */
    public void setPlayUrls(List<ActivityPlayUrlBean> activityPlayUrlBeanList,boolean playLiver) {
        this.playUrls = activityPlayUrlBeanList;
        for (ActivityPlayUrlBean playUrlBean : activityPlayUrlBeanList) {
            if (playUrlBean.getType().equals("1")&&playLiver) {
                liverView.play(playUrlBean);
            } else if (playUrlBean.getType().equals("2")) {
                managerView.play(playUrlBean);
            } else if (playUrlBean.getType().equals("3")) {
                viewerView.play(playUrlBean);
            }
        }
    }

    /**
     * The manager panel starts its link with pushUrl, and only then is the viewer's video cleared.
     */
    public void startManagerPush(String pushUrl) {
        // The manager panel starts its link with pushUrl before the viewer's video is cleared.
        managerView.startManagerLink(pushUrl);
        viewerView.clearVideoStream();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onMessage receives a uid from an avatar tap or a play-user tap. onQueueClick comes only from
     * the viewer panel's queue button.
     */
    public interface Callback{
        void onMessage(String uid);
        void onQueueClick();
    }
}
