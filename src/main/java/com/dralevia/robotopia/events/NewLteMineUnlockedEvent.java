/*
 * Holds one mine id string, which a sender sets and listeners read back through getMineID.
 */
package com.dralevia.robotopia.events;

public class NewLteMineUnlockedEvent extends Event {

    private String mineID;

    public String getMineID() {
        return mineID;
    }

    public void setMineID(String mineID) {
        this.mineID = mineID;
    }
}
