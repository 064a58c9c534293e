/*
 * Turns the actions of one slot's production widget into changes to the slot, its building
 * controller and the save. The actions are choosing a recipe, paying to start an unlock, finishing
 * an unlock, assigning or removing a master, and cancelling. Most actions save and force a save
 * right away and fire an analytics event. The master actions turn the widget's 1-based slot
 * numbers into the controller's 0-based indices.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.userdata.SlotUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RecipeChooseEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.MasterAssignToSlotEvent;
import com.dralevia.robotopia.events.firebase.MasterUnassignFromSlotEvent;
import com.dralevia.robotopia.events.firebase.ProductionSlotUnlockEvent;
import com.dralevia.robotopia.ui.controllers.RecipeBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.SelectRecipeDialog;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;

import app.platform.GameApp;
import app.text.LocalizationKey;
import app.text.TextFormatter;
import app.notifications.NotificationType;
import app.production.RecipeSlot;
import app.analytics.PlayerStat;

/**
 * One instance exists per slot, created by initProductionSlot with that slot and its saved data.
 */
class SlotActionListener implements ProductionWidget.ProductionListener {

    final RecipeBuildingController buildingController;
    final RecipeSlot slot;
    final SlotUserData slotData;

    SlotActionListener(RecipeBuildingController buildingController, RecipeSlot slot, SlotUserData slotData) {
        this.buildingController = buildingController;
        this.slot = slot;
        this.slotData = slotData;
    }

    @Override
    public void onOutputClicked(ProductionWidget widget) {
        GameApp.getServices().getDialogManager().showRecipeSelection(buildingController, new SelectRecipeDialog.RecipeSelectCallback() {
            @Override
            public void onRecipeSelected(RecipeData recipeData) {
                // A filled slot is reset on the panel and cleared before the new recipe is set.
                if (slot.getState() == RecipeSlot.SlotState.FILLED) {
                    ((RecipeBuildingPanel) buildingController.ui).resetSlot(slot);
                    slot.clear();
                }
                RecipeData oldRecipeData = slot.getRecipe();
                slot.setRecipe(recipeData);
                ((RecipeBuildingPanel) buildingController.ui).addSlot(slot);
                // FILLED is set before tryStartProduction, after the recipe and panel entry are in
                // place.
                slot.setState(RecipeSlot.SlotState.FILLED);
                slot.tryStartProduction();
                ((RecipeBuildingPanel) buildingController.ui).setSlotActive(slot, !slotData.isStopped());

                GameApp.getServices().getSaveManager().save();
                GameApp.getServices().getSaveManager().forceSave();

                RecipeChooseEvent recipeChooseEvent = EventManager.getInstance().obtainEvent(RecipeChooseEvent.class);
                recipeChooseEvent.setRecipeData(recipeData);
                // The old recipe is set on the event only when there is one.
                if (oldRecipeData != null) {
                    recipeChooseEvent.setOldRecipeData(oldRecipeData);
                }
                EventManager.getInstance().fireEvent(recipeChooseEvent);
                GameApp.getServices().getSkillManager().onManagerSituationChange();

                // Recomputes slot speeds with animation after the recipe change.
                buildingController.updateSlotsSpeedMultipliers(true);

                // Display the building's offer after a recipe is selected
                if (buildingController instanceof CraftingBuildingController) {
                    GameApp.getServices().getOfferPopupManager().showCraftingOfferPopup();
                } else if (buildingController instanceof MakeryBuildingController) {
                    GameApp.getServices().getOfferPopupManager().showMakeryOfferPopup();
                }
            }
        });
    }

    @Override
    public void onUnlocked() {
        // Completes the slot's unlock at once through the slot itself, then saves.
        slot.finishNow(buildingController);

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    @Override
    public void onUnlockRequested() {

        int unlockPrice = buildingController.getSlotUnlockPrice();
        PlayerData playerData = GameApp.getServices().getPlayerData();
        // Needs enough coins. Each building type schedules a notification for when the unlock time
        // has passed and books the spend under its own origin.
        if (playerData.canAffordCoins(unlockPrice)) {
            Origin origin = Origin.standard;
            if (buildingController instanceof SmeltingBuildingController) {
                GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.SMELTING_SLOT_NOTIFICATION,
                        buildingController.getSlotUnlockTime(), TextFormatter.format(LocalizationKey.NOTIFICATION_PROD_TITLE,
                                TextFormatter.format(LocalizationKey.SMELTING)),
                        TextFormatter.format(LocalizationKey.NOTIFICATION_PROD_TEXT, TextFormatter.format(LocalizationKey.SMELTING)));
                origin = Origin.factory_a_slot;
            } else if (buildingController instanceof CraftingBuildingController) {
                GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.CRAFTING_SLOT_NOTIFICATION,
                        buildingController.getSlotUnlockTime(), TextFormatter.format(LocalizationKey.NOTIFICATION_PROD_TITLE,
                                TextFormatter.format(LocalizationKey.CRAFTING)),
                        TextFormatter.format(LocalizationKey.NOTIFICATION_PROD_TEXT, TextFormatter.format(LocalizationKey.CRAFTING)));
                origin = Origin.factory_b_slot;
            } else if (buildingController instanceof MakeryBuildingController) {
                GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.MAKERY_SLOT_NOTIFICATION,
                        buildingController.getSlotUnlockTime(), TextFormatter.format(LocalizationKey.NOTIFICATION_PROD_TITLE,
                                TextFormatter.format(LocalizationKey.MAKERY)),
                        TextFormatter.format(LocalizationKey.NOTIFICATION_PROD_TEXT, TextFormatter.format(LocalizationKey.MAKERY)));
                origin = Origin.factory_c_slot;
            }
            GameApp.getServices().getPlayerData().spendCoins(unlockPrice, OriginType.unlock, origin);
            // Starts the timed unlock after the coins are spent.
            slot.lockSlot();

