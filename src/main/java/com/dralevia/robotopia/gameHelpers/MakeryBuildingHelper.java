/*
 * Walks the player through the makery's production flow. execute closes any open HUD panel and
 * menu page, starts the makery renderer's assembly, locks the camera, movement and input, and
 * leaves only the makery renderer clickable; 0.7 seconds later it places a hint above the
 * building. The step field records progress: showing the production page enables its first slot
 * and sets 1, closing the recipe selection dialog points at the page's close button and sets 2,
 * and hiding a menu page at step 2 ends the helper. Opening the recipe dialog only hides the
 * current hint.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MakeryBuildingController;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.ui.dialogs.SelectRecipeDialog;
import com.dralevia.robotopia.ui.menu.pages.MakeryProductionPage;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.city.view.MakeryRenderer;

import com.badlogic.gdx.math.Vector2;

public class MakeryBuildingHelper extends AbstractGameHelper {

	/**
	 * 0 while waiting for the makery tap, 1 once the production page is shown, 2 once the close
	 * button is pointed at; only 2 lets a page hide call dispose.
	 */
	private int step = 0;
	private MakeryBuildingController makeryBuildingController;

	/**
	 * Needs a page to be open in the menu, since the close button is read from the current page.
	 * It shows the done text, places a point arrow on the button and enables that button alone.
	 */
	private void closeBtnExecution () {

		Actor closeButton = GameApp.getServices().getMenu().getCurrentPage().getCloseButton();
		closeButton.localToStageCoordinates(new Vector2(0, 0));
		GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_MAKERY_DONE, 16);

		GameApp.getServices().getGameHelperManager()
			.showPointArrow(closeButton, 12, -100, -100);
		GameApp.getServices().getInteractionManager().enableUIElement(closeButton);
		step = 2;
	}

	@Override
	public void dispose () {

		GameApp.getServices().getGameHelperManager().hideHelper();
		// Pairs with the lockCamera call in execute, where the other helpers use pause and resume.
		GameApp.getServices().getCameraController().unlockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();
		super.dispose();
	}

	@Override
	public void execute () {
		super.execute();

		// Resets progress, so running execute again starts the flow over.
		step = 0;

		if (GameApp.getServices().getHud().isPanelOpen()) GameApp.getServices().getHud().closePanel();

		if (GameApp.getServices().getMenu().getCurrentPage() != null) GameApp.getServices().getMenu().closePage();

		makeryBuildingController = GameApp.getServices().getMakeryController();
		((MakeryRenderer)makeryBuildingController.getRenderer()).startAssembly();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				// The position is read when the timer fires, 300 world units above the renderer's
				// y at its horizontal centre; a renderer at (500, 100) with width2 400 gives world
				// (700, 400), which is then converted to stage coordinates.
				Vector2 position2D = ScreenCoords.worldToStage(makeryBuildingController.getRenderer().getX() + makeryBuildingController
					.getRenderer().getWidth2() / 2f, makeryBuildingController.getRenderer().getY() + 300);
				GameApp.getServices().getGameHelperManager()
					.showHelper(LocalizationKey.HELPER_MAKERY,
						position2D.x, position2D.y, 2, 8);
			}
		}, 0.7f);

		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		//highlight factory
		GameApp.getServices().getInteractionManager().enableClickable((MakeryRenderer)makeryBuildingController.getRenderer());
	}

	@EventHandler
	public void onDialogCloseEvent (DialogCloseEvent event) {
		// Fires on any close of the recipe dialog, whatever step has been reached.
		if (event.getBaseDialog() instanceof SelectRecipeDialog) {
			closeBtnExecution();
		}
	}

	@EventHandler
	public void onDialogOpenEvent (DialogOpenEvent event) {
		if (event.getBaseDialog() instanceof SelectRecipeDialog) {
			GameApp.getServices().getGameHelperManager().hideHelper();
		}
	}

	@EventHandler
	public void onMainMenuPageShown (MenuPageShowEvent event) {
		if (event.getPage() instanceof MakeryProductionPage) {
			Actor button = makeryBuildingController.getProductionPage().getFirstSlot().getView();
			GameApp.getServices().getInteractionManager().enableUIElement(button);

			Actor nameLabel = makeryBuildingController.getProductionPage().getFirstSlot().getNameLabel();
			GameApp.getServices().getInteractionManager().enableUIElement(nameLabel);

			GameApp.getServices().getGameHelperManager().hideHelper();
			// Lays the menu out before the label's stage position is read, so the hint uses the
			// laid-out coordinates.
			GameApp.getServices().getMenu().layout();

			Vector2 position2D = nameLabel.localToStageCoordinates(new Vector2(0, 0));
			GameApp.getServices().getGameHelperManager()
				.showHelper(LocalizationKey.HELPER_FILL_THE_SLOT, position2D.x +
						nameLabel.getWidth() / 2f, position2D.y + nameLabel.getHeight() / 2f, 16, 16);

			step = 1;
		}
	}

	@EventHandler
	public void onMenuPageHideEvent (MenuPageHideEvent event) {

		// Pages hidden at steps 0 and 1 leave the helper running.
		if (step == 2) {
			dispose();
		}
	}

}
