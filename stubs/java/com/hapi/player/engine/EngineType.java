// Stand-in for the hapi player library's com.hapi.player.engine.EngineType (not served).
package com.hapi.player.engine;

public enum EngineType {
    IJK_PLAYER
}
