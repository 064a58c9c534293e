/*
 * Event with no payload marking game start; its reset override only defers to the base.
 */
package com.dralevia.robotopia.events;

public class GameStartEvent extends Event {

    @Override
    public void reset() {
        super.reset();
    }

}
