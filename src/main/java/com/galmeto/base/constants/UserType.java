package com.galmeto.base.constants;

/**
 * 用户在公会里的身份：服务器给的 user_type 大于 Normal 的是公会成员
 */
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
