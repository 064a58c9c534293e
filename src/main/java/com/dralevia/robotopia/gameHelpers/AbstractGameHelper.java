/*
 * Base lifecycle for game helpers. execute marks this helper as the ongoing one and subscribes it
 * to events, and dispose undoes both.
 */
package com.dralevia.robotopia.gameHelpers;

import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;

import app.platform.GameApp;

public class AbstractGameHelper implements IObserver {

    public void execute() {

        GameApp.getServices().getGameHelperManager().setOngoingHelper(this);

        EventManager.getInstance().registerObserver(this);

    }

    public void dispose() {
        // The ongoing slot is cleared only if it still points here, so disposing an older helper
        // does not drop a newer one that replaced it.
        if (GameApp.getServices().getGameHelperManager().getOngoingHelper() == this) {
            GameApp.getServices().getGameHelperManager().setOngoingHelper(null);
        }
        EventManager.getInstance().unregisterObserver(this);
    }
}
