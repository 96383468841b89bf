/*
 * Owns the room's TXLivePlayer, TXLivePusher and group membership, and reports to a
 * NewChatRoomViewImpl. The player is created lazily in startPlay, which remembers playUrl.
 * requestLinkMic asks the server, and startPush and startLinkMicPlay run the mic session.
 * stopLinkMic ends the push, tells the server and restarts normal playback from playUrl. The
 * presenter also listens to the player and maps its events to view calls. destroy releases the
 * player, pusher and joined group and nulls each, so a second call does nothing more.
 */
package com.galmeto.live.room.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.base.bean.LinkMicInfoBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.view.TCVideoView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.renovace2.RenovaceException;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

/**
 * 观众端直播间的播放、连麦推流和房间群：页面只管界面，播放器、推流和进出群都在这里
 */
public class RoomActivityPresenter implements ITXLivePlayListener {
    /** 主播拒绝连麦时服务器给的错误码 */
    private static final int CODE_LINK_MIC_REFUSED = 403;

    private final Activity activity;
    private final NewChatRoomViewImpl view;
    private final TCChatRoomMgr chatRoomMgr;
    private String roomId;
    private TXLivePlayer player;
    private TXLivePusher pusher;
    private TCVideoView videoView;
    /**
     * Last non-empty address given to startPlay. startLinkMicPlay and stopLinkMic replay it.
     */
    private String playUrl;
    /**
     * Set by a granted request or by updateLinkMicList, and cleared only in stopLinkMic, where it
     * guards against a second disconnect.
     */
    private boolean linkingMic;
    /**
     * Remembered so destroy leaves exactly the group that was joined, then reset to null.
     */
    private String joinedGroupId;

    public RoomActivityPresenter(Activity activity, NewChatRoomViewImpl view, TCChatRoomMgr chatRoomMgr, String roomId) {
        this.activity = activity;
        this.view = view;
        this.chatRoomMgr = chatRoomMgr;
        this.roomId = roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * May come before or after the player exists. startPlay also rebinds the view on every start.
     */
    public void setVideoView(TCVideoView videoView) {
        this.videoView = videoView;
        if (player != null) {
            player.setPlayerView(videoView);
        }
    }

    /** 播放；没有地址时向服务器要（回来后走 playUrl） */
    public void startPlay(String url) {
        // A null or empty url asks the view for an address and leaves the player and playUrl
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            view.requestPlayUrl();
            return;
        }
        playUrl = url;
        if (player == null) {
            player = new TXLivePlayer(activity);
            player.setPlayListener(this);
        }
        player.setPlayerView(videoView);
        // Stopping without clearing the last frame keeps the old picture until the new stream
        // draws.
        player.stopPlay(false);
        // The scheme picks the mode: an rtmp address plays as accelerated RTMP, and anything else,
        // such as an http .flv address, plays as FLV.
        player.startPlay(url, url.startsWith("rtmp") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC : TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    public void playUrl(String url, TCVideoView videoView) {
        setVideoView(videoView);
        startPlay(url);
    }

    public void stopPlay(boolean clearLastFrame) {
        if (player != null) {
            player.stopPlay(clearLastFrame);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // The listener is detached before stopping, so no late event reaches the view after
            // release.
            player.setPlayListener(null);
            player.stopPlay(true);
            player = null;
        }
    }

    /** 加入房间的群 */
    public void joinGroup(String groupId) {
        joinedGroupId = groupId;
        chatRoomMgr.joinGroup(groupId);
    }

    /** 离开房间：停播放、退群，关闭页面（事件通道由房间页离开） */
    public void quitRoom() {
        // destroy runs before finish, so player, pusher and group are released while the activity
        // still exists.
        destroy();
        activity.finish();
    }

    public void destroy() {
        releasePlayer();
        stopPush(true);
        if (joinedGroupId != null) {
            chatRoomMgr.quitGroup(joinedGroupId);
            joinedGroupId = null;
        }
    }

    public boolean isLinkingMic() {
        return linkingMic;
    }

    /** 自己在连麦列表里 */
    public void updateLinkMicList(List<LinkMicInfoBean> list) {
        linkingMic = true;
    }

    /** 向主播申请连麦 */
    @SuppressLint("CheckResult")
    public void requestLinkMic() {
        // On success, linkingMic is set before the view is told. A RenovaceException with code 403
        // counts as a refusal. Any other error, including other codes, is a failure reported with
        // its message.
        repo().requestLinkMic(roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(s -> {
            linkingMic = true;
            view.onLinkMicSuccess();
        }, throwable -> {
            if (throwable instanceof RenovaceException && ((RenovaceException) throwable).getCode() == CODE_LINK_MIC_REFUSED) {
                view.onLinkMicRefused();
            } else {
                view.onLinkMicFailed(throwable.getMessage());
            }
        });
    }

    /** 连麦中改用低延时方式播放主播的流 */
    public void startLinkMicPlay() {
        if (player != null && !TextUtils.isEmpty(playUrl)) {
            // Restarts the remembered address in accelerated RTMP mode whatever its scheme. With
            // no player or address, nothing happens.
            player.stopPlay(false);
            player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }
    }

    public void startPush(String url) {
        // The pusher and its listener are built once and reused by later startPush calls until
        // stopPush drops them.
        if (pusher == null) {
            pusher = new TXLivePusher(activity);
            pusher.setConfig(new TXLivePushConfig());
            pusher.setPushListener(new ITXLivePushListener() {
                @Override
                public void onPushEvent(int event, Bundle param) {
                    // Only a network disconnect is handled. It tells the user and runs
                    // stopLinkMic, which stops this pusher and returns to normal play.
                    if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                        view.showToast("推流失败，连麦已断开");
                        stopLinkMic();
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });
        }
        pusher.startPusher(url);
    }

    public void stopPush(boolean clear) {
        if (pusher != null) {
            pusher.stopPusher();
            // After this, the next startPush builds a fresh pusher.
            pusher.setPushListener(null);
            pusher = null;
        }
    }

    /** 断开连麦，回到普通播放 */
    @SuppressLint("CheckResult")
    public void stopLinkMic() {
        // A push error followed by the user's own disconnect reaches the server once, because the
        // second call finds linkingMic already false.
        if (!linkingMic) {
            return;
        }
        linkingMic = false;
        stopPush(true);
        // Normal playback restarts without waiting for the server, and a server error is only
        // printed.
        repo().stopLinkMic(roomId, UserInfoManager.INSTANCE.getUserId()).subscribe(s -> view.onLinkMicListChanged(), Throwable::printStackTrace);
        // If playUrl is still null, this takes startPlay's empty case and asks the view for an
        // address.
        startPlay(playUrl);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Play begin raises onPlayBegin and then onPlayStarted. Events not listed here are
        // ignored.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            view.onPlayBegin();
            view.onPlayStarted();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            view.onLiveStopped();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            view.onNetworkPoor();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    private RoomReposity repo() {
        return ReposityManager.getInstance().getReposity(RoomReposity.class);
    }
}
