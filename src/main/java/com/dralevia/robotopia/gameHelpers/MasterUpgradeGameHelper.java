/*
 * Shows a one-off hint beside the menu's managers button when a master can be raised to its next
 * level, and ends it on the next touch in the game world or the UI. execute disposes at once when
 * the master is already at its last level or has fewer cards than the next level costs.
 */
package com.dralevia.robotopia.gameHelpers;

import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;

import com.badlogic.gdx.math.Vector2;

public class MasterUpgradeGameHelper extends AbstractGameHelper {
	@Override
	public void dispose () {
		GameApp.getServices().getGameHelperManager().hideHelper();
		super.dispose();
	}

	public void execute (MasterData masterData, LocalizationKey text) {
		//if player can't pay for the next master level, don't show the helper
		super.execute();

		MasterUserData masterUserData = GameApp.getServices().getPlayerData().getMaster(masterData.getId());
		int level = masterUserData.getLevel();

		// Levels are indexed from 0, so with 5 levels a master at level 4 is at the top and
		// disposes, while level 3 goes on to read index 4.
		if (level >= masterData.getLevels().size - 1) {
			dispose();
			return;
		}
		MasterData.MasterLevelData nextLevel = masterData.getLevels().get(level + 1);

		if (masterUserData.getCards() < nextLevel.getCardPrice()) {
			dispose();

			return;
		}

		Actor userMasterButton = GameApp.getServices().getMenu().getManagersButton();
		Vector2 position2D = userMasterButton.localToStageCoordinates(new Vector2(0, 0));
		// Anchors the hint at the button's right edge, halfway up, and passes the master's title
		// key to showHelper with the text.
		GameApp.getServices().getGameHelperManager()
			.showHelper(text, position2D.x +
					userMasterButton.getWidth(), position2D.y + userMasterButton.getHeight() / 2f, 16,
				16, masterData.getTitleKey());
	}

	/**
	 * Any touch in the game world or the UI ends the hint; neither handler checks what was
	 * touched.
	 */
	@EventHandler
	public void onGameTouchUp (GameTouchUpEvent event) {
		dispose();
	}

	@EventHandler
	public void onUITouchUp (UITouchUpEvent event) {
		dispose();
	}
}
