/*
 * Pairs a lab id string with an OfficeLabBuildingController.LabState value. Each has its own
 * setter, so a listener sees whatever each setter last stored, or null if one was never set.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.controllers.OfficeLabBuildingController;

public class OfficeLabStateChangeEvent extends Event {
    private String labId;
    private OfficeLabBuildingController.LabState state;

    public String getLabId() {
        return labId;
    }

    public OfficeLabBuildingController.LabState getState() {
        return state;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setState(OfficeLabBuildingController.LabState state) {
        this.state = state;
    }
}
