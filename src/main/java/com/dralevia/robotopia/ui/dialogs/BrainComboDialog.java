/*
 * Shows the brain combo reward: a bordered box with a wrapped description beside an "x2" label
 * over a coin image, and a got-it button. The got-it button and the close button both call
 * startCityTaxBoost, so dismissing by either path starts or extends the city tax double timer and
 * shows the HUD brain fill widget; only the got-it path also calls hide itself. The boost method
 * is static, so other code can call it without a dialog instance.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BrainComboDialog extends BaseDialog {

	public BrainComboDialog () {
		setPrefSize(941f, 592f);

		setupSmallDialog();

		// Closing also grants the boost, so the reward does not depend on pressing the got-it
		// button.
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				startCityTaxBoost();
			}
		});

		construct();
	}

	private void construct() {
		var content = createContent();
		var button = ButtonFactory.gotItButton();
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				startCityTaxBoost();
				hide();
			}
		});

		pad(17f, 44f, 37f, 30f);
		// @formatter:off
		add(content).height(226f).growX().spaceBottom(24f).padTop(164f); row();
		add(button).minWidth(376f).height(114f);
		// @formatter:on
	}

	private Table createContent(){
		var description = LabelFactory.createFull(LocalizationKey.BRAIN_COMBO_DESCRIPTION,
			LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, 2f, 5);
		description.setWrap(true);
		description.setAlignment(1);

		var starLevelLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontType.SHOP_FONT,
			Palette.GAMBOGE, "x2");
		var image = new Image(SpriteFactory.getDrawable("ui-coin-first-pack-icon"), Scaling.fit);

		var rewardTable = new Table();
		// The negative right pad pulls the "x2" label 25 units over the image, and the bottom pad
		// raises it within its cell.
		rewardTable.add(starLevelLabel).padBottom(100).padRight(-25);
		rewardTable.add(image).size(214, 168);


		var content = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));
		// @formatter:off
		content.pad(27f, 40f, 33f, 38f).defaults().space(30f);
		content.add(description).left();
		content.add(rewardTable).right();
		// @formatter:on
		return content;
	}

	/**
	 * Stacks rather than resets: if the timer already exists, 300 is added to its remaining time,
	 * so 120 left becomes 420; otherwise a new timer starts at 300. Two calls in a row therefore
	 * grant two increments.
	 */
	public static void startCityTaxBoost(){
		if(GameApp.getServices().getTimerManager().contains("city_tax_double_timer"))
			GameApp.getServices().getTimerManager().rescheduleTimer("city_tax_double_timer", GameApp.getServices().getTimerManager().getTimeLeft("city_tax_double_timer") + 300L);
		else GameApp.getServices().getTimerManager().addTimer("city_tax_double_timer", 300L);

		GameApp.getServices().getHud().showBrainFillWidget();
	}

	@Override
	protected void initTitleLabel() {
		// Replaces the inherited title with the brain combo key at size 50, upper-cased, fitted to
		// its width and centred.
		dialogTitleLabel = LabelFactory.create(LocalizationKey.BRAIN_COMBO, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD);
		dialogTitleLabel.setUppercase();
		dialogTitleLabel.setFitting(true);
		dialogTitleLabel.setAlignment(1);
		dialogTitleLabel.setFontSize(50);
	}
}
