/*
 * Recipe building panel for a crafting building controller, titled with the CRAFTING text.
 */
package com.dralevia.robotopia.ui.controllers;

import app.text.LocalizationKey;

import com.dralevia.robotopia.controllers.CraftingBuildingController;

public class CraftingPanel extends RecipeBuildingPanel {

	public CraftingPanel (CraftingBuildingController controller) {
		super(controller);

		setTitleText(LocalizationKey.CRAFTING);
	}
}
