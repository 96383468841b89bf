/*
 * Gift recipient set once through its constructor; unlike the other seat beans, type is an int
 * here.
 */
package com.galmeto.base.bean;

/**
 * 活动房间里可以收礼物的麦上用户（type：1 主播、2 管理员、3 嘉宾）
 */
public class GiftMemberBean {
    private String uid;
    private String avatar;
    private String nickname;
    private int type;

    public GiftMemberBean(String uid, String avatar, String nickname, int type) {
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.type = type;
    }
}
