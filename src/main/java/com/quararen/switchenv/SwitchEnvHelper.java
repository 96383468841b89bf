/*
 * Process-wide singleton holding the environment type; it starts at RELEASE, and no method here
 * changes it.
 */
package com.quararen.switchenv;

public class SwitchEnvHelper {
    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();

    private EnvType envType = EnvType.RELEASE;

    public static SwitchEnvHelper getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        return envType;
    }
}
