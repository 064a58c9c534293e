/*
 * Shows a title and a required-level message for an upcoming building; both labels stay empty
 * until setTitle and setRequiredLevel are called.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.dralevia.robotopia.controllers.UpcomingBuildingController;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * Extends the raw ControllerPanel type, so the inherited controller field is typed as
 * BaseController rather than UpcomingBuildingController.
 */
public class RequirementPanel extends ControllerPanel {

	private WrappingLabel requirementLabel;
	private WrappingLabel titleLabel;

	public RequirementPanel (UpcomingBuildingController controller) {
		super(controller);

		setPrefSize(550, 483);

		contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		contentTable.top();

		titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		titleLabel.setAlignment(1);
		contentTable.add(titleLabel).growX().row();

		// Created with no text key, so its text comes only from setRequiredLevel.
		requirementLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.BURNT_SIENNA);
		requirementLabel.setAlignment(1);
		contentTable.add(requirementLabel).growX().padTop(20).padBottom(40);
	}

	public void setTitle(LocalizationKey title){
		titleLabel.setTextSource(title);
	}

	public void setRequiredLevel (int requiredLevel) {
		// The level is passed as the format argument for the COMMON_REQ_LEVEL text.
		requirementLabel.setTextSource(LocalizationKey.COMMON_REQ_LEVEL, requiredLevel);
	}
}
