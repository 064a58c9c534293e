/*
 * Decides when to show shop offer popups and the no-ads purchase dialog, and remembers which ones
 * it has already shown. The constructor registers the object with the event manager and fills the
 * lookup tables. After that, shop-page opens and rewarded-video views are routed into
 * showNoAdsDialog, and the public show methods for the crafting, makery and mine-area offers open
 * single offer popups. Every show path checks shownOffersList and then appends to it, so each
 * offer id or offer code is shown at most once per instance. Offer widgets are looked up by id in
 * the shop page's offers map and passed to the HUD with a title from offerTitleMap.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.events.appsflyer.OfferShowEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.menu.pages.ShopPage;

import app.platform.GameApp;

import app.shop.OfferWidget;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.MathUtils;

public class OfferPopupManager implements IObserver {
	/**
	 * Maps a mine area id to the shop offer id promoted for it; an area id with no entry makes
	 * showMineAreaOfferPopup return false.
	 */
	private final ObjectMap<String, String> mineAreaOfferMap = new ObjectMap<>();

	private final ObjectMap<String, LocalizationKey> offerTitleMap = new ObjectMap<>();
	/**
	 * Offer ids and no-ads offer codes already shown by this instance. It is searched with equals
	 * and only ever appended to, so once an id is recorded, no later call can show it again.
	 */
	private final Array<String> shownOffersList = new Array<>();

	/**
	 * Video ad goals that can trigger the no-ads dialog at all; any other goal is ignored.
	 */
	private final ObjectSet<VideoAdViewEvent.Goal> noAdsShowConditionGoalsSet = new ObjectSet<>();
	/**
	 * Second filter for goals in the set above: when the event carries a reward, that reward must
	 * be in the goal's entry here. Goals with no entry, such as get_daily_deal or the boost goals,
	 * trigger only when the reward is null.
	 */
	private final ObjectMap<VideoAdViewEvent.Goal, ObjectSet<VideoAdViewEvent.Reward>> noAdsShowAdditionalCheck = new ObjectMap<>();

	public OfferPopupManager () {
		EventManager.getInstance().registerObserver(this);
		initMineAreaOfferMap();
		initOfferTitlesMap();
		initNoAdsShowConditionGoals();
	}

	/**
	 * Falls back to the generic GET key for any offer id not put in initOfferTitlesMap.
	 */
	private LocalizationKey getOfferTitle (String offerId) {
		if (offerTitleMap.containsKey(offerId)) {
			return offerTitleMap.get(offerId);
		}

		return LocalizationKey.GET;
	}

	private void initMineAreaOfferMap () {
		mineAreaOfferMap.put("wood_mine_area", "wood_area_offer");
		mineAreaOfferMap.put("chemical_mine_area", "oil_area_offer");
		mineAreaOfferMap.put("food_mine_area", "chef_offer");
		mineAreaOfferMap.put("energy_mine_area", "electric_offer");
	}

	private void initNoAdsShowConditionGoals () {
		noAdsShowConditionGoalsSet.addAll(	VideoAdViewEvent.Goal.double_inner_building_income,
												VideoAdViewEvent.Goal.mini_offer,
												VideoAdViewEvent.Goal.reduce_office_time,
												VideoAdViewEvent.Goal.reduce_contract_time,
												VideoAdViewEvent.Goal.reduce_mine_deploy_time,
												VideoAdViewEvent.Goal.get_daily_deal,
												VideoAdViewEvent.Goal.cascade_reward_0,
												VideoAdViewEvent.Goal.cascade_reward_1,
												VideoAdViewEvent.Goal.cascade_reward_2,
												VideoAdViewEvent.Goal.cascade_reward_3,
												VideoAdViewEvent.Goal.cascade_reward_4,
												VideoAdViewEvent.Goal.boost_factory_a,
												VideoAdViewEvent.Goal.boost_factory_b,
												VideoAdViewEvent.Goal.boost_mining_building);

		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.double_inner_building_income, ObjectSet.with(VideoAdViewEvent.Reward.sc));

		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.mini_offer, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));

		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.reduce_office_time, ObjectSet.with(VideoAdViewEvent.Reward.reduce_time));
		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.reduce_contract_time, ObjectSet.with(VideoAdViewEvent.Reward.reduce_time));
		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.reduce_mine_deploy_time, ObjectSet.with(VideoAdViewEvent.Reward.reduce_time));

		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_0, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_1, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_2, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_3, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
		noAdsShowAdditionalCheck.put(VideoAdViewEvent.Goal.cascade_reward_4, ObjectSet.with(VideoAdViewEvent.Reward.sc, VideoAdViewEvent.Reward.hc));
	}

	private void initOfferTitlesMap () {
		offerTitleMap.put("wood_area_offer", LocalizationKey.OFFER_POPUP_TITLE_WOOD);
		offerTitleMap.put("policeman_offer", LocalizationKey.OFFER_POPUP_TITLE_POLICEMAN);
		offerTitleMap.put("oil_area_offer", LocalizationKey.OFFER_POPUP_TITLE_OIL);
		offerTitleMap.put("chef_offer", LocalizationKey.OFFER_POPUP_TITLE_FOOD);
		offerTitleMap.put("electric_offer", LocalizationKey.OFFER_POPUP_TITLE_ENERGY);
		offerTitleMap.put("fabric_mine_area", LocalizationKey.OFFER_POPUP_TITLE_FABRIC);
		offerTitleMap.put("makery_offer", LocalizationKey.MAKERY);
	}

	@EventHandler
	public void onShopMenuPageShowEvent (MenuPageShowEvent event) {
		if (event.getPage() instanceof ShopPage) {
			// MathUtils.random(5) returns an int from 0 to 5 inclusive, so only a roll of 5
			// passes, about one shop visit in six.
			if (MathUtils.random(5) > 4) {
				// Uses its own offer code, so this placement is tracked separately from the
				// video-ad placements that share the default code.
				showNoAdsDialog("shop_page_opened", "no_ads_offer_shop_page");
			}
		}
	}

	@EventHandler
	public void onVideoAdViewEvent (VideoAdViewEvent event) {
		if(GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
			return;
		}

		// Example: mini_offer with reward hc passes both the goal set and its extra set and shows
		// the dialog. reduce_office_time with reward sc passes the goal set but fails the extra
		// check. boost_factory_a shows only when the reward is null.
		if (!noAdsShowConditionGoalsSet.contains(event.getGoal())) {
			return;
		} else {
			// A null reward skips the additional check entirely.
			if(event.getReward() == null) {
				showNoAdsDialog(event.getGoal().name());
				return;
			}

			if (!noAdsShowAdditionalCheck.containsKey(event.getGoal())) {
				return;
			} else {
				if (noAdsShowAdditionalCheck.get(event.getGoal()).contains(event.getReward())) {
					showNoAdsDialog(event.getGoal().name());
				}
			}
		}
	}

	public boolean showCraftingOfferPopup () {
		if (shownOffersList.contains("policeman_offer", false)) return false;

		final OfferWidget offer = (OfferWidget)GameApp.getServices().getMenu().getShopPage().getOffersMap().get("policeman_offer");
		// If the offer is missing from the shop page's map, nothing is recorded, so a later call
		// can try again.
		if (offer == null) {
			return false;
		}
		GameApp.getServices().getHud().showOfferPopup(offer, getOfferTitle("policeman_offer"));
		// Recorded only after the popup is shown, so failed attempts don't use up the offer.
		shownOffersList.add("policeman_offer");
		return true;
	}

	public boolean showMakeryOfferPopup () {
		// Skipped while a game helper is ongoing; the offer is not marked as shown, so it can
		// still appear on a later call.
		if (GameApp.getServices().getGameHelperManager().hasOngoingHelper()) return false;

		if (shownOffersList.contains("makery_offer", false)) return false;

		final OfferWidget offer = (OfferWidget)GameApp.getServices().getMenu().getShopPage().getOffersMap().get("makery_offer");
		if (offer == null) {
			return false;
		}
		GameApp.getServices().getHud().showOfferPopup(offer, getOfferTitle("makery_offer"));
		shownOffersList.add("makery_offer");
		return true;
	}

	public boolean showMineAreaOfferPopup (String mineAreaId) {
		// Area ids without a mapped offer fall through to return false.
		if (mineAreaOfferMap.containsKey(mineAreaId)) {
			String areaOfferId = mineAreaOfferMap.get(mineAreaId);
			if (shownOffersList.contains(areaOfferId, false)) return false;

			final OfferWidget offer = (OfferWidget)GameApp.getServices().getMenu().getShopPage().getOffersMap().get(areaOfferId);
			if (offer == null) {
				return false;
			}
			GameApp.getServices().getHud().showOfferPopup(offer, getOfferTitle(areaOfferId));
			shownOffersList.add(areaOfferId);
			return true;
		}
		return false;
	}

	/**
	 * Every caller of this overload shares the code no_ads_offer, so whichever video-ad goal
	 * triggers first uses up the single showing for all goals.
	 */
	public void showNoAdsDialog (String placementName) {
		showNoAdsDialog(placementName, "no_ads_offer");
	}

	/**
	 * Shows the no-ads offer for the given placement after a short delay, at most once per offer code.
	 */
	public void showNoAdsDialog (String placementName, String offerCode) {
		// These gates run before the code is recorded. If the player already owns no-ads, is
		// outside GAME mode, or is below level 9, the code stays unused and the dialog can still
		// appear later.
		if(GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
			return;
		}

		if (GameApp.getServices().getNavigationManager().getGameMode() != GameMode.GAME) return;

		if (GameApp.getServices().getPlayerData().getLevel() < 9) return;

		if (shownOffersList.contains(offerCode, false)) return;
		shownOffersList.add(offerCode);

		// The analytics event is fired before the dialog opens; its product id is the one
		// PurchaseReceiveHandler.onPurchase treats as the no-ads purchase.
		OfferShowEvent event = EventManager.getInstance().obtainEvent(OfferShowEvent.class);
		event.setPlacement(placementName);
		event.setOfferParams("robotopia.basic.vipoffer", offerCode);
		EventManager.getInstance().fireEvent(event);
		GameApp.getServices().getDialogManager().showRemoveAds(offerCode);

		// UI stage input, navigation movement, and all UI elements and clickables are switched off
		// while the dialog opens; the timer task below turns all four back on after 0.75 seconds.
		GameApp.getServices().getGameScreen().getUiStage().disableInput();
		GameApp.getServices().getNavigationManager().setMoveDisabled(true);
		GameApp.getServices().getInteractionManager().disableAllUIElements();
		GameApp.getServices().getInteractionManager().disableAllClickables();

		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				GameApp.getServices().getGameScreen().getUiStage().enableInput();
				GameApp.getServices().getNavigationManager().setMoveDisabled(false);
				GameApp.getServices().getInteractionManager().enableAllUIElements();
				GameApp.getServices().getInteractionManager().enableAllClickables();

				// Tells the HUD the popup closed, passing the placement name, once input is
				// restored.
				GameApp.getServices().getHud().onOfferPopupClosed(placementName);
			}
		}, 0.75f);
	}

}
