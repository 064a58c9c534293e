/*
 * Event carrying the BaseDialog being closed; mirrors DialogOpenEvent with the same single field.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.ui.dialogs.BaseDialog;

public class DialogCloseEvent extends Event {

    private BaseDialog baseDialog;

    public BaseDialog getBaseDialog() {
        return baseDialog;
    }

    public void setBaseDialog(BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
    }
}
