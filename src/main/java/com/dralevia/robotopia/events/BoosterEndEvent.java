/*
 * Event carrying the AbstractBooster that ended, exposed through getBooseter and setBooseter.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.boosts.AbstractBooster;

public class BoosterEndEvent extends Event {

    private AbstractBooster booseter;

    public AbstractBooster getBooseter() {
        return booseter;
    }

    public void setBooseter(AbstractBooster booseter) {
        this.booseter = booseter;
    }
}
