/*
 * Event carrying a master ID and a custom ID; both fields are public, so the accessors and direct
 * field access are interchangeable.
 */
package com.dralevia.robotopia.events;

public class AddMasterEvent extends Event {

    public String masterID;
    public String customID;

    public String getCustomID() {
        return customID;
    }

    public String getMasterID() {
        return masterID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }
}
