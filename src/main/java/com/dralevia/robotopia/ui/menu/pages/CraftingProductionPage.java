/*
 * A production page variant with the advanced dialog background, a #4e8097 header tint and the
 * CRAFTING title. Opening it clears the menu's crafting notification count before the parent
 * page's show runs.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.graphics.Color;

public class CraftingProductionPage extends ProductionPage {

	public CraftingProductionPage () {
		setBackground(SpriteFactory.getDrawable("ui-dialog-background-advanced"));
	}

	@Override
	protected void buildTopPanel(TimedBackgroundGroup topPanel, WrappingLabel title) {
		super.buildTopPanel(topPanel, title);
		// Set after the parent builds the panel, so this tint replaces whatever background the
		// parent gave it.
		topPanel.setBackground(SpriteFactory.getCachedDrawable("ui-dialog-header",Color.valueOf("#4e8097")));
	}

	@Override
	public LocalizationKey getTitle () {
		return LocalizationKey.CRAFTING;
	}

	@Override
	public void show () {
		GameApp.getServices().getMenu().setCraftingNotifications(0);
		super.show();
	}
}
