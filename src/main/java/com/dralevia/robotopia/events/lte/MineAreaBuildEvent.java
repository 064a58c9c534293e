/*
 * Carries the id of a mine area through the event system and adds nothing besides that id field.
 */
package com.dralevia.robotopia.events.lte;

import com.dralevia.robotopia.events.Event;

public class MineAreaBuildEvent extends Event {
    private String mineAreaID;

    public String getMineAreaID() {
        return mineAreaID;
    }

    public void setMineAreaID(String mineAreaID) {
        this.mineAreaID = mineAreaID;
    }
}
