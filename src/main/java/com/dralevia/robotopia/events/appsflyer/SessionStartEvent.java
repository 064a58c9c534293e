/*
 * Sends SESSION_START with the player's crystals and coins as hard and soft currency, plus the
 * environment snapshot.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

import app.platform.GameApp;

public class SessionStartEvent extends AbstractAQEvent {
    @Override
    public ObjectMap<String, Object> eventParams() {
        // While this flag is true, both currencies are reported as zero instead of the player's
        // balances.
        boolean boolGame = GameApp.getServices().getSaveManager().isGameStartMovieData();

        appsflyerParams.put("hard_currency", boolGame ? 0 : GameApp.getServices().getPlayerData().getCrystals());
        appsflyerParams.put("soft_currency", boolGame ? 0L : GameApp.getServices().getPlayerData().getCoins());

        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.SESSION_START;
    }
}
