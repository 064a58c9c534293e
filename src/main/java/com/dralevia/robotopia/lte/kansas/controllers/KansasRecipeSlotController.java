/*
 * Production slot for the Kansas event's recipe buildings that takes its building info from the
 * event manager instead of the main game, and can drop its own pending timer.
 */
package com.dralevia.robotopia.lte.kansas.controllers;

import app.production.RecipeSlot;

import com.dralevia.robotopia.controllers.BuildingInfoProvider;
import com.dralevia.robotopia.data.userdata.SlotUserData;

import app.platform.GameApp;

public class KansasRecipeSlotController extends RecipeSlot {

    @Override
    protected BuildingInfoProvider getGame() {
        return GameApp.getLteState().getLteManager();
    }

    /**
     * Removes the timer registered under this slot's id, and only if the timer manager holds one.
     */
    public void cancelTimer() {
        if (GameApp.getServices().getTimerManager().contains(slotId)) {
            GameApp.getServices().getTimerManager().removeTimer(slotId);
        }
    }

    public KansasRecipeSlotController(KansasRecipeBuildingController recipeBuildingController, SlotUserData data, String itemName, int recipeSlot) {
        super(recipeBuildingController, data, itemName, recipeSlot);
    }
}
