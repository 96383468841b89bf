/*
 * Guild invitation holding the guild's id and name, both strings and read-only.
 */
package com.galmeto.base.bean;

/**
 * 公会邀请：邀请加入的公会
 */
public class InviteModel {
    private String organize_id;
    private String organize_name;

    public String getOrganize_id() {
        return organize_id;
    }

    public String getOrganize_name() {
        return organize_name;
    }
}
