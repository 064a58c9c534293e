package com.dralevia.robotopia.events;

/**
 * Fired when a building (a production building or a mine area) is repaired, with its id.
 */
public class RepairBuildingEvent extends Event {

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
