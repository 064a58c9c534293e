/*
 * Event carrying the BaseController whose UI is being shown, through a getter and setter.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.controllers.BaseController;

public class ControllerUIShowEvent extends Event {

    private BaseController controller;

    public BaseController getController() {
        return controller;
    }

    public void setController(BaseController controller) {
        this.controller = controller;
    }
}