            ProductionSlotUnlockEvent productionSlotUnlockEvent = EventManager.getInstance().obtainEvent(ProductionSlotUnlockEvent.class);

            productionSlotUnlockEvent.setOrdinal(buildingController.getOrdinal());

            if (buildingController instanceof CraftingBuildingController) {
                productionSlotUnlockEvent.setBuildingId("crafting");
                GameApp.getServices().getAnalytics().recordStat(PlayerStat.CRAFTING_SLOT_COUNT, buildingController.getSlots().size + "");
            } else if (buildingController instanceof SmeltingBuildingController) {
                productionSlotUnlockEvent.setBuildingId("smelting");
                GameApp.getServices().getAnalytics().recordStat(PlayerStat.SMELTING_SLOT_COUNT, buildingController.getSlots().size + "");
            } else if (buildingController instanceof MakeryBuildingController) {
                productionSlotUnlockEvent.setBuildingId("makery");
                GameApp.getServices().getAnalytics().recordStat(PlayerStat.MAKERY_SLOT_COUNT, buildingController.getSlots().size + "");
            }

            // The reported slot number and the recorded stat are the building's current slot
            // count.
            productionSlotUnlockEvent.setSlotNumber(buildingController.getSlots().size);
            EventManager.getInstance().fireEvent(productionSlotUnlockEvent);

            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();

        } else {
            // Below player level 9 the player gets help with selling resources instead of the
            // not-enough-coins dialog.
            if (GameApp.getServices().getPlayerData().getLevel() < 9) {
                GameApp.getServices().getGameHelperManager().helpWithSellResources();
            } else {
                GameApp.getServices().getDialogManager().showNotEnoughCoins(unlockPrice);
            }
        }
    }

    /**
     * slot is 1-based. The event gets it as is and the controller gets slot − 1, so slot 2 maps to
     * index 1. The building level is also reported 1-based.
     */
    @Override
    public void addMaterial(String master, int slot) {
        MasterAssignToSlotEvent masterAssignToSlotEvent = EventManager.getInstance().obtainEvent(MasterAssignToSlotEvent.class);
        masterAssignToSlotEvent.setBuildingId(buildingController.getID());
        masterAssignToSlotEvent.setManagerId(master);
        masterAssignToSlotEvent.setBuildingLvl(buildingController.getLevel() + 1);
        masterAssignToSlotEvent.setSlotIndex(slot);
        EventManager.getInstance().fireEvent(masterAssignToSlotEvent);

        buildingController.addMasterToSlot(master, slot - 1);
        GameApp.getServices().getSkillManager().onManagerSituationChange();
    }

    @Override
    public void removeMaterial(String master, int slot) {
        // Firebase unassign
        MasterUnassignFromSlotEvent masterUnassignFromSlotEvent = EventManager.getInstance().obtainEvent(MasterUnassignFromSlotEvent.class);
        masterUnassignFromSlotEvent.setManagerId(master);
        masterUnassignFromSlotEvent.setBuildingId(buildingController.getID());
        masterUnassignFromSlotEvent.setBuildingLvl(buildingController.getLevel() + 1);
        masterUnassignFromSlotEvent.setSlotIndex(slot);
        EventManager.getInstance().fireEvent(masterUnassignFromSlotEvent);

        // Converts the 1-based widget slot to the controller's 0-based index, the same as
        // addMaterial.
        buildingController.removeMasterFromSlot(master, slot - 1);

        GameApp.getServices().getSkillManager().onManagerSituationChange();
    }

    /**
     * Clears the slot's recipe from the panel and the slot, then saves right away.
     */
    @Override
    public void cancel() {
        ((RecipeBuildingPanel) buildingController.ui).resetSlot(slot);
        slot.clear();
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }
}
