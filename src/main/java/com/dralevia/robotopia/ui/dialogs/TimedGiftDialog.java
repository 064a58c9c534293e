/*
 * Offers a timed gift in one of two layouts and grants it on claim. showGift sets the amounts and
 * picks the layout: a wide one with coins only and a direct claim button, or a standard one with
 * coins, crystals and maybe a material, plus dismiss and an ad-driven claim button. Both claim and
 * dismiss report to the Callback set by showGift and then hide, so showGift must run before either
 * is pressed. The reward fields are shared by showGift, the layout builders and onClaim, and are
 * overwritten on each showGift call.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.quests.GainResourceQuest;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.Texture;

public class TimedGiftDialog extends BaseDialog {

	/**
	 * Gets true after a claim has been granted and saved, false when the player dismisses.
	 */
	public interface Callback {
		void onResult(boolean result);
	}

	private final Image giftImage;
	private final com.badlogic.gdx.scenes.scene2d.ui.Table contentTable;

	/**
	 * claimButton belongs to the wide layout and calls onClaim on a plain click; dismissButton and
	 * smallClaimButton belong to the standard layout.
	 */
	private final LabeledButton claimButton, dismissButton;
	private final CountdownButton smallClaimButton;

	private final Image coinIcon;
	private final Image gemIcon;
	private final Image resourceIcon;
	private final WrappingLabel descriptionLabel, coinsLabel, gemsLabel, resourceLabel;

	private Callback callback;

	private long coins;
	private int crystals;
	/**
	 * Null unless refreshResourceReward found a qualifying quest; onClaim and buildStandardLayout
	 * both test it before including the material.
	 */
	private String resourceId;
	private int resourceAmount;

	/**
	 * When true, onClaim grants coins only, with Origin.standard. When false, it also grants
	 * crystals and any material, with coins tagged ad_watch.
	 */
	private boolean standardReward;

	public TimedGiftDialog() {
		setPrefWidthOnly(1271);

		giftImage = new Image(new Texture(Gdx.files.internal("images/timed-gift.png")));
		giftImage.setScaling(Scaling.fit);

		contentTable = new TimedBackgroundGroup();

		claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
		smallClaimButton = ButtonFactory.sizedButtonWithArgs(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60);
		smallClaimButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onClaim();
			}
		});

		dismissButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.COMMON_DISMISS, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
		dismissButton.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				callback.onResult(false);
				hide();
			}
		});

		coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-first-pack-icon"));
		gemIcon = new Image(SpriteFactory.getDrawable("ui-gem-first-pack-icon"));
		resourceIcon = new Image();
		coinIcon.setScaling(Scaling.fit);
		gemIcon.setScaling(Scaling.fit);
		resourceIcon.setScaling(Scaling.fit);

		coinsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		gemsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		resourceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

		// The small claim button runs onClaim through showAdWithReward, so in the standard layout
		// the gift comes from the ad flow rather than a plain click.
		smallClaimButton.showAdWithReward(this::onClaim, VideoAdViewEvent.Goal.timed_gift_offer, VideoAdViewEvent.Reward.sc, coins);

		setDialogTitle(LocalizationKey.BANDIT_GIFT_OFFER_TITLE);

		descriptionLabel = LabelFactory.createFull(LocalizationKey.BANDIT_GIFT_OFFER_DESCRIPTION,
				LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		descriptionLabel.setAlignment(1);
		descriptionLabel.setWrap(true);

		top();

		// The override below removes the close button, so the dialog closes only through claim or
		// dismiss.
		setupSmallDialog(10);
	}

	/**
	 * Both layout methods clear the dialog's children and re-add the same three actors. They
	 * differ only in the image height, 400 here against 500, and a 30-unit top pad on the content.
	 */
	private void layoutNormal() {
		clearChildren();

		add(giftImage).height(400).growX().padTop(150).row();
		add(descriptionLabel).height(150).growX().pad(0, 80, 0, 80).row();
		add(contentTable).minHeight(294).maxHeight(490).pad(0, 100, 0, 100).growX();
	}

	private void layoutWide() {
		clearChildren();

		add(giftImage).height(500).growX().padTop(150).row();
		add(descriptionLabel).height(150).growX().pad(0, 80, 0, 80).row();
		add(contentTable).minHeight(294).maxHeight(490).pad(30, 100, 0, 100).growX();
	}

	/**
	 * Scans every active quest and keeps the last one that qualifies: an incomplete
	 * GainResourceQuest with progress above zero. The amount is the required progress divided by a
	 * level-based divisor, from 3 below level 10 up to 15 from level 40. For example, 300 required
	 * at level 15 gives 300 / 4 = 75. Results of 0 or 1 set nothing, so resourceId stays null if
	 * no quest passes.
	 */
	private void refreshResourceReward() {
		for (AbstractQuest quest : GameApp.getServices().getQuestManager().getActiveQuests()) {

			// Only use incomplete resource quests that already have progress
			if (quest.isCompleted() || !(quest instanceof GainResourceQuest) || quest.getProgress() <= 0) continue;

			long resourceRewardAmount;
			long requiredResourceAmount = quest.getRequiredProgress() / 3;

			if (GameApp.getServices().getPlayerData().getLevel() < 10) {
				resourceRewardAmount = quest.getRequiredProgress() / 3;
			} else if (GameApp.getServices().getPlayerData().getLevel() < 20) {
				resourceRewardAmount = quest.getRequiredProgress() / 4;
			} else if (GameApp.getServices().getPlayerData().getLevel() < 25) {
				resourceRewardAmount = quest.getRequiredProgress() / 5;
			} else if (GameApp.getServices().getPlayerData().getLevel() < 30) {
				resourceRewardAmount = quest.getRequiredProgress() / 7;
			} else if (GameApp.getServices().getPlayerData().getLevel() < 35) {
				resourceRewardAmount = quest.getRequiredProgress() / 8;
			} else if (GameApp.getServices().getPlayerData().getLevel() < 40) {
				resourceRewardAmount = quest.getRequiredProgress() / 10;
			} else {
				resourceRewardAmount = quest.getRequiredProgress() / 15;
			}

			if (resourceRewardAmount > 1) {
				resourceAmount = (int) resourceRewardAmount;
				resourceId = ((GainResourceQuest) quest).getResource();
				resourceLabel.setTextSource(LocalizationKey.COMMON_TEXT, resourceAmount);
				resourceIcon.setDrawable(MaterialIconCache.getIcon(GameApp.getServices().getGameData().getMaterialByID(resourceId)));
			}
		}
	}

	private void onClaim() {
		// Crystals and the material are granted only when standardReward is false; their effects
		// fly from the centre of the UI stage.
		if (!standardReward) {
			// First add premium currency - 1 or 2 crystals
			GameApp.getServices().getPlayerData().addCrystals(crystals, OriginType.timed_gift, Origin.ad_watch);
			GameApp.getServices().getEffectsManager().flyCrystals(new Vector2(GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2f, GameApp.getServices().getGameScreen().getUiStage().getHeight() / 2f), crystals);

			// Then add materials
			if (resourceId != null) {
				GameApp.getServices().getPlayerData().getWarehouse().addMaterial(resourceId, resourceAmount);
				GameApp.getServices().getEffectsManager().flyMaterial(new Vector2(GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2f, GameApp.getServices().getGameScreen().getUiStage().getHeight() / 2f), resourceId, resourceAmount);
			}
		}

		// Then add coins
		GameApp.getServices().getPlayerData().addCoins(coins, OriginType.timed_gift, standardReward ? Origin.standard : Origin.ad_watch);
		// Coins are granted on both paths; flyCoins is passed a fixed 50 rather than the coin
		// amount.
		GameApp.getServices().getEffectsManager().flyCoins(new Vector2(GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2f, GameApp.getServices().getGameScreen().getUiStage().getHeight() / 2f), 50);

		// Both saves run before the callback and hide, so the grant is persisted before the caller
		// reacts.
		GameApp.getServices().getSaveManager().save();
		GameApp.getServices().getSaveManager().forceSave();

		callback.onResult(true);

		hide();
	}

	/**
	 * Stacks the icon and label tables so each amount sits at the bottom of its icon. The material
	 * column is added only when resourceId is set, so refreshResourceReward must run first. Below
	 * sits a bar with dismiss on the left and the ad-driven claim on the right.
	 */
	private void buildStandardLayout() {
		layoutNormal();
		setPrefHeightOnly(1200);
		// Re-applies the small-dialog setup after the height change; the override removes the
		// close button again.
		setupSmallDialog(10);

		contentTable.clearChildren();

		TimedBackgroundGroup backgroundGroup = new TimedBackgroundGroup();
		com.badlogic.gdx.scenes.scene2d.ui.Table iconTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
		com.badlogic.gdx.scenes.scene2d.ui.Table labelTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
		labelTable.bottom();
		labelTable.defaults().padBottom(20).padLeft(30).height(80);

		contentTable.stack(iconTable, labelTable).size(1076f, 241f).row();
		contentTable.add(backgroundGroup).size(1138f, 226f).padTop(15);

		iconTable.add(coinIcon).size(215f, 205f).expandX();
		labelTable.add(coinsLabel).growX();

		iconTable.add(gemIcon).expandX();
		labelTable.add(gemsLabel).growX();

		if (resourceId != null) {
			iconTable.add(resourceIcon).expandX();
			labelTable.add(resourceLabel).growX();
		}

		backgroundGroup.setBackground(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));
		backgroundGroup.defaults().size(468, 172).expand();
		backgroundGroup.add(dismissButton).left().padLeft(35);
		backgroundGroup.add(smallClaimButton).right().padRight(35);
	}

	/**
	 * One row of coin icon, coin amount and the direct claim button, with no crystals, material or
	 * dismiss.
	 */
	private void buildAdLayout() {
		layoutWide();
		setPrefHeightOnly(1170);
		setupSmallDialog(10);

		contentTable.clearChildren();

		TimedBackgroundGroup backgroundGroup = new TimedBackgroundGroup();
		backgroundGroup.setBackground(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));
		contentTable.add(backgroundGroup).grow();

		backgroundGroup.add(coinIcon).size(215f, 205f).padLeft(57);
		backgroundGroup.add(coinsLabel).size(363f, 81f);
		backgroundGroup.add(claimButton).size(468, 172).pad(60, 0, 60, 35);
	}

	/**
	 * Any coins value other than -1 is used as given and forces the coins-only path, whatever
	 * standardReward was passed. With -1, the amount is the level coin amount times the GAIN_COINS
	 * skill multiplier. It is divided by 5 when standardReward is true, e.g. 1000 / 5 * 1.5 = 300,
	 * and taken in full otherwise, e.g. 1000 * 1.5 = 1500, which adds crystals and maybe a
	 * material.
	 */
	public void showGift(boolean standardReward, long coins, Callback callback) {
		this.callback = callback;
		this.standardReward = standardReward;
		// Cleared first so a material from an earlier gift is not shown or granted again when no
		// quest qualifies now.
		resourceId = null;

		if (coins != -1) {
			this.coins = coins;
			this.standardReward = true;
			buildAdLayout();
		} else {
			float gainCoinsMult = GameApp.getServices().getSkillManager().getMulValue(SkillKeys.GAIN_COINS.create());
			if (standardReward) {
				this.coins = (long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount() / 5 * gainCoinsMult);
				buildAdLayout();
			} else {
				this.coins = (long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount() * gainCoinsMult);
				refreshResourceReward();
				// Two crystals when no material qualified, one when a material is part of the
				// gift.
				crystals = resourceId == null ? 2 : 1;
				gemsLabel.setTextSource(LocalizationKey.COMMON_TEXT, crystals);
				buildStandardLayout();
			}
		}

		// Set after either branch, so both layouts show this.coins formatted by formatThreshold
		// with 5.
		coinsLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(this.coins, 5));

		super.show();

	}

	@Override
	protected void setupSmallDialog(int... params) {
		super.setupSmallDialog(params);
		removeCloseBtn();
	}

	@Override
	public void hide() {
		super.hide();
	}
}
