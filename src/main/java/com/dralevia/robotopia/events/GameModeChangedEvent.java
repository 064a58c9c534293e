/*
 * Event carrying the GameMode after a mode switch, through a getter and setter.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.managers.GameMode;

public class GameModeChangedEvent extends Event {

    private GameMode gameMode;

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
