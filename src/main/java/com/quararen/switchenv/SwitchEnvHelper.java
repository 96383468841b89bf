package com.quararen.switchenv;

/**
 * 环境切换：当前所用环境，默认正式环境
 */
public class SwitchEnvHelper {
    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();

    private EnvType envType = EnvType.RELEASE;

    public static SwitchEnvHelper a() {
        return INSTANCE;
    }

    /**
     * 当前环境
     */
    public EnvType b() {
        return envType;
    }
}
