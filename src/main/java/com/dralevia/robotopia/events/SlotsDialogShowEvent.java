/*
 * Carries the BaseController that the dialog concerns; the setter stores it and the getter returns
 * that same reference.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.controllers.BaseController;

public class SlotsDialogShowEvent extends Event{
    private BaseController controller;

    public BaseController getController() {
        return controller;
    }

    public void setController(BaseController controller) {
        this.controller = controller;
    }
}
