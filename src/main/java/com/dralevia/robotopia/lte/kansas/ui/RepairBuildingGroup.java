/*
 * Recipe-building panel for the event that can replace its contents with a single repair button.
 * The controller chooses between showDetailsLayout, which restores the parent's rowsTable, and
 * showRepairButton; each clears contentTable first, so only one is ever visible.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.ui.controllers.RecipeBuildingPanel;
import app.ads.ButtonFactory;

public class RepairBuildingGroup extends RecipeBuildingPanel {

	private final ActionButton repairButton;

	public RepairBuildingGroup(final KansasRecipeBuildingController controller) {
		super(controller);
		// The button uses the build text key, and pressing it calls controller.repair().
		this.repairButton = ButtonFactory.iconButton(LocalizationKey.MINE_BUILDING_BUILD);
		this.repairButton.setAction(new Runnable() {
			@Override
			public void run() {
				controller.repair();
			}
		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(repairButton);

	}

	public void showDetailsLayout() {
		contentTable.clearChildren();
		contentTable.add(rowsTable).pad(3f, 15f, 3f, 15f).grow();
	}

	public void showRepairButton() {
		contentTable.clearChildren();
		contentTable.add(repairButton).size(400f, 150f);
	}

	public ActionButton getRepairButton() {
		return repairButton;
	}
}
