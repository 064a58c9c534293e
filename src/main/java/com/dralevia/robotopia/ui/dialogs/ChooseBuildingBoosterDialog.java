/*
 * Lists building boosters and reports the one the player picks. show builds a BoosterWidget for a
 * booster id it has not seen before, or reuses the cached one. It hands each widget the caller's
 * callback and adds it to the content table. Each widget offers one way to take its booster: free,
 * a video ad, gems or tokens. A successful choice calls the callback with the booster id and hides
 * the dialog. Crystal and token change events re-check whether the player can afford each cached
 * widget.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.AbstractVideoAdWidget;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import app.ui.buttons.GemIconButton;
import app.ui.buttons.TokenIconButton;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TokensChangeEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;

import java.util.Iterator;

public class ChooseBuildingBoosterDialog extends BaseDialog implements AccountDialog, IObserver {

	/**
	 * Receives the id of the chosen booster, after any payment or ad has completed.
	 */
	public interface BoosterCallback {
		void onBoosterChosen (String boosterID);
	}

	private BoosterCallback dialogCallback;

	/**
	 * Widgets outlive a single show call and are keyed by booster id. A reused widget keeps the
	 * adGoal, prices and dialog it was built with.
	 */
	private ObjectMap<String, BoosterWidget> boosterWidgetCache = new ObjectMap<>();
	private VideoAdViewEvent.Goal adGoal;

	private WrappingLabel titleLabel;
	private com.badlogic.gdx.scenes.scene2d.ui.Table contentTable;

	public ChooseBuildingBoosterDialog () {

		EventManager.getInstance().registerObserver(this);

		setPrefSize(1280, 1180);
		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		top();

		titleLabel = LabelFactory.createWithSource(LocalizationKey.DIALOG_BOOSTER_TITLE, LabelFactory.FontSize.SIZE_60, Palette.WHITE);
		// Alignment value 1 is Align.center in libGDX.
		titleLabel.setAlignment(1);
		add(titleLabel).pad(20, 200, 20, 200).growX().row();

		contentTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
		add(contentTable).grow().pad(0, 113, 0, 113);

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	/**
	 * Refreshes every cached widget, including widgets that are not part of the current list.
	 */
	private void checkAvailability () {
		if (boosterWidgetCache.size == 0) {
			return;
		}

		Iterator<ObjectMap.Entry<String, BoosterWidget>> iterator = boosterWidgetCache.iterator();
		while (iterator.hasNext()) {
			ObjectMap.Entry<String, BoosterWidget> next = iterator.next();
			next.value.refreshAvailability();
		}

	}

	public void show (BoosterCallback callback, com.badlogic.gdx.utils.Array<BuildingBoosterData> boostersList, VideoAdViewEvent.Goal adGoal) {
		this.adGoal = adGoal;
		// Clearing first means only the boosters passed in this call are displayed.
		contentTable.clearChildren();

		for (BuildingBoosterData buildingBoosterData : boostersList) {
			if (!boosterWidgetCache.containsKey(buildingBoosterData.getId())) {
				BoosterWidget widget = new BoosterWidget(buildingBoosterData, adGoal, this);
				boosterWidgetCache.put(buildingBoosterData.getId(), widget);
			}

			BoosterWidget boosterWidgetByID = boosterWidgetCache.get(buildingBoosterData.getId());
			// The callback is replaced on every show, so a reused widget reports to the latest
			// caller. It is set before the dialog is shown, so no button can fire without one.
			boosterWidgetByID.setCallback(callback);
			contentTable.add(boosterWidgetByID).growX().padBottom(32).row();

			// Affordability is evaluated when the dialog opens, not only on later currency events.
			boosterWidgetByID.refreshAvailability();
			boosterWidgetByID.onShow();
		}

		this.dialogCallback = callback;

		GameApp.getServices().getTooltipManager().hideCurrentTooltip();

		super.show();
	}

	/**
	 * One booster row: title and duration on the left, then the multiplier label, then a single
	 * action button.
	 */
	public static class BoosterWidget extends SizedTable<BoosterWidget> {

		private final ActionButton freeButton;

		private final GemIconButton gemButton;
		private final TokenIconButton tokenButton;
		private BoosterCallback callback;

		/**
		 * Prices are read once, at construction.
		 */
		private final int gemPrice;
		private final int tokenPrice;

		public BoosterWidget (BuildingBoosterData buildingBoosterData, VideoAdViewEvent.Goal adGoal, BaseDialog dialog) {
			setPrefHeightOnly(195);
			setBackground(SpriteFactory.getDrawable("ui-warehouse-cash-machine-background"));

			WrappingLabel title = LabelFactory.createWithSource(buildingBoosterData.getTitleKey(), LabelFactory.FontSize.SIZE_40, Palette.DARK_SLATE_GRAY);

			WrappingLabel duration = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.DARK_SLATE_GRAY);
			duration.setTextSource(LocalizationKey.DIALOG_BOOSTER_DURATION, TimeFormatter.formatClockAlways(buildingBoosterData.getDuration(), true));

			// The multiplier label reads "x" followed by the value; a multiplier of 2 shows as
			// "x2".
			WrappingLabel multiplier = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.MEDIUM_SEA_GREEN, "x" + buildingBoosterData.getMultiplier());


			// All four buttons are created, but only the one chosen below is added to the row.
			AbstractVideoAdWidget videoAdBooster = ButtonFactory.freeButton();

			freeButton = ButtonFactory.iconButton(LocalizationKey.COMMON_FREE);

			gemButton = ButtonFactory.greenLabelButton(LocalizationKey.COMMON_BOOST);
			gemButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
			tokenButton = ButtonFactory.greenItemButton(LocalizationKey.COMMON_BOOST);
			tokenButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
			gemPrice = buildingBoosterData.getGemPrice();
			gemButton.setCoins(gemPrice);
			tokenPrice = buildingBoosterData.getTokenPrice();
			tokenButton.setCoins(tokenPrice);

			com.badlogic.gdx.scenes.scene2d.ui.Table titleTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
			titleTable.add(title).growX().row();
			titleTable.add(duration).padTop(20).growX();
			com.badlogic.gdx.scenes.scene2d.ui.Table multiplierTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
			multiplierTable.right();
			multiplierTable.add(multiplier).growX();

			com.badlogic.gdx.scenes.scene2d.ui.Table buttonsTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
			// These defaults apply to whichever single button is added: 343x145, with padding
			// around it.
			buttonsTable.defaults().size(343, 145).pad(27, 19.5f, 27, 29);

			// The first matching flag wins. If no flag is set, the row shows no button.
			if (buildingBoosterData.isFree()) {
				buttonsTable.add(freeButton);
			} else if (buildingBoosterData.isFreeWithVideoAd()) {
				buttonsTable.add(videoAdBooster);
			} else if (buildingBoosterData.isGem()) {
				buttonsTable.add(gemButton);
			} else if (buildingBoosterData.isToken()) {
				buttonsTable.add(tokenButton);
			}


			add(titleTable).grow();
			add(multiplierTable);
			add(buttonsTable);

			freeButton.setAction(() -> {
				chooseBooster(buildingBoosterData, dialog);
			});

			// Registers the completion action together with the ad goal when the widget is built.
			videoAdBooster.showAd(() -> {
				chooseBoosterAfterAd(buildingBoosterData, dialog);
			}, adGoal);

			gemButton.addListener(new ClickListener() {
				@Override
				public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

					// On success the crystals are spent, the callback runs, a sound plays, the
					// game is saved and force-saved, and the dialog hides. On failure the
					// not-enough-crystals dialog opens with the price, and this dialog stays open.
					if (GameApp.getServices().getPlayerData().canAffordCrystals(gemPrice)) {
						GameApp.getServices().getPlayerData().spendCrystals(gemPrice);
						callback.onBoosterChosen(buildingBoosterData.getId());
						GameApp.getServices().getAudio().postGlobalEvent(2362304130L);
						GameApp.getServices().getSaveManager().save();
						GameApp.getServices().getSaveManager().forceSave();
						dialog.hide();
					} else {
						GameApp.getServices().getDialogManager().showNotEnoughCrystals(gemPrice);
					}
				}
			});
			tokenButton.addListener(new ClickListener() {
				@Override
				public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
					if (GameApp.getServices().getPlayerData().canAffordTokens(tokenPrice)) {
						// Unlike the crystal path, spending tokens also passes the boost origin
						// and the booster id.
						GameApp.getServices().getPlayerData().spendTokens(tokenPrice, OriginType.boost, buildingBoosterData.getId());
						callback.onBoosterChosen(buildingBoosterData.getId());
						GameApp.getServices().getAudio().postGlobalEvent(2362304130L);
						GameApp.getServices().getSaveManager().save();
						GameApp.getServices().getSaveManager().forceSave();
						dialog.hide();
					} else {
						GameApp.getServices().getDialogManager().showMessage(LocalizationKey.NOT_ENOUGH_TOKENS);
					}
				}
			});


			// Registers the gem, video-ad and token buttons with the interaction manager.
			GameApp.getServices().getInteractionManager().registerClickableUIElement(gemButton);
			GameApp.getServices().getInteractionManager().registerClickableUIElement(videoAdBooster);
			GameApp.getServices().getInteractionManager().registerClickableUIElement(tokenButton);
		}

		private void chooseBooster (BuildingBoosterData buildingBoosterData, BaseDialog dialog) {
			callback.onBoosterChosen(buildingBoosterData.getId());
			GameApp.getServices().getAudio().postGlobalEvent(2362304130L);
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();
			dialog.hide();
		}

		/**
		 * Runs the timer manager's update before notifying the callback. Unlike chooseBooster, it
		 * makes no save-manager calls.
		 */
		private void chooseBoosterAfterAd (BuildingBoosterData buildingBoosterData, BaseDialog dialog) {
			GameApp.getServices().getTimerManager().update();
			callback.onBoosterChosen(buildingBoosterData.getId());
			GameApp.getServices().getAudio().postGlobalEvent(2362304130L);
			dialog.hide();
		}

		/**
		 * Only the gem and token buttons reflect affordability. The free and ad buttons are left
		 * unchanged.
		 */
		public void refreshAvailability () {
			gemButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(gemPrice));
			tokenButton.setAvailable(GameApp.getServices().getPlayerData().canAffordTokens(tokenPrice));
		}


		public void setCallback (BoosterCallback callback) {
			this.callback = callback;
		}

		public void onShow () {

		}

	}

	public BoosterWidget getBoosterWidgetByID (String ID) {
		// Returns null for an id that no show call has passed yet.
		return boosterWidgetCache.get(ID);
	}

	/**
	 * Any crystal or token change re-checks affordability across all cached widgets.
	 */
	@EventHandler
	public void onCrystalChange (CrystalsChangeEvent event) {
		checkAvailability();
	}
	@EventHandler
	public void onTokenChange (TokensChangeEvent event) {
		checkAvailability();
	}

}
