/*
 * Builds the common level, time, level name and session values attached to events, and says
 * whether an event may be sent.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

import app.platform.GameApp;

public final class AppsflyerEnvironment {

    public static ObjectMap environmentParams(IAppsflyerEvent event) {
        boolean boolGame = GameApp.getServices().getSaveManager().isGameStartMovieData();
        ObjectMap<String, Object> env = IAppsflyerEvent.env;
        // The returned map is the single static IAppsflyerEvent.env, and it is cleared on every
        // call. Callers copy it with putAll before another event's call replaces its contents.
        env.clear();

        // While isGameStartMovieData is true, the level is reported as 1 instead of the player's
        // level.
        env.put("level_number", boolGame ? 1 : GameApp.getServices().getPlayerData().getLevel());
        env.put("time", GameApp.getServices().getSaveManager().getIndependentGameplayTime());
        env.put("level_name", "Level");
        env.put("session_id", GameApp.getServices().getSaveManager().getSessionId());
        return env;
    }

    public static boolean isSendingAllowed(IAppsflyerEvent event) {
        return true;
    }
}
