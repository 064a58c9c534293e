/*
 * Carries a single chest id string, which a sender sets and listeners read back.
 */
package com.dralevia.robotopia.events;

public class OpenChestEvent extends Event {
    private String chestID;

    public String getChestID() {
        return chestID;
    }

    public void setChestID(String chestID) {
        this.chestID = chestID;
    }
}
