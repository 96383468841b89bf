package com.quararen.switchenv;

/**
 * 运行环境：正式、预发布、测试
 */
public enum EnvType {
    RELEASE(0), BETA(1), DEV(2);

    private final int type;

    EnvType(int type) {
        this.type = type;
    }

    /**
     * 环境类型值
     */
    public int a() {
        return type;
    }
}
