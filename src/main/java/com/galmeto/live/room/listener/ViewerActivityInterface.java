/*
 * Contract the viewer room screen implements so that room fragments and event parsers can drive
 * it. It covers the close view and player control, entering, leaving and switching rooms, link-mic
 * actions, chat messages by target, and the activity-room events that ActiveRoomEvents decodes
 * from the event channel.
 */
package com.galmeto.live.room.listener;

import com.galmeto.base.bean.ActiveInviteBean;
import com.galmeto.base.bean.ActivityPlayUrlBean;
import com.galmeto.base.bean.AllTaskBean;
import com.galmeto.base.bean.DownMicBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PhoneMuteBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;

import java.util.List;

/**
 * 观众端直播间页面提供给房间 fragment 和聊天室消息的操作
 */
public interface ViewerActivityInterface {

    void showCloseView();

    void hideCloseView();

    void stopPlayer();

    void onLiveEnd();

    boolean isSecretRoom();

    TCChatRoomMgr getChatRoomMgr();

    /** 断开连麦 */
    void disconnectLinkMic();

    /** 申请连麦（检查录音权限后弹连麦确认框） */
    void showLinkMicDialog();

    void refreshLinkMicList();

    /** 活动房间申请上麦 */
    void applyLinkMic();

    void exitRoom(boolean shouldBack);

    void enterRoom(LiveModel liveModel);

    void switchRoom(LiveModel model);

    /**
     * Messages arrive split by target: group system messages and group messages carry their group
     * or channel id, while room messages carry none.
     */
    void onGroupSystemMessage(IMMessage message, String groupId);

    void onRoomMessage(IMMessage imMessage);

    void onGroupMessage(IMMessage message, String channelId);

    void onActiveInvite(ActiveInviteBean bean);

    void onActivityPlayUrls(List<ActivityPlayUrlBean> playUrls);

    void onDownMic(DownMicBean bean);

    void onPhoneMute(PhoneMuteBean bean);

    void onMuteAudio(String roomId, boolean muteAudio);

    void showStreamUrl();

    void onOnlineCount(String playUrl, int orderNum);

    void onAllTask(AllTaskBean bean);

    /**
     * Receives the flag of an active event, which ActiveRoomEvents reads from data.active.
     */
    void onActiveChanged(boolean isActive);

    void onPkStart(PKStartBean response);

    void onPkEnd(ServicePkEndBean response);
}
