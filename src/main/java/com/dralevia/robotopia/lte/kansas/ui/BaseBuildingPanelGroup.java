/*
 * Shows a fixed-size info panel for the event's base building: a title, a divider, a day line and
 * two speed lines. The constructor builds the layout top-down in contentTable and ends with
 * refresh(), which fills the day and speed labels from the global LTE state. Callers call
 * refresh() again whenever day or speeds change, because the labels hold formatted text and do not
 * track the values.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.lte.LTEBaseBuildingController;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import com.dralevia.robotopia.utils.SpriteFactory;

public class BaseBuildingPanelGroup extends ControllerPanel<LTEBaseBuildingController> {

	private final WrappingLabel productionSpeedLabel;
	private final WrappingLabel miningSpeedLabel;
	private final WrappingLabel dayLabel;

	/**
	 * Every label must be created and assigned before the final refresh() call, since
	 * updateSpeeds() and updateDay() write into them.
	 */
	public BaseBuildingPanelGroup(final LTEBaseBuildingController controller) {
		super(controller);
		this.setPrefSize(550f, 483f);

		contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		Table div = new Table();
		Image divider = new Image(SpriteFactory.getDrawable("ui-divider"));
		div.add(divider).width(355f);

		Label titleLabel = LabelFactory.createWithSource(LocalizationKey.LTE_BASE_BUILDING_NAME, LabelFactory.FontSize.SIZE_36, Palette.JASMINE_LIGHT);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);

		contentTable.top();
		contentTable.add(titleLabel).growX().padTop(15f).row();
		contentTable.add(div).width(355f).height(6f).padTop(5f).padBottom(0f).row();


		// The day is shown through the COMMON_LEVEL text key; its initial text is replaced by
		// refresh() at the end of the constructor.
		dayLabel = LabelFactory.createWithSource(LocalizationKey.COMMON_LEVEL, LabelFactory.FontSize.SIZE_36, Palette.JASMINE_LIGHT);
		dayLabel.setWrap(true);
		dayLabel.setAlignment(Align.center);
		contentTable.add(dayLabel).growX().padBottom(20f).row();

		// The speed labels start with no text and get their text only from updateSpeeds().
		productionSpeedLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.JASMINE_LIGHT);
		contentTable.add(productionSpeedLabel).left().padLeft(40f).row();
		miningSpeedLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.JASMINE_LIGHT);
		contentTable.add(miningSpeedLabel).left().padLeft(40f);

		refresh();
	}

	private void updateSpeeds() {
		// Production speed is read from the LTE world, while mining speed is read from the LTE
		// manager.
		productionSpeedLabel.setTextSource(LocalizationKey.LTE_BASE_PRODUCTION_SPEED, GameApp.getLteState().getLteWorld().getProductionBuildingSpeed());
		miningSpeedLabel.setTextSource(LocalizationKey.LTE_BASE_MINING_SPEED, GameApp.getLteState().getLteManager().getMiningAreaSpeed());
	}

	/**
	 * Re-reads both speeds and the day on every call.
	 */
	public void refresh() {
		updateSpeeds();
		updateDay();
	}

	private void updateDay() {
		dayLabel.setTextSource(LocalizationKey.COMMON_LEVEL, GameApp.getLteState().getLteWorld().getDay());
	}

}
