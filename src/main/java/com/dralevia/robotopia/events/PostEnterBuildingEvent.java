/*
 * Carries a building id string, which a sender sets and listeners read back.
 */
package com.dralevia.robotopia.events;

public class PostEnterBuildingEvent extends Event {

    private String buildingID;

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }
}
