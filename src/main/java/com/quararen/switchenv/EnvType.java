/*
 * Lists the selectable environments, each with a fixed integer code returned by getType.
 */
package com.quararen.switchenv;

public enum EnvType {
    RELEASE(0), BETA(1), DEV(2);

    private final int type;

    EnvType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
