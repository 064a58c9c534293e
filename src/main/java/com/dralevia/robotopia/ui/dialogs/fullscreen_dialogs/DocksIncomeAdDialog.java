/*
 * Runs the docks reward screen, with an optional ad that multiplies the reward. showRewards stores
 * the reward map and controller, then pops an express box. Partway through that animation it calls
 * animateButtons, which fades in the claim and ad buttons. When the claim fade ends, enableCollect
 * sets collectReady and builds the reward cells. A finished ad calls applyAdReward, which claims
 * through the controller, dims the ad button and shows multiplied amounts. A claim tap after
 * collectReady hides the dialog, which flies each reward from near the centre and clears the map.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.RotatingHighlightWidget;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class DocksIncomeAdDialog extends AnimatedBackgroundDialog {

	/**
	 * Stays false until the claim button has fully faded in; the claim listener checks it.
	 */
	private boolean collectReady;

	private DocksLineBuildingController docksController;

	/**
	 * One cell per material ID, created on first use and reused on later shows; applyAdReward
	 * walks this map to update the amounts.
	 */
	private ObjectMap<String, MaterialRewardCell> cellsByMaterial = new ObjectMap<>();
	private ObjectIntMap<String> materialRewards = new ObjectIntMap<>();

	private final RotatingHighlightWidget glowEffect;
	private final Image expressBox;
	private final LabeledButton claimButton;
	private final CountdownButton adButton;
	private Table rewardsTable;

	public DocksIncomeAdDialog () {
		setTouchable(Touchable.enabled);

		glowEffect = new RotatingHighlightWidget();
		expressBox = new Image(SpriteFactory.getDrawable("ui-express-box"));

		claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, Palette.WHITE);
		claimButton.setSize(405, 135);
		adButton = ButtonFactory.freeButton();
		adButton.setSize(405,135);

		// applyAdReward is passed to the button as its reward callback, tagged with the
		// increase_docks_income goal.
		adButton.showAd(this::applyAdReward, VideoAdViewEvent.Goal.increase_docks_income);

		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (collectReady) {
					GameApp.getServices().getAudio().postGlobalEvent(1584507803);
					hide();
				}
			}
		});

		rewardsTable = new Table();
		rewardsTable.defaults().pad(50);

		// Sized from the dialog's width and height as they are at construction time.
		rewardsTable.setSize(getWidth() * 0.7f, getHeight() / 2f);
		add(rewardsTable);
	}

	private void applyAdReward () {
		docksController.claimIncreasedAmountForAd();

		// Stops the endless pulse started in animateButtons and resets its scale. Half alpha and
		// disabled touch keep the ad from being claimed twice until showRewards restores the
		// button.
		adButton.clearActions();
		adButton.getColor().a = 0.5f;
		adButton.setTouchable(Touchable.disabled);
		adButton.setScale(1f);
		adButton.setTransform(false);

		for (ObjectMap.Entry<String, MaterialRewardCell> entry : cellsByMaterial) {
			// Each cell shows its stored base amount times the multiplier, for example 120 x 2.0 =
			// 240.
			entry.value.setMultipliedReward(GameApp.getServices().getGameData().getMaterialByID(entry.key), docksController.getAdMultiplier());
		}
	}

	private void enableCollect () {
		collectReady = true;

		animateRewardCells();
	}

	private void animateButtons () {
		addActor(claimButton);
		// With both buttons 405 wide, claim sits at centre - 420 and the ad button at centre + 15,
		// so the pair spans centre ± 420 with a 30 px gap.
		claimButton.setPosition(getWidth() / 2f - claimButton.getWidth() / 2f - adButton.getWidth() / 2f - 15, 200);

		addActor(adButton);
		adButton.setPosition(claimButton.getX() + claimButton.getWidth() + 30, 200);

		claimButton.clearActions();
		claimButton.getColor().a = 0;
		claimButton.addAction(Actions.sequence(
			Actions.fadeIn(0.5f, Interpolation.pow2),
			Actions.run(this::enableCollect)
		));

		// Counts only the extra items the ad adds, for example 1000 x (3 - 1) = 2000; the long
		// cast drops any fraction.
		final long bonusAmount = (long) (docksController.getRewardAmount() * (docksController.getAdMultiplier() - 1f));

		adButton.clearActions();
		adButton.getColor().a = 0;
		adButton.setTitle(LocalizationKey.COMMON_MULTIPLIER, docksController.getAdMultiplier(), LocalizationKey.COMMON_ITEMS);

		// Transform with a centred origin lets the pulse below scale around the middle;
		// applyAdReward turns it off again.
		adButton.setTransform(true);
		adButton.setOrigin(Align.center);

		adButton.addAction(Actions.sequence(
			Actions.fadeIn(0.5f, Interpolation.pow2),
			Actions.run(() -> showMultiplierTooltip(bonusAmount)),
			Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.3f, Interpolation.pow2), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2)))
		));

	}

	private void animateRewardCells () {
		int index = 0;
		// index staggers the cells by 0.1 s each, so the third cell starts at 0.2 s.
		for (ObjectIntMap.Entry<String> rewardEntry : materialRewards) {
			if(!cellsByMaterial.containsKey(rewardEntry.key)) {
				cellsByMaterial.put(rewardEntry.key, new MaterialRewardCell());
			}

			final MaterialRewardCell cell = cellsByMaterial.get(rewardEntry.key);
			cell.setReward(GameApp.getServices().getGameData().getMaterialByID(rewardEntry.key), rewardEntry.value);

			rewardsTable.add(cell);

			cell.clearActions();
			cell.setTransform(true);

			// Layout is run first so the cell has its real size before its centre is used as the
			// origin.
			rewardsTable.layout();

			cell.setOrigin(cell.getWidth() / 2f, cell.getHeight() / 2f);
			// With x scale 0 and y scale 1, each cell grows sideways out of its own centre.
			cell.setScale(0, 1);
			cell.addAction(Actions.sequence(
				Actions.delay(index * 0.1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						GameApp.getServices().getAudio().postGlobalEvent(2513786880l);

					}
				}),
				Actions.scaleTo(1f, 1f, 0.15f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// Turns transform off once the cell is at full scale.
						cell.setTransform(false);
					}
				})
			));
			index++;
		}
	}

	@Override
	public void hide () {
		super.hide();

		// Each reward gets its own start point, shifted randomly in x from the centre.
		Vector2 reusable = new Vector2(getWidth() / 2f, getHeight() / 2f);

		claimButton.remove();
		adButton.remove();
		// Emptied so the next showRewards can add the cached cells again without duplicates.
		rewardsTable.clearChildren();

		for (ObjectIntMap.Entry<String> rewardEntry : materialRewards) {
			// Each flight starts at the dialog centre, shifted by a random x in -400..400.
			Vector2 start = new Vector2(reusable.x + MathUtils.random(-400,400), reusable.y);

			GameApp.getServices().getEffectsManager().flyMaterial(start, rewardEntry.key, rewardEntry.value);
		}

		// showRewards keeps the caller's map itself rather than a copy, so this clears that same
		// map.
		materialRewards.clear();
	}

	public void showRewards (ObjectIntMap<String> rewards, DocksLineBuildingController docksController) {
		super.show();

		glowEffect.setPosition(getWidth() / 2f, getHeight() / 2f);
		glowEffect.show(0);
		addActor(glowEffect);

		// The map is stored by reference; hide later clears it.
		this.materialRewards = rewards;
		this.docksController = docksController;

		collectReady = false;

		// The 200 px box is centred with a centred origin and starts invisible at scale 0.
		expressBox.setSize(200, 200);
		expressBox.setPosition(getWidth() / 2f - expressBox.getWidth() / 2f, getHeight() / 2f - expressBox.getHeight() / 2f);
		expressBox.setOrigin(Align.center);
		expressBox.setScale(0);
		expressBox.getColor().a = 0;
		addActor(expressBox);

		expressBox.clearActions();
		// Undoes the dimming and disabled touch that applyAdReward left from an earlier showing.
		adButton.getColor().a = 1;
		adButton.setTouchable(Touchable.enabled);
		// Timeline: the box swings to 2x by 0.55 s, the buttons start at 0.9 s, and the box bursts
		// to 7x while fading and is removed about 0.25 s later. The claim fade of 0.5 s sets
		// collectReady at about 1.4 s.
		expressBox.addAction(Actions.sequence(
			Actions.parallel(Actions.fadeIn(0.15f), Actions.scaleTo(2, 2, 0.55f, Interpolation.swingOut)),
			Actions.delay(0.35f),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					animateButtons();
				}
			}),
			Actions.parallel(Actions.scaleTo(7, 7, 0.25f), Actions.fadeOut(0.2f)),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					expressBox.remove();
				}
			})
		));
	}

	private void showMultiplierTooltip (long itemAmount) {
		GameApp.getServices().getTooltipManager().showMultipliedItemsAmountTooltip(adButton,NumberFormatter.formatAuto(itemAmount));
	}

	/**
	 * A reward card with a material title, an icon on a dark squircle and an amount. It keeps the
	 * base amount so the multiplied view can be derived from it.
	 */
	static class MaterialRewardCell extends TimedBackgroundGroup {
		private Table iconContainer;
		private Image iconImage;
		protected final WrappingLabel amountLabel;
		private WrappingLabel titleLabel;
		private int amount;

		public MaterialRewardCell () {
			setPrefSize(286, 395);
			top();

			setBackground(SpriteFactory.getDrawable("ui-recipe-background"));

			titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
			titleLabel.setAlignment(Align.center);
			titleLabel.setWrap(true);

			add(titleLabel).padTop(21).width(250).height(50).row();

			iconContainer = new TimedBackgroundGroup();
			iconContainer.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_30, NamedColor.BLACK));
			add(iconContainer).padTop(30).row();

			iconImage = new Image();
			iconImage.setScaling(Scaling.fit);

			iconContainer.add(iconImage).size(168).pad(5);

			amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
			amountLabel.setAlignment(Align.center);

			add(amountLabel).growX().padTop(10);
		}

		public void setReward (MaterialData material, int amount) {
			// Stored so setMultipliedReward multiplies the base amount; repeated calls do not
			// compound.
			this.amount = amount;

			titleLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, material.getId()));
			iconImage.setDrawable(MaterialIconCache.getIcon(material));

			amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
			amountLabel.setColor(Palette.WHITE.getColor());
		}

		public void setMultipliedReward (MaterialData material, float multiplier) {
			titleLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, material.getId()));
			iconImage.setDrawable(MaterialIconCache.getIcon(material));

			// The long cast truncates, for example 7 x 1.5 = 10.5 shows as 10; dark slate gray
			// marks the multiplied amount, in contrast to white for the base.
			amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto((long) (amount * multiplier)));
			amountLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());
		}


	}
}
