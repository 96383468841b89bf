/*
 * A chat line is built either through the four-argument constructor or by filling a blank instance
 * with a preset type and message for a user.
 */
package com.galmeto.base.bean;

/**
 * 直播间聊天区的一行：消息类型（260 聊天、261 进房、265 点亮、268 贵族进场、270 送礼）、发送者和内容
 */
public class ChatLineModel {
    private int type;
    private String uid;
    private String nickname;
    private String content;

    public ChatLineModel() {
    }

    public ChatLineModel(int type, String uid, String nickname, String content) {
        this.type = type;
        this.uid = uid;
        this.nickname = nickname;
        this.content = content;
    }

    /** 自己进入直播间的一行 */
    public ChatLineModel setEnterRoomMedel(UserInfo userInfo) {
        return fill(261, userInfo, "进入了直播间");
    }

    /** 贵族进场动画的内容 */
    public ChatLineModel setVVipModel(UserInfo userInfo) {
        return fill(268, userInfo, "驾临直播间");
    }

    /**
     * Overwrites this instance and returns it for chaining. A null userInfo gives an empty uid and
     * nickname. Example: new ChatLineModel().setVVipModel(null) yields type 268, uid "", nickname
     * "" and content 驾临直播间.
     */
    private ChatLineModel fill(int type, UserInfo userInfo, String content) {
        this.type = type;
        this.uid = userInfo == null ? "" : userInfo.getUid();
        this.nickname = userInfo == null ? "" : userInfo.getNickname();
        this.content = content;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
