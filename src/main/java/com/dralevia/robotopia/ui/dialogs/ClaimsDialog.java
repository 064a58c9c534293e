/*
 * Lists the player's pending reward claims as cards in a SelectableList, each claim a map that may
 * hold "coins" and "crystals" amounts. Pressing a card's claim button credits those amounts to
 * PlayerData and flies effects from the card. A second listener on the same button then shrinks
 * and fades the card, and removes the claim from PlayerData and from the list. The constructor
 * builds cards for the claims present at creation, and show adds cards for claims that have
 * arrived since.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.selectablelist.SelectableList;

import java.util.Locale;

public class ClaimsDialog extends BaseDialog implements AccountDialog {

	/**
	 * Keyed by the claim map itself, so containsKey in show and removeItem after the animation
	 * both match the same object that PlayerData returns.
	 */
	private final SelectableList<ObjectMap<String, Long>, ClaimCard> claimCards;

	public ClaimsDialog () {
		setPrefSize(1200, 1000);
		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		setCloseButtonOffset(65);
		addCloseBtn();

		Label title = LabelFactory.createFull(LocalizationKey.INBOX, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
		title.setAlignment(1);

		claimCards = new SelectableList<>();


		add(title).padTop(100).growX().row();
		add(claimCards).grow().pad(30, 80, 100, 80);

		for (ObjectMap<String, Long> claim : GameApp.getServices().getPlayerData().getClaims()) {

			final ClaimCard claimCard = new ClaimCard(claim);
			claimCard.clearActions();

			// ClaimCard overrides addListener, so this listener lands on the card's claim button
			// after the reward listener added in the card constructor; one press first credits the
			// reward and then starts the removal.
			claimCard.addListener(new ClickListener(){

				private void removeClaim (ClaimCard claimCard, final ObjectMap<String, Long> claim) {
					// Removal runs once the card has finished shrinking: the claim leaves
					// PlayerData first, then the list, and refresh lays out the remaining cards.
					claimCard.setTransform(false);
					GameApp.getServices().getPlayerData().removeFromClaims(claim);
					claimCards.removeItem(claim);

					claimCards.refresh();
				}

				@Override
				public void clicked (InputEvent event, float x, float y) {

					super.clicked(event, x, y);

					// A Group only draws its scale when transform is on, and origin 1 (center)
					// makes the card shrink toward its middle instead of its bottom-left corner.
					claimCard.setTransform(true);
					claimCard.setOrigin(1);

					ClaimsDialog.ClaimCard claimCard1 = claimCard;
					// The scale to 0.1 by 0.3 runs for 0.3 s while the fade starts after 0.2 s and
					// lasts 0.1 s, so both end at 0.3 s; the claim is removed 0.05 s later, about
					// 0.35 s after the press.
					claimCard.addAction(Actions.sequence(
						Actions.parallel(
							Actions.delay(0.2f, Actions.fadeOut(0.1f)),
							Actions.scaleTo(0.1f, 0.3f, 0.3f, Interpolation.swingIn)
						),
						Actions.delay(0.05f),
						Actions.run(() -> removeClaim(claimCard1, claim))
					));
				}
			});
			claimCards.addItem(claim, claimCard);
		}
	}

	@Override
	public void hide () {
		super.hide();
		// Recomputes the settings panel's notification count after closing, since claims may have
		// been taken while the dialog was open.
		GameApp.getServices().getDialogManager().settingsPanel().updateNotificationCount();
	}

	@Override
	public void show () {
		super.show();

		for (ObjectMap<String, Long> claim : GameApp.getServices().getPlayerData().getClaims()) {
			// Skipping claims already in the list keeps repeated show calls from adding a second
			// card for the same claim.
			if (!claimCards.containsKey(claim)) {
				final ClaimCard claimCard = new ClaimCard(claim);
				claimCard.clearActions();

				claimCard.addListener(new ClickListener(){

					private void removeClaim (ClaimCard claimCard, final ObjectMap<String, Long> claim) {
						claimCard.setTransform(false);
						GameApp.getServices().getPlayerData().removeFromClaims(claim);
						claimCards.removeItem(claim);

						claimCards.refresh();
					}

					@Override
					public void clicked (InputEvent event, float x, float y) {

						super.clicked(event, x, y);

						claimCard.setTransform(true);
						claimCard.setOrigin(1);

						ClaimCard claimCard1 = claimCard;
						// Same sequence as in the constructor but with a 0.2 s fade and a 0.4 s
						// scale, so here the claim is removed about 0.45 s after the press.
						claimCard.addAction(Actions.sequence(
							Actions.parallel(
								Actions.delay(0.2f, Actions.fadeOut(0.2f)),
								Actions.scaleTo(0.1f, 0.3f, 0.4f, Interpolation.swingIn)
							),
							Actions.delay(0.05f),
							Actions.run(() -> removeClaim(claimCard1, claim))
						));

					}
				});
				claimCards.addItem(claim, claimCard);
			}
		}

		claimCards.refresh();

	}

	/**
	 * One claim's coin and crystal rows beside a claim button; the amounts read here are exactly
	 * what the button credits.
	 */
	private static class ClaimCard extends TimedBackgroundGroup {

		/**
		 * Stays zero when the claim has no "crystals" entry, and then none of that currency is
		 * credited; the same holds for coins.
		 */
		private long crystals;

		private final LabeledButton claimButton;
		private long coins;

		public ClaimCard (ObjectMap<String, Long> claim) {
			crystals = 0L;
			coins = 0L;
			setPrefSize(1000, 250);

			setBackground(SpriteFactory.getDrawable("ui-tooltip-background"));

			claimButton = ButtonFactory.colorButton("ui-secondary-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, Palette.BONE);

			right().bottom();

			TimedBackgroundGroup textHolder = new TimedBackgroundGroup();
			textHolder.top();

			if (claim.containsKey("coins")) {
				Table coinsRow = new Table();

				Image coinsImage = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
				coins = claim.get("coins");
				// Amounts of 1e7 or more go through NumberFormatter.formatAuto; smaller ones get
				// US grouping, so 1234567 shows as "1,234,567".
				String textCoin = coins >= 1e7 ? NumberFormatter.formatAuto(coins)
					: String.format(Locale.US, "%,d", coins);
				Label label = LabelFactory.createFull(LocalizationKey.COMMON_TEXT,
					LabelFactory.FontSize.SIZE_60,
					GameResourceManager.FontType.BOLD,
					Palette.BONE,
					textCoin
				);

				coinsImage.setScaling(Scaling.fit);


				label.setAlignment(8);

				coinsRow.add(coinsImage).size(70).padRight(25).padLeft(30);
				coinsRow.add(label).growX();

				textHolder.add(coinsRow).grow();
			}

			if (claim.containsKey("crystals")) {
				Table crystalRow = new Table();

				Image gemImage = new Image(SpriteFactory.getDrawable("ui-gem-icon"));
				crystals = claim.get("crystals");

				// Crystals switch to the compact format at 100000, a lower threshold than coins;
				// 99999 still shows as "99,999".
				String textCrystal = crystals >= 100000 ? NumberFormatter.formatAuto(crystals)
					: String.format(Locale.US, "%,d", crystals);

				Label label = LabelFactory.createFull(LocalizationKey.COMMON_TEXT,
					LabelFactory.FontSize.SIZE_60,
					GameResourceManager.FontType.BOLD,
					Palette.BONE,
					textCrystal
				);

				gemImage.setScaling(Scaling.fit);


				label.setAlignment(8);

				crystalRow.add(gemImage).size(70).padRight(25).padLeft(30);
				crystalRow.add(label).growX();

				textHolder.row();
				textHolder.add(crystalRow).grow();
			}

			claimButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Disabling touch on the first press stops later presses from crediting the
					// claim again while the card animates away.
					claimButton.setTouchable(Touchable.disabled);

					PlayerData playerData = GameApp.getServices().getPlayerData();
					playerData.addCoins(coins, OriginType.support, Origin.compensation);
					GameApp.getServices().getPlayerData().addCrystals((int)crystals, OriginType.support, Origin.compensation);

					// Both effects start from the card's center in stage coordinates; with the
					// 1000 by 250 preferred size, that is the local point (500, 125).
					GameApp.getServices().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getPrefWidth() / 2, getPrefHeight() / 2)), coins);
					GameApp.getServices().getEffectsManager().flyCrystals(localToStageCoordinates(new Vector2(getPrefWidth() / 2, getPrefHeight() / 2)), (int) crystals);
				}
			});

			add(textHolder).grow().pad(20, 25, 20, 15);
			add(claimButton).size(180, 94).expandY().padRight(25).padBottom(25).bottom();
		}

		// listeners attached to the card go to its claim button
		@Override
		public boolean addListener (EventListener listener) {
			return claimButton.addListener(listener);
		}
	}
}
