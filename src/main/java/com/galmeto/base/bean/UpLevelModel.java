/*
 * Fixed at construction, it carries only the level the user reached.
 */
package com.galmeto.base.bean;

/**
 * 用户升级：新的等级
 */
public class UpLevelModel {
    private int level;

    public UpLevelModel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
