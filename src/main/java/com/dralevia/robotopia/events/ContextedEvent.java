/*
 * Base for events tagged with a GameContext; the package-private context field stays null until
 * setContext is called.
 */
package com.dralevia.robotopia.events;

public abstract class ContextedEvent extends Event{
    GameContext context;

    public GameContext getContext() {
        return context;
    }

    public void setContext(GameContext context) {
        this.context = context;
    }
}
