/*
 * Walks the player through the smelting building tutorial: repairing the building, opening its
 * production page, filling the first recipe slot with the iron-rod recipe, and closing the page
 * once iron rods arrive. execute locks the camera and input so only the building's view can be
 * used. Event handlers then move the flow on as repair, page, dialog, recipe and warehouse events
 * arrive. The step field links them: it becomes 1 once a recipe is chosen or the first slot is
 * found already filled, and only then does hiding the production page dispose the helper and
 * report the final analytics step.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.dralevia.robotopia.controllers.ControllerFactory;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;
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
import com.dralevia.robotopia.ui.menu.pages.SmeltingProductionPage;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;
import app.production.RecipeSlot;
import app.text.KeyCategory;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.city.view.SmeltingBuildingView;

public class SmeltingBuildingHelper extends AbstractGameHelper {

	/**
	 * Resolved in execute; the repair and page-show handlers dereference it, so they rely on
	 * execute having run first.
	 */
	private SmeltingBuildingController smeltingBuildingController;
	private LabeledButton productionButton;
	/**
	 * Unlock button of the first recipe in the recipe choose dialog, the only UI element left
	 * enabled while that dialog is shown.
	 */
	private LabeledButton firstRecipeWidgetSelectButton;

	/**
	 * 0 while the player is still repairing or filling the slot; 1 once a recipe is chosen or the
	 * first slot is already filled, which is the only state in which hiding the production page
	 * finishes the helper.
	 */
	private int step = 0;

	/**
	 * Makes closeBtnExecution run at most once, since both the page-show path and every positive
	 * iron-rod warehouse change call it.
	 */
	private boolean closeBtnExecutionDone;
	/**
	 * View of the first recipe slot, captured when the production page opens with that slot empty
	 * and used to place the fill-the-slot helper.
	 */
	private Widget firstSlotWidget;

	public SmeltingBuildingHelper () {

	}

	/**
	 * Points the player at the current menu page's close button: it shows the done helper and an
	 * arrow, then enables and highlights only that button through the constraints.
	 */
	private void closeBtnExecution () {
		if (closeBtnExecutionDone) return;

		closeBtnExecutionDone = true;

		Actor currentPageCloseButton = GameApp.getServices().getMenu().getCurrentPage().getCloseButton();
		Vector2 positionOnStage = currentPageCloseButton.localToStageCoordinates(new Vector2(0, 0));



		GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SMELTING_DONE, 16);
		GameApp.getServices().getGameHelperManager().showPointArrow(currentPageCloseButton, 12, -100, -100);
		// Only the close button is re-enabled; once the page hides with step at 1,
		// onMenuPageHideEvent disposes the helper.
		GameApp.getServices().getInteractionManager().enableUIElement(currentPageCloseButton);
		GameApp.getServices().getGameHelperManager().getConstraints().enable();
		GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(currentPageCloseButton);
	}

	/**
	 * Anchors the open-page prompt at the renderer's x plus half of width2 and 200 world units
	 * above its y, converted to stage coordinates; for a renderer at x 1000, width2 400 and y 50
	 * the world anchor is (1200, 250).
	 */
	private void showOpenPageHelper () {
		Vector2 workerCoords = ScreenCoords.worldToStage(smeltingBuildingController.getRenderer().getX() + smeltingBuildingController.getRenderer().getWidth2()/2, smeltingBuildingController.getRenderer().getY() + 200);
		GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SMELTING_BUILDING_DONE, workerCoords.x, workerCoords.y, 2, 8);
	}

	@Override
	public void dispose() {
		// Restores recipe dialog scrolling, which the slot click listeners turn off, then lifts
		// the camera, navigation, UI and clickable locks set in execute and the page-show handler.
		GameApp.getServices().getDialogManager().getRecipeChooseDialog().enableScrolling();
		GameApp.getServices().getCameraController().unlockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getGameHelperManager().getConstraints().disable();
		super.dispose();
	}

	@Override
	public void execute() {
		super.execute();

		// Resets progress so a re-run starts from the repair stage.
		step = 0;

		// When no smelting controller exists yet, the building is added to the player's data,
		// created through the factory and placed on the scene with its UI shown.
		if(GameApp.getServices().getSmeltingController() == null){
			//create and show smelting building
			GameApp.getServices().getPlayerData().addBaseBuilding("smelting_building");
			smeltingBuildingController = (SmeltingBuildingController) ControllerFactory.createController("smelting_building");
			GameApp.getServices().getGameScreen().addUpGroundController(smeltingBuildingController);
			GameApp.getServices().getGameUI().showUpgroundControllerUI(smeltingBuildingController.getUi());
		} else {
			smeltingBuildingController = GameApp.getServices().getSmeltingController();
		}

		// get smelting building controller instance
		smeltingBuildingController = GameApp.getServices().getSmeltingController();

		// focus on x coordinate of smeltingBuildingController
		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		// All UI and clickables are disabled, then only the building's view is re-enabled, so
		// tapping the building is the one possible action.
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();
		GameApp.getServices().getInteractionManager().enableClickable((SmeltingBuildingView) smeltingBuildingController.getRenderer());

		// The helper text waits until the camera slide to the building's x ends, so its stage
		// position is computed from the final camera view.
		GameApp.getServices().getCameraController().slideToXWithCallback(smeltingBuildingController.getRenderer().getX(), new Runnable() {
			@Override
			public void run () {
				Vector2 workerCoords = ScreenCoords.worldToStage(smeltingBuildingController.getRenderer().getX() + smeltingBuildingController.getRenderer().getWidth2()/2, smeltingBuildingController.getRenderer().getY() + 200);
				GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SMELTING, workerCoords.x, workerCoords.y, 2, 8);
			}
		});

		// Puts the building into repair mode; onRepair switches it back to normal mode when the
		// matching repair event arrives.
		smeltingBuildingController.setRepairMode();


	}

	@EventHandler
	public void onMainMenuPageShown (MenuPageShowEvent menuPageShowEvent) {
		// On the production page the building itself is no longer clickable; the flow then
		// branches on whether the first slot still needs a recipe.
		if (menuPageShowEvent.getPage() instanceof SmeltingProductionPage) {
			GameApp.getServices().getInteractionManager().disableClickable((SmeltingBuildingView) smeltingBuildingController.getRenderer());
			if (smeltingBuildingController.getProductionPage().getFirstSlot().getState() == RecipeSlot.SlotState.EMPTY) {
				// make sure only first is enabled
				firstSlotWidget = smeltingBuildingController.getProductionPage().getFirstSlot().getView();
				// Everything except the first slot's view and its manager button is disabled, so
				// only the slot can be tapped.
				GameApp.getServices().getInteractionManager().disableAllUIElements();
				GameApp.getServices().getInteractionManager().enableUIElement(firstSlotWidget);
				GameApp.getServices().getInteractionManager().enableUIElement(smeltingBuildingController.getProductionPage().getFirstSlot().getManagerButton());

				GameApp.getServices().getGameHelperManager().hideHelper();

				// The menu is laid out before the slot's stage position is read, so the
				// coordinates reflect the page as just shown.
				GameApp.getServices().getMenu().layout();


				Vector2 positionOnStage = firstSlotWidget.localToStageCoordinates(new Vector2(0, 0));

				firstSlotWidget.layout();

				// Centres the helper on the slot by adding half the width and height to its stage
				// origin, so a slot at (100, 300) sized 200 by 80 gives (200, 340).
				GameApp.getServices().getGameHelperManager()
					  .showHelper(LocalizationKey.HELPER_FILL_THE_SLOT, positionOnStage.x + firstSlotWidget.getWidth() / 2, positionOnStage.y + firstSlotWidget.getHeight() / 2, 16, 16);

				// The same kind of listener goes on both the slot's state actor and its view. Each
				// one hides the helper, turns off recipe dialog scrolling (which dispose restores)
				// and removes itself after its first click.
				smeltingBuildingController.getProductionPage().getFirstSlot().getStateActor().addListener(new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);

						GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();

						GameApp.getServices().getGameHelperManager().hideHelper();

						smeltingBuildingController.getProductionPage().getFirstSlot().getStateActor().removeListener(this);
					}
				});

				smeltingBuildingController.getProductionPage().getFirstSlot().getView().addListener(new ClickListener() {
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);

						GameApp.getServices().getDialogManager().getRecipeChooseDialog().disableScrolling();

						GameApp.getServices().getGameHelperManager().hideHelper();

						smeltingBuildingController.getProductionPage().getFirstSlot().getView().removeListener(this);
					}
				});
			} else {
				// The slot is already filled, so the flow jumps straight to the close-button
				// stage.
				step = 1;
				closeBtnExecution();
			}
		}
	}

	@EventHandler
	public void onMenuPageHideEvent (MenuPageHideEvent menuPageHideEvent) {
		// Only hiding the production page after step reaches 1 ends the tutorial; earlier closes
		// are ignored.
		if (menuPageHideEvent.getPage() instanceof SmeltingProductionPage && step == 1) {
			dispose();
			TutorialAnalyticsEvent event = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
			event.setStepName("close_basic_factory", 4);
			EventManager.getInstance().fireEvent(event);

		}
	}

	@EventHandler
	public void onRecipeChooseDialogShowEvent (RecipeChooseDialogShowEvent recipeChooseDialogShowEvent) {
		if (recipeChooseDialogShowEvent.getController() instanceof SmeltingBuildingController) {
			// Disables all UI, re-enables only the first recipe's unlock button and centres the
			// helper on it, passing the iron-rod material key as an extra argument for the helper
			// text.
			GameApp.getServices().getInteractionManager().disableAllUIElements();

			firstRecipeWidgetSelectButton = GameApp.getServices().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget()
					.getUnlockButton();

			GameApp.getServices().getInteractionManager().enableUIElement(firstRecipeWidgetSelectButton);

			Vector2 positionOnStage = firstRecipeWidgetSelectButton.localToStageCoordinates(new Vector2(0, 0));

			GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, positionOnStage.x + firstRecipeWidgetSelectButton.getWidth() / 2, positionOnStage.y + firstRecipeWidgetSelectButton.getHeight() / 2, 4, 16, LocalizationKey.find(KeyCategory.MATERIAL, "iron-rod"));
		}
	}

	@EventHandler
	public void onRecipeChooseEvent (RecipeChooseEvent chooseEvent) {
		// step becomes 1 for any chosen recipe, before the id check; only iron-rod also hides the
		// helper, reports analytics step 3 and saves the crafting-building tutorial step.
		step = 1;
		if(chooseEvent.getRecipeData().getId().equals("iron-rod")){
			GameApp.getServices().getGameHelperManager().hideHelper();
			TutorialAnalyticsEvent event = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
			event.setStepName("choose_basic_recipe", 3);
			EventManager.getInstance().fireEvent(event);
			// The tutorial step is set before the saves so the stored data includes it.
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.CRAFTING_BUILDING.getStep());
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();
		}
	}

	@EventHandler
	public void onRepair (RepairBuildingEvent repairBuildingEvent) {
		// Repairs of other buildings are ignored by comparing ids.
		if(repairBuildingEvent.getBuildingId().equals(smeltingBuildingController.getID())){
			smeltingBuildingController.setNormalMode();
			GameApp.getServices().getGameHelperManager().hideHelper();
			showOpenPageHelper();

			TutorialAnalyticsEvent event = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
			event.setStepName("build_basic_factory", 2);
			EventManager.getInstance().fireEvent(event);
		}
	}

	@EventHandler(context = GameContext.GAME)
	public void onWarehouseChange (WarehouseChangeEvent event) {
		// Only an increase in iron rods counts; decreases and other materials are ignored, and
		// closeBtnExecution's flag stops repeats.
		if (event.getMaterial().equals("iron-rod") && event.getChangeAmount() > 0) {
			closeBtnExecution();
		}
	}
}
