package com.galmeto.base.bean;

/**
 * 当前用户信息
 */
public class UserInfo {
  private String uid;
  private String nickname;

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
}
