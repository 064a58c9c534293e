package com.dralevia.robotopia.ui.controllers;

import app.text.LocalizationKey;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;

/**
 * Recipe building panel whose only addition is the smelting title.
 */
public class SmeltingBuildingView extends RecipeBuildingPanel {

    public SmeltingBuildingView(SmeltingBuildingController controller) {
        super(controller);
        this.setTitleText(LocalizationKey.SMELTING);
    }
}
