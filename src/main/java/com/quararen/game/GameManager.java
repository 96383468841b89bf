/*
 * Singleton with two flags for the in-room mini game: enabled and open. Every method that disables
 * the game or leaves the room also clears gameOpen.
 */
package com.quararen.game;

/**
 * 直播间小游戏的开关与状态。Java 里以 instance 或 INSTANCE 取同一个对象。
 */
public class GameManager {
    public static final GameManager INSTANCE = new GameManager();
    public static final GameManager instance = INSTANCE;

    private boolean gameEnabled;
    private boolean gameOpen;

    /** 进入房间：上一个房间的游戏不带过来 */
    public void onEnterRoom() {
        gameOpen = false;
    }

    public void setGameEnabled(boolean enabled) {
        gameEnabled = enabled;
        if (!enabled) {
            gameOpen = false;
        }
    }

    public void closeGame(boolean force) {
        // Without force, closing only takes effect while the game is enabled.
        if (force || gameEnabled) {
            gameOpen = false;
        }
    }

    /** 离开直播间时释放 */
    public void release() {
        gameOpen = false;
        gameEnabled = false;
    }
}
