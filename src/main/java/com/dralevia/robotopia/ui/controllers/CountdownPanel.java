/*
 * Shows a countdown label for a timed gift building; while no gift is active, the label is updated
 * every frame from the controller's remaining seconds.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.dralevia.robotopia.controllers.TimedGiftBuildingController;
import com.dralevia.robotopia.utils.TimeFormatter;

public class CountdownPanel extends ControllerPanel<TimedGiftBuildingController> {

	private final WrappingLabel timerLabel;
	private boolean enabled;

	public CountdownPanel (TimedGiftBuildingController controller) {
		super(controller);

		setPrefSize(200, 100);

		// Label
		timerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		timerLabel.setAlignment(1);

		contentTable.add(timerLabel).growX();

	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// While a gift is active, the label keeps the last text written to it.
		if (!controller.isGiftActive()) {
			timerLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(controller.getRemainingSeconds()));
		}
	}

	/**
	 * Changes visibility as show and hide do, and also records the flag.
	 */
	public void setActive (boolean active) {
		this.enabled = active;

		timerLabel.setVisible(active);
	}

	public void hide () {
		timerLabel.setVisible(false);
	}

	public void show () {
		timerLabel.setVisible(true);
	}
}
