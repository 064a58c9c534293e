/*
 * Shows a research-tab hint beside the menu's business-permits button 0.2 seconds after execute,
 * placed at the button's right edge and vertical middle, and removes it on any UI touch through
 * dispose.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.ui.menu.MenuPageButton;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

public class ResearchTabGameHelper extends AbstractGameHelper {
	/**
	 * The hint is hidden before the base cleanup runs.
	 */
	@Override
	public void dispose () {
		GameApp.getServices().getGameHelperManager().hideHelper();
		super.dispose();
	}

	@Override
	public void execute () {
		super.execute();

		// Only the button is fetched now; its position is read when the delayed task runs, so it
		// reflects the layout at that moment.
		final MenuPageButton researchTab = GameApp.getServices().getMenu().getBusinessPermitsButton();

		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				// Nothing is shown once the helper has ended.
				if (GameApp.getServices().getGameHelperManager().getOngoingHelper() != ResearchTabGameHelper.this) return;
				Vector2 researchTabPosition = researchTab.localToStageCoordinates(new Vector2(0, 0));
				GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_RESEARCH_TAB, researchTabPosition.x + researchTab
						.getWidth(), researchTabPosition.y + researchTab.getHeight() / 2, 16, 16);
			}
		}, 0.2f);
	}

	@EventHandler
	public void onUITouchUpEvent (UITouchUpEvent event) {
		dispose();
	}
}
