// Stand-in for the hapi player library's com.hapi.player.video.list.ListEngineManager (not served):
// remembers the engine chosen at init; there is no engine to start.
package com.hapi.player.video.list;

import android.content.Context;

import com.hapi.player.engine.EngineType;

public class ListEngineManager {
    private static EngineType engineType;

    public static void init(Context context, EngineType type, boolean cache, boolean loop, boolean mute) {
        engineType = type;
    }
}
