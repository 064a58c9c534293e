/*
 * Guides the player to the timed gift building and hands control back when the gift dialog opens.
 * execute clears open dialogs and menu pages, locks the camera, navigation and input, and returns
 * to the outside view if needed before calling movetoGiftPosition. That method prepares the gift,
 * pans the camera and, after a delay, enables only the gift building and shows the helper near it.
 * Opening the gift dialog releases the locks, and closing it disposes the helper.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.dialogs.TimedGiftDialog;
import com.dralevia.robotopia.utils.ScreenCoords;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.city.view.TimedGiftBuilding;

public class TimedGiftHelper extends AbstractGameHelper {

	private int step = 0;


	public TimedGiftHelper () {

	}


	/**
	 * The target is the top centre of the gift renderer: x plus half of width2, and y plus
	 * height2.
	 */
	private void movetoGiftPosition () {
		step = 1;
		final Vector2 giftPosition = new Vector2(GameApp.getServices().getTimedGiftController().getRenderer().getX() + GameApp.getServices().getTimedGiftController().getRenderer().getWidth2()/2,
				GameApp.getServices().getTimedGiftController().getRenderer().getY() + GameApp.getServices().getTimedGiftController().getRenderer().getHeight2());

		// The gift is enabled and activated with duration 500, but hidden, before the camera
		// moves.
		GameApp.getServices().getTimedGiftController().setGiftEnabled(true);
		GameApp.getServices().getTimedGiftController().activate();
		GameApp.getServices().getTimedGiftController().setDuration(500);
		GameApp.getServices().getTimedGiftController().hideGift();

		// The camera stops 200 units left of the gift over 0.5 seconds. A further 1.5 second timer
		// then runs before the gift becomes clickable and the helper appears 350 stage units below
		// the converted gift point.
		GameApp.getServices().getCameraController().moveTo(giftPosition.x - 200, 0.5f, new Runnable() {
			@Override
			public void run () {

				Timer.schedule(new Timer.Task() {
					@Override
					public void run () {
						GameApp.getServices().getInteractionManager().enableClickable((TimedGiftBuilding)GameApp.getServices().getTimedGiftController().getRenderer());
						Vector2 screenPos = ScreenCoords.worldToStage(giftPosition.x, giftPosition.y);
						GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.TIMED_GIFT_HELPER_TEXT_1, screenPos.x, screenPos.y-350, 2, 8);
					}
				}, 1.5f);


			}
		});

	}

	@Override
	public void dispose() {
		// Releases every lock execute sets and hides any helper text.
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getCameraController().unlockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllClickables();
		GameApp.getServices().getInteractionManager().enableAllUIElements();

		super.dispose();
	}

	@Override
	public void execute() {
		super.execute();

		step = 0;

		if(GameApp.getServices().getDialogManager().hasDialogsOpen()){
			GameApp.getServices().getDialogManager().hideAllDialogs();
		}

		if(GameApp.getServices().getMenu().getCurrentPage() != null){
			GameApp.getServices().getMenu().closePage();
		}

		GameApp.getServices().getCameraController().lockCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		// When the player is not outside, goUp runs first and the camera move waits for its
		// callback, so the pan happens only in the outside view.
		if(GameApp.getServices().getNavigationManager().getLocationMode()!= NavigationManager.LocationMode.OUTSIDE){
			GameApp.getServices().getNavigationManager().goUp(new Runnable() {
				@Override
				public void run () {
					movetoGiftPosition();
				}
			});
		} else {
			movetoGiftPosition();
		}


	}

	@EventHandler
	public void onDialogCloseEvent (DialogCloseEvent dialogCloseEvent) {
		if(dialogCloseEvent.getBaseDialog() instanceof TimedGiftDialog){
			dispose();
		}
	}

	@EventHandler
	public void onDialogOpenEvent (DialogOpenEvent dialogOpenEvent) {
		// Releases the locks as soon as the gift dialog opens so the dialog can be used; disposal
		// waits for onDialogCloseEvent.
		if(dialogOpenEvent.getBaseDialog() instanceof TimedGiftDialog){
			GameApp.getServices().getGameHelperManager().hideHelper();
			GameApp.getServices().getCameraController().unlockCamera();
			GameApp.getServices().getNavigationManager().setMoveDisabled(false);
			GameApp.getServices().getInteractionManager().enableAllClickables();
			GameApp.getServices().getInteractionManager().enableAllUIElements();
		}
	}
}
