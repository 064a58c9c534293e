/*
 * Event carrying the AbstractBooster that started, exposed through a getter and setter.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.boosts.AbstractBooster;

public class BoosterStartEvent extends Event {

    private AbstractBooster booster;

    public AbstractBooster getBooster() {
        return booster;
    }

    public void setBooster(AbstractBooster booster) {
        this.booster = booster;
    }
}
