/*
 * Connects one slot's production widget to the building controller: it cancels recipes, assigns
 * and removes masters, opens the recipe dialog, pays for and completes slot unlocks, and saves
 * after each state change.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.lte.kansas.ui.RepairBuildingGroup;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;
import com.dralevia.robotopia.ui.widgets.ProductionWidget.ProductionListener;
import app.platform.GameApp;

class SlotListener implements ProductionListener {

	final KansasRecipeBuildingController controller;
	final KansasRecipeSlotController slot;
	final SlotUserData slotData;

	SlotListener(KansasRecipeBuildingController controller, KansasRecipeSlotController slot, SlotUserData slotData) {
		this.controller = controller;
		this.slot = slot;
		this.slotData = slotData;
	}

	@Override
	public void cancel() {
		((RepairBuildingGroup) controller.getUi()).resetSlot(slot);
		slot.clear();
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}

	@Override
	public void addMaterial(String matID, int slot) {
		// Widget slot numbers start at 1 and the controller's list at 0; the first argument goes
		// on as a master ID.
		this.controller.addMasterToSlot(matID, slot - 1);
	}

	@Override
	public void removeMaterial(String matID, int slot) {
		this.controller.removeMasterFromSlot(matID, slot - 1);
	}

	@Override
	public void onOutputClicked(ProductionWidget productionWidget) {
		GameApp.getServices().getDialogManager().showRecipeChooseDialog(controller, new RecipeChooseListener(this));
	}

	@Override
	public void onUnlockRequested() {
		// With enough coins the price is spent and lockSlot is called; otherwise the
		// sell-resources helper is offered when the event UI allows it.
		long price = controller.getSlotUnlockPrice();
		if (GameApp.getLteState().getLteWorld().canAffordCoins(price)) {
			GameApp.getLteState().getLteWorld().spendCoins(price);

			slot.lockSlot();
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();

			return;
		}

		if (!GameApp.getLteState().getLteUi().isSellHelpAvailable()) {
			return;
		}

		GameApp.getServices().getGameHelperManager().helpWithSellResources(GameApp.getLteState().getLteUi().getSellableResources());
	}

	@Override
	public void onUnlocked() {
		// finishNow gets the controller to complete the unlock at once.
		slot.finishNow(controller);
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();
	}
}
