/*
 * A production page variant with the advanced dialog background, a #72608b header tint and the
 * MAKERY title. Opening it clears the menu's makery notification count before the parent page's
 * show runs.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.graphics.Color;

public class MakeryProductionPage extends ProductionPage {

	public MakeryProductionPage () {
		setBackground(SpriteFactory.getDrawable("ui-dialog-background-advanced"));
	}

	@Override
	protected void buildTopPanel(TimedBackgroundGroup topPanel, WrappingLabel title) {
		super.buildTopPanel(topPanel, title);
		// Set after the parent builds the panel, so this tint replaces whatever background the
		// parent gave it.
		topPanel.setBackground(SpriteFactory.getCachedDrawable("ui-dialog-header",Color.valueOf("#72608b")));
	}

	@Override
	public LocalizationKey getTitle () {
		return LocalizationKey.MAKERY;
	}

	@Override
	public void show () {
		GameApp.getServices().getMenu().setMakeryNotifications(0);
		super.show();
	}
}
