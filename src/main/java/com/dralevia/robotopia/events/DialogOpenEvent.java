/*
 * Event carrying the BaseDialog being opened; pairs with DialogCloseEvent for the same dialog
 * type.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.ui.dialogs.BaseDialog;

public class DialogOpenEvent extends Event {

    private BaseDialog baseDialog;

    public BaseDialog getBaseDialog() {
        return baseDialog;
    }

    public void setBaseDialog(BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
    }
}
