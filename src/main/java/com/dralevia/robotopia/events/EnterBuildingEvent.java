package com.dralevia.robotopia.events;

/**
 * Fired when the camera starts moving into a building, with the building's id.
 */
public class EnterBuildingEvent extends Event {

    private String buildingId;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    @Override
    public void reset() {
        buildingId = null;
    }
}
