/*
 * The current user's identity, which UserInfoManager stores as JSON, plus extra fields used in the
 * live room.
 */
package com.galmeto.base.bean;

/**
 * 当前用户信息
 */
public class UserInfo {
  private String uid;
  private String nickname;
  private String avatar;

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  // 直播间里用到的：贵族（进场图、等级）、会员、是否新人
  private VipBean vip = new VipBean();
  private boolean member;
  private String adorable;

  /**
   * vip starts as an empty VipBean, so callers get an object even before any vip data has been
   * set.
   */
  public VipBean getVip() {
    return vip;
  }

  public void setMember(boolean member) {
    this.member = member;
  }

  public void setAdorable(String adorable) {
    this.adorable = adorable;
  }

  /**
   * Holds the vip entrance image and the level, both as strings that are set one at a time.
   */
  public static class VipBean {
    private String onimg;
    private String level;

    public void setOnimg(String onimg) {
      this.onimg = onimg;
    }

    public void setLevel(String level) {
      this.level = level;
    }
  }
}
