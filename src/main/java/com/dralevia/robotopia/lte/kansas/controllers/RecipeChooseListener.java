/*
 * Handles a recipe picked in the recipe dialog for one slot: any current recipe is cleared, the
 * new one is set and production is tried, then the change is saved and announced on the event bus.
 * From event level 3 on, the player is offered a booster if none is running. Slot, slot data and
 * building controller are reached through the SlotListener that opened the dialog.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import app.production.RecipeSlot;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RecipeChooseEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.lte.kansas.ui.RepairBuildingGroup;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import com.dralevia.robotopia.ui.dialogs.lte.LTEChooseRecipeDialog;
import app.platform.GameApp;

class RecipeChooseListener implements LTEChooseRecipeDialog.SelectCallback {

	final SlotListener listener;

	RecipeChooseListener(SlotListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRecipeSelected(RecipeData recipe) {

		// A filled slot drops its old recipe and panel row first, so the new recipe replaces it.
		if (listener.slot.getState() == RecipeSlot.SlotState.FILLED) {
			((RepairBuildingGroup) listener.controller.getUi()).resetSlot(listener.slot);
			listener.slot.clear();
		}

		listener.slot.setRecipe(recipe);
		((RepairBuildingGroup) listener.controller.getUi()).addSlot(listener.slot);
		listener.slot.setState(RecipeSlot.SlotState.FILLED);
		listener.slot.tryStartProduction();
		((RepairBuildingGroup) listener.controller.getUi()).setSlotActive(listener.slot, !listener.slotData.isStopped());

		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();

		RecipeChooseEvent recipeChooseEvent = EventManager.getInstance().obtainEvent(RecipeChooseEvent.class);
		recipeChooseEvent.setRecipeData(recipe);
		EventManager.getInstance().fireEvent(recipeChooseEvent);

		// Offers entries 0 and 1 of getBoostersData, so that list needs at least two boosters.
		if (GameApp.getLteState().getLteWorld().getLevel() >= 3) {
			if (!listener.controller.hasActiveBooster()) {
				GameApp.getServices().getDialogManager().showBoosterDialog(this::onBoostChosen, Array.with(listener.controller.getBoostersData().get(0), listener.controller.getBoostersData().get(1)), BuildingBoosterDialog.BuildingType.LTE_FACTORY, VideoAdViewEvent.Goal.boost_lte_recipe_building);
			}
		}
	}

	/**
	 * The chosen booster starts on the owning building.
	 */
	private void onBoostChosen(String boostId) {
		listener.controller.startBoost(boostId);
	}
}
