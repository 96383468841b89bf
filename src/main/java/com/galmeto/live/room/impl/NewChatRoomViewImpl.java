/*
 * Callback sink for RoomActivityPresenter. Every method is a no-op, so a screen extends it and
 * overrides only the events it handles. Any event it does not override is simply dropped.
 */
package com.galmeto.live.room.impl;

import com.galmeto.base.bean.LiveModel;

import java.util.List;

/**
 * 直播间播放、连麦与房间列表的回调，空实现，页面按需覆写
 */
public class NewChatRoomViewImpl {

    /** 收到第一帧画面 */
    public void onPlayBegin() {
    }

    /** 播放已开始 */
    public void onPlayStarted() {
    }

    /** 没有可播放的地址，向服务器要 */
    public void requestPlayUrl() {
    }

    public void resetVideoView() {
    }

    public void startPushStream(String pushUrl) {
    }

    public void onLinkMicSuccess() {
    }

    public void onLinkMicRefused() {
    }

    public void onLinkMicFailed(String msg) {
    }

    public void onLinkMicListChanged() {
    }

    /**
     * Called on the player's network-disconnect event, not from any measured quality.
     */
    public void onNetworkPoor() {
    }

    /** 直播已结束 */
    public void onLiveStopped() {
    }

    public void onRoomRefresh() {
    }

    public void showToast(String msg) {
    }

    public void onLiveListLoaded(List<LiveModel> data, int jumpType, LiveModel enterLiveModel) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
