/*
 * Recipe panel for the smelting controller, inheriting all behavior and only setting its title to
 * the smelting text.
 */
package com.dralevia.robotopia.ui.controllers;

import app.text.LocalizationKey;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;

public class SmeltingBuildingPanel extends RecipeBuildingPanel {

    public SmeltingBuildingPanel(SmeltingBuildingController controller) {
        super(controller);
        this.setTitleText(LocalizationKey.SMELTING);
    }
}
