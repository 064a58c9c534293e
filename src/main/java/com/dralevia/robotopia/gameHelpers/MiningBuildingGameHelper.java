/*
 * Same flow as the mining-building create helper above, but with a single plain helper at the
 * build button in place of the bubble, arrow and highlight: execute locks the camera, movement and
 * input, each PostEnterBuildingEvent enables the button and anchors the hint on it, and
 * MiningBuildingDeployEndEvent disposes.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.PostEnterBuildingEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;

import app.ui.buttons.CoinIconButton;

import com.badlogic.gdx.math.Vector2;

public class MiningBuildingGameHelper extends AbstractGameHelper {

	private CoinIconButton buildButton;

	@Override
	public void dispose () {
		super.dispose();
		GameApp.getServices().getGameHelperManager().hideHelper();

		GameApp.getServices().getNavigationManager().setMoveDisabled(false);
		GameApp.getServices().getCameraController().resumeCamera();
		GameApp.getServices().getInteractionManager().enableAllUIElements();
		GameApp.getServices().getInteractionManager().enableAllClickables();
	}

	@Override
	public void execute () {
		super.execute();

		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getCameraController().pauseCamera();
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

	}

	@EventHandler
	public void onPostEnterBuildingEvent (PostEnterBuildingEvent event) {
		buildButton = GameApp.getServices().getHud().getBuildMiningBuildingWidget().getContentActor();

		GameApp.getServices().getInteractionManager().enableUIElement(buildButton);
		// Anchored at the button's bottom edge, horizontally centred; a 200 wide button at stage
		// (400, 100) puts the helper at (500, 100).
		Vector2 position2D = buildButton.localToStageCoordinates(new Vector2(0, 0));
		GameApp.getServices().getGameHelperManager()
			.showHelper(LocalizationKey.HELPER_MINING_BUILDING_BUILD, position2D.x +
					buildButton.getWidth()/2f, position2D.y, 4, 8);
	}

	@EventHandler
	public void onMiningBuildingCreateEvent (MiningBuildingDeployEndEvent event) {
		dispose();
	}
}
