/*
 * Makes the player press the HUD level-up button. execute locks the camera, movement and all
 * input, re-enables only that button and keeps it in a field for the later handlers. When
 * LevelUpButtonShowEvent arrives a helper is centred on the button, and a LevelChangeEvent hides
 * it and lifts the locks. The helper itself is disposed only when the level-up dialog closes in
 * game context, so execute must run before the show event.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.utils.Pools;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.LevelUpButtonShowEvent;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;

import com.badlogic.gdx.math.Vector2;

public class LevelUpHelper extends AbstractGameHelper {
	/**
	 * Read by onLevelUpButtonShowEvent, which needs execute to have stored it first.
	 */
	private LabeledButton levelUpBtn;
	@Override
	public void execute () {
		super.execute();

		GameApp.getServices().getCameraController().pauseCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		levelUpBtn = GameApp.getServices().getHud().getQuestTopPanelGroup().getLevelUpButton();
		GameApp.getServices().getInteractionManager().enableUIElement(levelUpBtn);
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		// Upon reaching level 2 move the tutorial to the build area step
		if (GameApp.getServices().getPlayerData().getLevel() == 2) {
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.BUILD_AREA.getStep());
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();
		}

		// This release runs on every level change, not just at level 2, and does not dispose;
		// disposal waits for the dialog to close.
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getCameraController().resumeCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();
	}

	@EventHandler
	public void onLevelUpButtonShowEvent (LevelUpButtonShowEvent event) {
		Vector2 position2D = levelUpBtn.localToStageCoordinates(new Vector2(0, 0));
		// Centres the helper on the button. For a button at stage (20, 900) that is 100 by 60, the
		// helper goes to (70, 930).
		GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_LEVEL_UP,
			position2D.x + levelUpBtn.getWidth()/2f, position2D.y + levelUpBtn.getHeight()/2f, 4, 8);

		Vector2 pos0 = Pools.obtain(Vector2.class);
		Vector2 pos1 = Pools.obtain(Vector2.class);
		pos0.set(0, 0);
		levelUpBtn.localToStageCoordinates(pos0);
		pos1.set(levelUpBtn.getWidth(), levelUpBtn.getHeight());
		levelUpBtn.localToStageCoordinates(pos1);

		Pools.free(pos0);
		Pools.free(pos1);

	}

	@Override
	public void dispose () {
		super.dispose();
	}

	/**
	 * The context restricts this handler to dialog-close events raised in GameContext.GAME.
	 */
	@EventHandler(context = GameContext.GAME)
	public void onLevelUpDialogCloseEvent (LevelUpDialogCloseEvent event) {
		dispose();
	}
}
