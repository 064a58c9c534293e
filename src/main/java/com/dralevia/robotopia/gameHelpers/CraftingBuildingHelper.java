/*
 * Runs the scripted crafting building tutorial: repair the building, open its production page,
 * choose the screw recipe for the first slot, then close the page. execute makes sure the building
 * exists, slides the camera to it, locks camera, movement and input except the building's view,
 * and puts it in repair mode. Event handlers then move the script on: a repair switches the
 * building to normal mode, the page showing points at an empty first slot, the recipe dialog
 * points at its first recipe, choosing screw tops up iron rods and saves, and a screw arriving in
 * the warehouse or an already filled slot points at the close button. The step field they share
 * gates the final page hide, which ends the helper and reports analytics.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.controllers.CraftingBuildingController;
import com.dralevia.robotopia.controllers.ControllerFactory;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.events.RecipeChooseDialogShowEvent;
import com.dralevia.robotopia.events.RecipeChooseEvent;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.menu.pages.CraftingProductionPage;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;

import app.production.RecipeSlot;

import app.text.KeyCategory;
import app.text.LocalizationKey;

import app.city.view.CraftingBuildingView;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CraftingBuildingHelper extends AbstractGameHelper {

    /**
     * Building being guided; set in execute and read by every handler, so handlers rely on execute
     * having run.
     */
    private CraftingBuildingController craftingBuildingController;

    /**
     * 0 until a recipe is chosen or the page opens with a filled slot; only at 1 does hiding the
     * crafting page end the helper.
     */
    private int step = 0;

    /**
     * Stored when the page shows an empty first slot; it is the anchor of the fill-the-slot
     * bubble.
     */
    private Actor firstSlotWidget;
    private LabeledButton productionButton;

    /**
     * Unlock button of the first recipe in the choose dialog; the only UI element left enabled
     * while that dialog is shown.
     */
    private LabeledButton firstRecipeWidgetSelectButton;

    /**
     * Once true, later screw deliveries or page shows don't set up the close-button pointer again.
     */
    private boolean closeBtnExecutionDone;
    /**
     * Works on the close button of whichever menu page is current, so a page must be open; it
     * enables only that button, shows the done bubble with an arrow at it and highlights it
     * through the constraints.
     */
    private void closeBtnExecution() {
        if (closeBtnExecutionDone) return;
        closeBtnExecutionDone = true;

        Actor closeButton = GameApp.getServices().getMenu().getCurrentPage().getCloseButton();
        GameApp.getServices().getInteractionManager().enableUIElement(closeButton);
        closeButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_CRAFTING_DONE, Align.right);
        GameApp.getServices().getGameHelperManager().showPointArrow(closeButton, Align.bottomLeft, -100, -100);

        GameApp.getServices().getGameHelperManager().getConstraints().enable();
        GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(closeButton);
    }

    private void showOpenPageHelper() {
        // Anchor is 200 world units above the building's base at its horizontal middle, e.g. x
        // 1000 and width2 400 give world (1200, y + 200), then converted to stage coordinates.
        Vector2 position = ScreenCoords.worldToStage(craftingBuildingController.getRenderer().getX() + craftingBuildingController.getRenderer().getWidth2() / 2, craftingBuildingController.getRenderer().getY() + 200);
        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_CRAFTING_BUILDING_DONE, position.x, position.y, Align.top, Align.left);
    }

    @Override
    public void dispose() {

        GameApp.getServices().getGameHelperManager().hideHelper();
        // Besides restoring camera, movement and input, the recipe dialog's scrolling is also set
        // disabled here and the highlight constraints are dropped.
        GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();

        GameApp.getServices().getCameraController().unlock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();

        GameApp.getServices().getGameHelperManager().getConstraints().disable();

        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        // Reset so a reused helper starts again from the repair phase.
        step = 0;
        // With no crafting controller yet, the base building is recorded in player data and a new
        // controller is created and added to the ground along with its UI.
        if(GameApp.getServices().getCraftingController() == null){
            // No crafting building yet: create it and add it to the ground
            GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
            craftingBuildingController = (CraftingBuildingController) ControllerFactory.createController("crafting_building");
            GameApp.getServices().getGameScreen().addUpGroundController(craftingBuildingController);
            GameApp.getServices().getGameUI().showUpgroundControllerUI(craftingBuildingController.getUi());
        }else{
            craftingBuildingController = GameApp.getServices().getCraftingController();
        }

        // Whichever branch ran, the controller used from here on is the one the services report.
        craftingBuildingController = GameApp.getServices().getCraftingController();

        // The bubble is placed only once the slide ends, since worldToStage depends on where the
        // camera is.
        GameApp.getServices().getCameraController().slideToXWithCallback(craftingBuildingController.getRenderer().getX(), new Runnable() {
            @Override
            public void run() {
                Vector2 position = ScreenCoords.worldToStage(craftingBuildingController.getRenderer().getX() + craftingBuildingController.getRenderer().getWidth2() / 2, craftingBuildingController.getRenderer().getY() + 200);
                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_CRAFTING, position.x, position.y, Align.top, Align.left);
            }
        });

        GameApp.getServices().getCameraController().lock();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // After everything is disabled, the building's view is the only thing the player can tap.
        GameApp.getServices().getInteractionManager().enableClickable((CraftingBuildingView)craftingBuildingController.getRenderer());

        // Puts the building in repair mode; onRepair switches it back to normal mode.
        craftingBuildingController.setRepairMode();
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof CraftingProductionPage) {

            RecipeSlot.SlotState slotState = craftingBuildingController.getProductionPage().getFirstSlot().getState();
            // An EMPTY slot is guided to be filled; any other state means the slot is already in
            // use, so step becomes 1 and the close-button pointer is shown at once.
            if (slotState == RecipeSlot.SlotState.EMPTY) {
                firstSlotWidget = craftingBuildingController.getProductionPage().getFirstSlot().getView();
                GameApp.getServices().getInteractionManager().disableAllUIElements();
                GameApp.getServices().getInteractionManager().enableUIElement(firstSlotWidget);
                // Both the slot view and its manager button stay tappable; all other UI is
                // disabled.
                GameApp.getServices().getInteractionManager().enableUIElement(craftingBuildingController.getProductionPage().getFirstSlot().getManagerButton());
                GameApp.getServices().getGameHelperManager().hideHelper();
                // The menu is laid out before the slot's position is read, so the bubble matches
                // the page just shown.
                GameApp.getServices().getMenu().layout();

                Vector2 position = firstSlotWidget.localToStageCoordinates(new Vector2(0, 0));
                GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_FILL_THE_SLOT, position.x + firstSlotWidget.getWidth() / 2, position.y + firstSlotWidget.getHeight() / 2, Align.right, Align.right);


                // Two one-shot listeners, on the state actor and on the slot view: whichever is
                // clicked first hides the bubble, sets the recipe dialog's scrolling disabled and
                // removes that listener.
                craftingBuildingController.getProductionPage().getFirstSlot().getStateActor().addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y){
                        super.clicked(event, x, y);
                        GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();
                        GameApp.getServices().getGameHelperManager().hideHelper();

                        craftingBuildingController.getProductionPage().getFirstSlot().getStateActor().removeListener(this);
                    }
                });

                craftingBuildingController.getProductionPage().getFirstSlot().getView().addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y){
                        super.clicked(event, x, y);
                        GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();
                        GameApp.getServices().getGameHelperManager().hideHelper();

                        craftingBuildingController.getProductionPage().getFirstSlot().getView().removeListener(this);
                    }
                });
            } else {
                step = 1;
                closeBtnExecution();
            }
        }
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event){
        // Hiding the crafting page before step reaches 1 does nothing; after it, the helper ends
        // and the close_advanced_factory step is reported with index 7.
        if(event.getPage() instanceof CraftingProductionPage && step == 1){
            dispose();

            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("close_advanced_factory", 7);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
        }
    }


    @EventHandler
    public void onRecipeChooseDialogShowEvent(RecipeChooseDialogShowEvent event) {
        // Only the crafting building's recipe dialog is guided: the building and all UI are
        // disabled except the first recipe's unlock button, and the bubble text is given the
        // localized screw material name.
        if (event.getController() instanceof CraftingBuildingController) {
            GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();
            GameApp.getServices().getInteractionManager().disableClickable((CraftingBuildingView)craftingBuildingController.getRenderer());
            GameApp.getServices().getInteractionManager().disableAllUIElements();
            firstRecipeWidgetSelectButton = GameApp.getServices().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget().getUnlockButton();

            GameApp.getServices().getInteractionManager().enableUIElement(firstRecipeWidgetSelectButton);

            Vector2 position = firstRecipeWidgetSelectButton.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, position.x + firstRecipeWidgetSelectButton.getWidth() / 2, position.y + firstRecipeWidgetSelectButton.getHeight() / 2, Align.bottom, Align.right, LocalizationKey.find(KeyCategory.MATERIAL, "screw"));
        }
    }

    @EventHandler
    public void onRecipeChooseEvent(RecipeChooseEvent event) {
        // Step 1 is set for any recipe chosen, but only screw gets the analytics, materials and
        // save below.
        step = 1;

        if (event.getRecipeData().getId().equals("screw")) {
            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("choose_advanced_recipe", 6);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);

            // Amount of iron-rod the screw recipe needs, 0 if it isn't an ingredient; with fewer
            // in stock, twice that is added, e.g. need 3 and hold 1 gives 1 + 6 = 7.
            int ironRodAmount = GameApp.getServices().getGameData().getRecipeByID("screw").getIngredientsMap().get("iron-rod", 0);
            if (GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount("iron-rod") < ironRodAmount) {
                GameApp.getServices().getPlayerData().getWarehouse().addMaterial("iron-rod", ironRodAmount * 2);
            }

            GameApp.getServices().getGameHelperManager().hideHelper();
            // Tutorial progress moves to SELL_RESOURCES and is written at once through save and
            // then forceSave.
            GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.SELL_RESOURCES.getStep());

            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
        }
    }

    @EventHandler
    public void onRepair(RepairBuildingEvent event) {
        // Repairs of other buildings are ignored.
        if (event.getBuildingId().equals(craftingBuildingController.getID())) {
            craftingBuildingController.setNormalMode();
            GameApp.getServices().getGameHelperManager().hideHelper();
            // Old bubble is hidden and the open-page bubble shown at the same spot above the
            // building, then build_advanced_factory is reported with index 5.
            showOpenPageHelper();

            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("build_advanced_factory", 5);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
        }
    }

    /**
     * Handled only in the GAME context; any positive screw change shows the close-button pointer,
     * which the done flag keeps to once.
     */
    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        if (event.getMaterial().equals("screw")) {
            if (event.getChangeAmount() > 0) {
                closeBtnExecution();
            }
        }
    }
}
