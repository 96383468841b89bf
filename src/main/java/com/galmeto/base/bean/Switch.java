/*
 * Result of the feature switch query; isSwitchs reports whether the feature is on.
 */
package com.galmeto.base.bean;

/**
 * 功能开关
 */
public class Switch {
    private boolean switchs;

    public boolean isSwitchs() {
        return switchs;
    }
}
