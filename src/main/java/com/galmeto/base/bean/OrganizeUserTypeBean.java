/*
 * A read-only pair: an int user_type and a string group_id.
 */
package com.galmeto.base.bean;

/**
 * 当前用户在公会里的身份（user_type，见 UserType）和公会群组
 */
public class OrganizeUserTypeBean {
    private int user_type;
    private String group_id;

    public int getUser_type() {
        return user_type;
    }

    public String getGroup_id() {
        return group_id;
    }
}
