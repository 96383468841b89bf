package com.quararen.switchenv;

public class SwitchEnvHelper {
    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();

    private EnvType envType = EnvType.RELEASE;

    public static SwitchEnvHelper a() {
        return INSTANCE;
    }

    public EnvType b() {
        return envType;
    }
}
