/*
 * Event carrying the BaseController of a clicked building; the accessors are named for the
 * building but store the controller.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.controllers.BaseController;

public class BuildingClickedEvent extends Event {

    private BaseController controller;

    public BaseController getBuilding() {
        return controller;
    }

    public void setBuilding(BaseController controller) {
        this.controller = controller;
    }
}
