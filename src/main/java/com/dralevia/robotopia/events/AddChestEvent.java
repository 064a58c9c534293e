/*
 * Event carrying a single chest ID through a getter and setter pair.
 */
package com.dralevia.robotopia.events;

public class AddChestEvent extends Event {

    private String chestID;

    public String getChestID() {
        return chestID;
    }

    public void setChestID(String chestID) {
        this.chestID = chestID;
    }
}
