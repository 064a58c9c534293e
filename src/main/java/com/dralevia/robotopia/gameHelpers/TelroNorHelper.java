/*
 * Takes the player to a TelroNor building inside the base building and points at its claim button.
 * execute looks the building up by ID and disposes if none is found; otherwise it closes the HUD
 * panel, fully pauses the camera, locks movement and input, and leaves the current location
 * through the exit for its mode. Each exit callback calls enterBaseBuilding, whose callback calls
 * goToNewBuilding, which scrolls to the building, enables the claim button, shows the text and
 * sets step to 1. After that, any UI touch-down disposes, which resumes the camera fully and lifts
 * the locks.
 */
package com.dralevia.robotopia.gameHelpers;

import app.telronor.TelroNor;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.UITouchDownEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.TelroNorControllerUI;

import com.badlogic.gdx.math.Vector2;

public class TelroNorHelper extends AbstractGameHelper {

	private TelroNor building;
	/**
	 * 0 while the camera is still on its way, 1 once the hint is shown; touch-downs during
	 * navigation are ignored.
	 */
	private int step;
	/**
	 * Kept so the hint shown at the end of the navigation chain can use the text given to execute.
	 */
	private LocalizationKey text;

	@Override
	public void dispose () {
		super.dispose();

		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getCameraController().resumeCameraFully();
		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();
	}

	public void execute (String buildingID, LocalizationKey text) {
		this.text = text;
		building = GameApp.getServices().getBaseBuildingController().getTelroNorByID(buildingID);
		if (building == null) {
			//if for some reason it is not here, dont show the helper.
			dispose();
			return;
		}
		super.execute();

		GameApp.getServices().getHud().closePanel();

		step = 0;

		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getCameraController().pauseCameraFully();
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		//go to building tha need to be highlight

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
			GameApp.getServices().getNavigationManager().exitOfficeBuilding(new Runnable() {
				@Override
				public void run () {
					enterBaseBuilding();
				}
			});
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getServices().getNavigationManager().exitMineLocation(new Runnable() {
				@Override
				public void run () {
					enterBaseBuilding();
				}
			});
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			GameApp.getServices().getNavigationManager().exitStationBuilding(new Runnable() {
				@Override
				public void run () {
					enterBaseBuilding();
				}
			});
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
			GameApp.getServices().getNavigationManager().exitBaseBuilding(new Runnable() {
				@Override
				public void run () {
					enterBaseBuilding();
				}
			});
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
			GameApp.getServices().getNavigationManager().exitHumanSecretBuilding(new Runnable() {
				@Override
				public void run () {
					enterBaseBuilding();
				}
			});
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
			GameApp.getServices().getNavigationManager().exitDocksBuilding(new Runnable() {
				@Override
				public void run () {
					enterBaseBuilding();
				}
			});
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			enterBaseBuilding();
		}

		// Runs at once, not inside a callback, and only for this one building ID.
		if(buildingID.equals("buffet_building")) building.setCollectablePercent(30);
	}


	@EventHandler
	public void onUIClickedEvent (UITouchDownEvent event) {
		if (step == 1) {
			dispose();
		}
	}

	private void enterBaseBuilding () {

		GameApp.getServices().getNavigationManager().enterBaseBuilding(new Runnable() {
			@Override
			public void run () {
				goToNewBuilding();
			}
		});
	}

	private void goToNewBuilding () {

		// Scrolls to the renderer's vertical centre; a renderer at y 1200 with height2 600 gives
		// 1500.
		GameApp.getServices().getCameraController().scrollToY(building.getRenderer().getY() + building.getRenderer().getHeight2() / 2f,
				new Runnable() {
					@Override
					public void run () {

						// The cast requires the building's UI to be an TelroNorControllerUI.
						Actor knowButton = ((TelroNorControllerUI)building.getUi()).getClaimButton();

						GameApp.getServices().getInteractionManager().enableUIElement(knowButton);
						Vector2 position2D = knowButton.localToStageCoordinates(new Vector2(0f, 0f));
						// Anchored at the claim button's bottom edge, horizontally centred.
						GameApp.getServices().getGameHelperManager().showHelper(text, position2D.x + knowButton.getWidth() / 2f,
								position2D.y, 4, 8);
						// Set only after the hint is shown, so the next UI touch-down, wherever it
						// lands, ends the helper.
						step = 1;
					}
				});
	}
}
