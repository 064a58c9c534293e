/*
 * Event that carries a single mine area ID as a string for its handlers.
 */
package com.dralevia.robotopia.events.lte;

import com.dralevia.robotopia.events.Event;

public class LTEMineAreaBuildEvent extends Event {
    private String mineAreaID;

    public String getMineAreaID() {
        return mineAreaID;
    }

    public void setMineAreaID(String mineAreaID) {
        this.mineAreaID = mineAreaID;
    }
}
