/*
 * Guides the player to repair the recipe building in the LTE world and stays until that building
 * is repaired. execute freezes the camera, player movement and every clickable and UI element,
 * then after one second slides the camera to the building's horizontal centre and points a helper
 * at the repair button, the only control it re-enables. On day 1 a helper text with no position is
 * shown first and replaced 1.5 seconds later by the hint on the button; on any other day the
 * welcome text goes straight onto the button. A RepairBuildingEvent for this building calls
 * dispose, which lifts every lock that execute set.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.lte.kansas.ui.RepairBuildingGroup;

import com.badlogic.gdx.math.Vector2;

public class KansasProductionBuildHelper extends AbstractGameHelper {

	/**
	 * Set in execute and read by the timer tasks and onRepair, so a RepairBuildingEvent that
	 * arrives before execute has run would fail on a null reference.
	 */
	private KansasRecipeBuildingController recipeBuildingController;

	@Override
	public void dispose () {

		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getCameraController().resumeCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllClickables();
		GameApp.getServices().getInteractionManager().enableAllUIElements();

		super.dispose();
	}

	@Override
	public void execute () {
		super.execute();

		recipeBuildingController = GameApp.getLteState().getLteWorld().getKansasRecipeBuildingController();

		// The cast requires the controller's UI to be a RepairBuildingGroup; any other type throws
		// ClassCastException here, before any lock is applied.
		RepairBuildingGroup ui = (RepairBuildingGroup)GameApp.getLteState().getLteWorld().getKansasRecipeBuildingController().getUi();

		GameApp.getServices().getCameraController().pauseCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		// Both branches wait one second and slide to the same x; they differ only in the text and
		// in whether an intro text comes first.
		if (GameApp.getLteState().getLteWorld().getDay() == 1) {
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run () {

					GameApp.getServices().getCameraController().slideToXWithCallback(recipeBuildingController.getRenderer().getX() + recipeBuildingController
							.getRenderer().getWidth2() / 2f, new Runnable() {
						@Override
						public void run () {

							GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_LTE_RECIPE_BUILDING_1, 16);
							// This timer is scheduled from the slide callback, so the 1.5 seconds
							// count from when the camera arrives, not from execute.
							Timer.instance().scheduleTask(new Timer.Task() {
								@Override
								public void run () {
									GameApp.getServices().getInteractionManager().enableUIElement(ui.getRepairButton());

									// The stage point of local (0, 0) is the button's bottom-left
									// corner; adding half the height puts the helper at its left
									// edge, halfway up. For a button at stage (300, 120) that is
									// 80 high, the helper sits at (300, 160).
									Vector2 position2D = ui.getRepairButton().localToStageCoordinates(new Vector2(0f, 0f));
									GameApp.getServices().getGameHelperManager().hideHelper();
									GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_LTE_RECIPE_BUILDING_2,
											position2D.x, position2D.y + ui.getRepairButton().getHeight() / 2f, 8, 16);
								}
							}, 1.5f);
						}
					});
				}
			}, 1);

		} else {
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run () {
					GameApp.getServices().getCameraController().slideToXWithCallback(recipeBuildingController.getRenderer().getX() + recipeBuildingController
							.getRenderer().getWidth2() / 2f, new Runnable() {
						@Override
						public void run () {
							GameApp.getServices().getInteractionManager().enableUIElement(ui.getRepairButton());

							Vector2 position2D = ui.getRepairButton().localToStageCoordinates(new Vector2(0f, 0f));
							GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_WELCOME_TEXT,
									position2D.x, position2D.y + ui.getRepairButton().getHeight() / 2f, 8, 16);
						}
					});
				}
			}, 1);
		}
	}

	@EventHandler
	public void onRepair (RepairBuildingEvent event) {
		// Only a repair of this controller's building ends the helper; repairs of other buildings
		// leave the locks in place.
		if (event.getBuildingId().equals(recipeBuildingController.getID())) {
			dispose();
		}
	}
}
