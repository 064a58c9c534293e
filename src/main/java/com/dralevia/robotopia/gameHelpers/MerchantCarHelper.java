/*
 * Introduces the merchant car. execute closes any open HUD panel and menu page and locks the
 * camera, movement and input, then moves the view up through the navigation manager.
 * moveToMerchantCarPosition spawns a car at 1700 with speed 2000, moves the camera to x 1700 over
 * 0.5, makes the car clickable and 1.5 seconds later shows a hint at world (1700, 50) if this
 * helper is still the ongoing one. Opening the MerchantDialog or any level change disposes.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.managers.citysim.MerchantCar;
import com.dralevia.robotopia.ui.dialogs.MerchantDialog;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;

public class MerchantCarHelper extends AbstractGameHelper {

	private int step = 0;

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
		step = 0;

		if (GameApp.getServices().getHud().isPanelOpen()) GameApp.getServices().getHud().closePanel();

		if (GameApp.getServices().getMenu().getCurrentPage() != null) GameApp.getServices().getMenu().closePage();

		GameApp.getServices().getCameraController().pauseCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		// When goUp returns true the callback does the move and relocks afterwards; when it
		// returns false the same steps run here at once, so the two paths must stay alike.
		if (!GameApp.getServices().getNavigationManager().goUp(new Runnable() {
			@Override
			public void run () {
				moveToMerchantCarPosition();
				GameApp.getServices().getCameraController().pauseCamera();
				GameApp.getServices().getNavigationManager().setMoveDisabled(true);
				GameApp.getServices().getInteractionManager().disableAllUIElements();
				GameApp.getServices().getInteractionManager().disableAllClickables();
			}
		})) {
			moveToMerchantCarPosition();
			GameApp.getServices().getCameraController().pauseCamera();
			GameApp.getServices().getNavigationManager().setMoveDisabled(true);
			GameApp.getServices().getInteractionManager().disableAllUIElements();
			GameApp.getServices().getInteractionManager().disableAllClickables();
		}
	}

	private void moveToMerchantCarPosition () {

		step = 1;

		// Its x serves as the spawn point, the camera target and the hint position; its y is used
		// only for the hint.
		final Vector2 target = new Vector2(1700, 50);

		final MerchantCar car = GameApp.getServices().getCitySimulationManager().spawnMerchantCar(1700);
		car.setSpeed(2000);

		// The car is made clickable only after the camera has arrived, leaving it unclickable
		// during the 0.5 move.
		GameApp.getServices().getCameraController().moveTo(target.x, 0.5f, new Runnable() {
			@Override
			public void run () {
				GameApp.getServices().getInteractionManager().enableClickable(car);

				Timer.schedule(new Timer.Task() {
					@Override
					public void run () {
						// Nothing is shown once the helper has ended.
						if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != MerchantCarHelper.this) return;
						Vector2 position2D = ScreenCoords.worldToStage(target.x, target.y);
						GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.MERCHANT_HELPER_TEXT_1, position2D.x, position2D.y, 2, 16);
					}
				}, 1.5f);
			}
		});


	}

	@EventHandler
	public void onDialogOpenEvent (DialogOpenEvent event) {
		if (event.getBaseDialog() instanceof MerchantDialog) {
			dispose();
		}
	}

	/**
	 * Any level change ends the helper, whatever step it is on.
	 */
	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		dispose();
	}

}
