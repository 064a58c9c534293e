/*
 * Specializes the production page for smelting: it uses the basic dialog background, tints the
 * header with a fixed colour, and clears the smelting notification count each time the page is
 * shown.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.graphics.Color;

public class SmeltingProductionPage extends ProductionPage {

	public SmeltingProductionPage () {
		setBackground(SpriteFactory.getDrawable("ui-dialog-background-basic"));
	}

	@Override
	protected void buildTopPanel (TimedBackgroundGroup topPannel, WrappingLabel title) {
		super.buildTopPanel(topPannel, title);
		// Runs after the base build, so this tinted header replaces whatever background the base
		// class set.
		topPannel.setBackground(SpriteFactory.getCachedDrawable("ui-dialog-header", Color.valueOf("#938052")));
	}

	@Override
	public void show () {
		// The smelting badge count is cleared before the base page's show logic runs.
		GameApp.getServices().getMenu().setSmeltingNotifications(0);
		super.show();
	}

	@Override
	public LocalizationKey getTitle () {
		return LocalizationKey.SMELTING;
	}
}
