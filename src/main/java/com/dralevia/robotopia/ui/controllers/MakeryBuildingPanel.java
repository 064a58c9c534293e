/*
 * A recipe building panel whose only addition is a title taken from the makery localization key.
 */
package com.dralevia.robotopia.ui.controllers;

import app.text.LocalizationKey;

import com.dralevia.robotopia.controllers.MakeryBuildingController;

public class MakeryBuildingPanel extends RecipeBuildingPanel {

    public MakeryBuildingPanel(MakeryBuildingController controller) {
        super(controller);

        setTitleText(LocalizationKey.MAKERY);
    }
}
