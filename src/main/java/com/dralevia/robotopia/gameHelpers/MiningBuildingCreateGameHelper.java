/*
 * Points the player at the HUD button that deploys a mining building. execute locks the camera,
 * movement and input; each PostEnterBuildingEvent then enables the widget's content button and
 * adds a text bubble, a tap arrow on the button and a highlight around the whole widget. A
 * MiningBuildingDeployEndEvent disposes, which also hides the highlight constraints and lifts the
 * locks.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.PostEnterBuildingEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.ui.widgets.MineDeployWidget;

import app.ui.buttons.CoinIconButton;

import com.badlogic.gdx.math.Vector2;

public class MiningBuildingCreateGameHelper extends AbstractGameHelper {

	private CoinIconButton buildButton;

	private int step;

	@Override
	public void dispose () {
		super.dispose();
		GameApp.getServices().getGameHelperManager().hideHelper();
		GameApp.getServices().getGameHelperManager().hideConstraints();

		GameApp.getServices().getCameraController().resumeCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getInteractionManager().enableAllClickables();
		GameApp.getServices().getInteractionManager().enableAllUIElements();
	}

	@Override
	public void execute () {
		super.execute();
		step = 0;

		GameApp.getServices().getCameraController().pauseCamera();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

	}

	/**
	 * No progress check guards this handler, so every later building entry shows the bubble, arrow
	 * and highlight again.
	 */
	@EventHandler
	public void onPostEnterBuildingEvent (PostEnterBuildingEvent event) {

		MineDeployWidget button = GameApp.getServices().getHud().getBuildMiningBuildingWidget();
		buildButton = button.getContentActor();

		GameApp.getServices().getInteractionManager().enableUIElement(buildButton);
		// Passing the button's centre as the local point yields its stage centre directly; a 200
		// by 80 button at stage (400, 100) gives (500, 140), so the bubble sits at (500, 640).
		Vector2 position2D = buildButton.localToStageCoordinates(new Vector2(buildButton.getWidth()/2f, buildButton.getHeight()/2f));
		GameApp.getServices().getGameHelperManager()
			.showTextBubble(LocalizationKey.HELPER_MINING_BUILDING_BUILD, position2D.x,position2D.y + 500f);
		GameApp.getServices().getGameHelperManager().showTapArrow(buildButton, 0, 0);

		// Highlights the whole widget, not just the button the arrow points at.
		GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(button, 120);
	}

	@EventHandler
	public void onMiningBuildingCreateEvent (MiningBuildingDeployEndEvent event) {
		dispose();
	}
}
