/*
 * Carries a single mine id string, which a sender sets and listeners read back.
 */
package com.dralevia.robotopia.events;

public class MineAreaClearedEvent extends Event {
    private String mineId;

    public String getMineId() {
        return mineId;
    }

    public void setMineId(String mineId) {
        this.mineId = mineId;
    }
}
