/*
 * User type codes; Normal maps to 0, which GuildInfoManager uses before any server data arrives.
 */
package com.galmeto.base.constants;

public enum UserType {
    Normal(0);

    private final int type;

    UserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
