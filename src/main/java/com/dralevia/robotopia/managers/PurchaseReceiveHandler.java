/*
 * Grants what the player bought when the store reports a purchase, choosing what to grant by
 * product id. onPurchase first requests a server save, then tries each product kind in a fixed
 * order: no-ads offer, piggy bank, purchasable video-ad reward, crystal pack, shop offer, weekly
 * offer, LTE offer. It returns after the first match, so an id matched by an earlier branch never
 * reaches a later one. Most branches add the goods to player data, force a save, show a success
 * toast and fly currency or master icons from a screen position. A purchase-approved event marks
 * the save manager's payer flag.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.gamedata.ShopCrystalPacksData;
import com.dralevia.robotopia.data.gamedata.VideoAdRewardBundleData;
import com.dralevia.robotopia.data.gamedata.WeeklyOfferData;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.rewardData.IPurchasableReward;
import com.dralevia.robotopia.events.CascadeVideoAdWatchEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.NoAdsOfferBuyEvent;
import com.dralevia.robotopia.events.PurchaseReceivedEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.PurchaseApprovedEvent;
import com.dralevia.robotopia.lte.kansas.ui.menu.LTEShopPage;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.ui.menu.pages.ShopPage;

import app.platform.GameApp;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.math.Vector2;

public class PurchaseReceiveHandler implements IObserver {

	/**
	 * Scratch vector reused when converting a gem pack's centre to stage coordinates in the
	 * crystal-pack branch.
	 */
	private final Vector2 tempPosition;

	public PurchaseReceiveHandler () {
		EventManager.getInstance().registerObserver(this);

		this.tempPosition = new Vector2(0f, 0f);
	}

	/**
	 * The checks run in order and the first match wins. For example, "x.crystalpack.offer" gives
	 * gems, "x.offer.starterpack" gives offerstarterpack and "x.offer" gives offer. A sku
	 * containing cascade but none of the earlier words gives cascade, and anything else gives
	 * bundle.
	 */
	public static String getSkuGroupParamValue (String sku) {
		String value = "cascade";
		if(sku.contains("crystalpack")) {
			value = "gems";
		} else if(sku.contains("offer")) {
			if(sku.contains("starterpack")) {
				value = "offer" + "starterpack";
			} else {
				value = "offer";
			}
		} else if(!sku.contains("cascade")) {
			value = "bundle";
		}

		return value;
	}

	@EventHandler
	public void onPurchase (PurchaseReceivedEvent event) {
		final SaveDataManager saveDataManager = GameApp.getServices().getSaveManager();
		// Runs for every product id, including ids that match none of the branches below.
		saveDataManager.saveToServer(true);
		if(event.getProductID().equals("robotopia.basic.vipoffer")) {
			GameApp.getServices().getPlayerData().buyNoAdsOffer();

			// The no-ads purchase also grants 100 crystals, with the vip_offer origin.
			GameApp.getServices().getPlayerData().addCrystals(100, OriginType.shop, Origin.vip_offer);

			EventManager.quickFire(NoAdsOfferBuyEvent.class);
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();

			final BaseDialog dialog = GameApp.getServices().getDialogManager().removeAdsDialog();
			// Hides the remove-ads dialog only if it is still on screen.
			if(dialog.isShown()) {
				dialog.hide();
			}
			GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL);
			return;
		}

		OriginType originType;
		// The event carries the origin as a string; a name that is not an OriginType constant
		// falls back to shop.
		try {
			originType = OriginType.valueOf(event.getOriginType());
		} catch (IllegalArgumentException e) {
			originType = OriginType.shop;
		}
		if(event.getProductID().equals("robotopia.basic.piggy_bank")) {
			// The amount is read before the vault is reset to zero, and this captured value is
			// what the toast callback flies. Reading it inside the callback would give 0.
			final int vaultAmount = GameApp.getServices().getPlayerData().getVaultAmount();
			GameApp.getServices().getPlayerData().addCrystals(vaultAmount, originType, Origin.money_purchase);
			GameApp.getServices().getPlayerData().addCurrentVaultIndex();
			GameApp.getServices().getPlayerData().setVaultAmount(0);
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();

			if(GameApp.getServices().getHud().hasOpenPopup()) {
				GameApp.getServices().getHud().closePopup();
			}
			// Crystals fly from the centre of the UI stage when the toast callback runs.
			GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL, () -> {
				Vector2 position = new Vector2(GameApp.getServices().getGameScreen().getUiStage().getWidth()/2f, GameApp.getServices().getGameScreen().getUiStage().getHeight()/2f);

				GameApp.getServices().getEffectsManager().flyCrystals(position, vaultAmount);
			});

			return;
		}

		// look for a purchasable video ad reward with this sku
		for (VideoAdRewardBundleData bundleData : GameApp.getServices().getGameData().getVideoAdRewardBundleDataArray()){
			for (AbstractRewardData rewardData : bundleData.getRewardDataArray()) {
				if ((rewardData instanceof IPurchasableReward) && event.getProductID().equals(((IPurchasableReward)rewardData).getSku())) {
					// if it's videoadrewardbundle, then claim its widget
					try {
						GameApp.getServices().getHud().getRewardWidgets().getWidgetByReward(rewardData).claim();
						return;

					} catch (Exception e) {
						// Any exception from finding or claiming the HUD widget lands here. The
						// reward is then granted directly: the cascade claim index advances, the
						// reward is applied with the parsed origin, and a CascadeVideoAdWatchEvent
						// is fired.
						GameApp.getServices().getPlayerData().increaseCascadeAdRewardClaimIndex();
						rewardData.reward(originType, Origin.money_purchase);

						GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL);
						EventManager.quickFire(CascadeVideoAdWatchEvent.class);


						GameApp.getServices().getSaveManager().save();
						// This branch passes false to forceSave, while the other branches call it
						// with no argument.
						GameApp.getServices().getSaveManager().forceSave(false);

						return;
					}
				}
			}
		}

		ShopCrystalPacksData shopCrystalPackData = GameApp.getServices().getGameData().getCrystalPackDataByID(event.getProductID());
		if(shopCrystalPackData != null) {
			GameApp.getServices().getPlayerData().addCrystals(shopCrystalPackData.getAmount(), originType, Origin.money_purchase);

			GameMode gameMode = GameApp.getServices().getNavigationManager().getGameMode();

			// The gem pack actor is looked up on the shop page for the current game mode; in any
			// other mode it stays null and only a plain toast is shown.
			Actor gemPack = null;
			if (gameMode == GameMode.GAME) {
				gemPack = GameApp.getServices().getMenu().getShopPage().getGemPackById(event.getProductID());
			} else if (gameMode == GameMode.LTE) {
				gemPack = GameApp.getLteState().getLteUi().getShopPage().getGemPackById(event.getProductID());
			}
			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();

			boolean hasOpenShop = false;
			// Counts as an open shop if either the main menu or the LTE UI is on its shop page;
			// both are checked whatever the current mode is.
			if (GameApp.getServices().getMenu().getCurrentPage() instanceof ShopPage || GameApp.getLteState().getLteUi().getCurrentPage() instanceof LTEShopPage) {
				hasOpenShop = true;
			}

			if((gemPack != null) && hasOpenShop) {
				// localToStageCoordinates writes its result into the vector it is given and
				// returns that vector, so position2D is the same object as tempPosition.
				this.tempPosition.set(gemPack.getWidth()/2f, gemPack.getHeight()/2f);
				final Vector2 position2D = gemPack.localToStageCoordinates(this.tempPosition);
				GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL, () -> {

					GameApp.getServices().getEffectsManager().flyCrystals(position2D, shopCrystalPackData.getAmount());
				});
			} else {
				GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL);
			}

			// If the gem popup is open, it is hidden and a further toast flies the crystals from
			// the popup's centre.
			if(GameApp.getServices().getHud().getGemPopup().isShown()) {
				GameApp.getServices().getHud().getGemPopup().hide();
				GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL, () -> {

					Vector2 position = new Vector2(GameApp.getServices().getHud().getGemPopup().getWidth()/2f, GameApp.getServices().getHud().getGemPopup().getHeight()/2f);
					final Vector2 stagePosition = GameApp.getServices().getHud().getGemPopup().localToStageCoordinates(position);

					GameApp.getServices().getEffectsManager().flyCrystals(stagePosition, shopCrystalPackData.getAmount());
				});
			}
			return;
		}

		// The offer is granted through the shop manager; the effects below take their amounts from
		// the offer's bundle data.
		OfferData offerData = GameApp.getServices().getGameData().getOfferDataDataByProductID(event.getProductID());

		if(offerData != null) {
			GameApp.getServices().getShopManager().purchaseOffer(offerData);

			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();

			// Effects start at the shop page's centre; for example, a page at x 0 with width 720
			// gives x 360. If the special offer dialog is showing, its centre is used instead and
			// the dialog is hidden.
			Vector2 position = new Vector2();
			position.x = GameApp.getServices().getMenu().getShopPage().getX() + GameApp.getServices().getMenu().getShopPage().getWidth()/2f;
			position.y = GameApp.getServices().getMenu().getShopPage().getY() + GameApp.getServices().getMenu().getShopPage().getHeight()/2f;

			if(GameApp.getServices().getDialogManager().specialOfferDialog().isShown()) {
				position.x = GameApp.getServices().getDialogManager().specialOfferDialog().getX() + GameApp.getServices().getDialogManager().specialOfferDialog().getWidth()/2f;
				position.y = GameApp.getServices().getDialogManager().specialOfferDialog().getY() + GameApp.getServices().getDialogManager().specialOfferDialog().getHeight()/2f;

				GameApp.getServices().getDialogManager().specialOfferDialog().hide();
			}

			if(offerData.getBundleData().hasCoins()) {
				GameApp.getServices().getEffectsManager().flyCoins(position, offerData.getBundleData().getCoins());
			}

			if(offerData.getBundleData().hasCrystals()) {
				GameApp.getServices().getEffectsManager().flyCrystals(position, offerData.getBundleData().getCrystals());
			}
			if (offerData.getBundleData().hasMasters()) {
				// One flying master per entry, passing the entry's key and value straight through.
				for (ObjectMap.Entry<String, Integer> entry: offerData.getBundleData().getMasters()) {
					GameApp.getServices().getEffectsManager().flyMaster(position, entry.key, entry.value);
				}
			}

			GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL);

			return;
		}

		WeeklyOfferData weeklyOfferData = GameApp.getServices().getGameData().getWeeklyOfferDataDataByProductID(event.getProductID());
		if(weeklyOfferData != null) {
			Vector2 position2D = new Vector2(
					GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2f,
					GameApp.getServices().getGameScreen().getUiStage().getHeight() / 2f);
			// The bundle is added with the origin fixed to shop, not the parsed origin type.
			GameApp.getServices().getPlayerData().addBundle(weeklyOfferData.getBundleData(), OriginType.shop, "weekly_offer");

			ShopCardPackData cardPackData = weeklyOfferData.getBundleData().getCardPackData();

			if (cardPackData != null) {
				// Card-pack rewards are given to the player here, and the returned queue is what
				// the HUD displays from the stage centre.
				ObjectIntMap<String> rewardQueue = GameApp.getServices().getPlayerData().givePlayerCardPackRewards(cardPackData, OriginType.shop, cardPackData.getId());
				GameApp.getServices().getHud().showCardPackRewards(rewardQueue, cardPackData, position2D);
			}

			if(weeklyOfferData.getBundleData().hasTokens()) {
				GameApp.getServices().getEffectsManager().flyTokens(position2D, weeklyOfferData.getBundleData().getTokens());
			}
			if(weeklyOfferData.getBundleData().hasCrystals()) {
				GameApp.getServices().getEffectsManager().flyCrystals(position2D, weeklyOfferData.getBundleData().getCrystals());
			}

			GameApp.getServices().getMenu().getShopPage().getShopOffersItem().refreshOffers();

			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();

			return;
		}

		// Matches only when LTE user data exists and the id equals the LTE offer's product id. An
		// id that matches nothing above or here gets only the server save from the start of the
		// method.
		if (GameApp.getLteState().getLteManager().getLteUserData() != null && event.getProductID().equals(GameApp.getLteState().getGameData().getOfferProductID())) {

			Vector2 position = new Vector2();
			position.x = GameApp.getServices().getGameScreen().getUiStage().getWidth()/2f;
			position.y = GameApp.getServices().getGameScreen().getUiStage().getHeight()/2f;

			if(GameApp.getLteState().getGameData().getOfferBundle().hasCrystals()) {
				int crystals = GameApp.getLteState().getGameData().getOfferBundle().getCrystals();
				GameApp.getServices().getPlayerData().addCrystals(crystals, originType, Origin.money_purchase);

				GameApp.getServices().getEffectsManager().flyCrystals(position, crystals);
			}
			if (GameApp.getLteState().getGameData().getOfferBundle().hasMasters()) {
				for (ObjectMap.Entry<String, Integer> entry : GameApp.getLteState().getGameData().getOfferBundle().getMasters()) {
					// Each master is added to the LTE manager once per entry, while the fly effect
					// is passed the entry's value.
					GameApp.getLteState().getLteManager().addMaster(entry.key);

					GameApp.getServices().getEffectsManager().flyMasterInstant(position, entry.key, entry.value);
				}
			}
			GameApp.getServices().getDialogManager().lteOfferDialog().hide();
			GameApp.getServices().getHud().showToast(LocalizationKey.PURCHASE_SUCCESSFUL);
			return;
		}

	}

	@EventHandler
	public void onPurchaseApproved (PurchaseApprovedEvent event) {
		// Only sets the payer flag; the goods themselves are granted in onPurchase.
		GameApp.getServices().getSaveManager().setPayer(true);
	}
}
