/*
 * Carries a master id and a mine custom id. Both are public fields that also have getters and
 * setters, so a listener can read them either way.
 */
package com.dralevia.robotopia.events;

public class RemoveMasterEvent extends Event {

    public String masterID;
    public String mineCustomID;

    public String getMasterID() {
        return masterID;
    }

    public String getMineCustomID() {
        return mineCustomID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public void setMineCustomID(String mineCustomID) {
        this.mineCustomID = mineCustomID;
    }
}
