package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.gamedata.ShopCrystalPacksData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.MiniOfferManager;
import com.dralevia.robotopia.ui.menu.shop.FreeCoinsAdWidget;
import com.dralevia.robotopia.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.robotopia.ui.widgets.shop.cards.CardPackWidget;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


import app.ads.AbstractVideoAdWidget;
import app.ads.AdRewardDialog;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;
import standin.billing.UnpaidStore;

/** The whole game runs headless (a GL that does nothing and reports success) up to its game screen; the shop's crystal pack is bought. */
public class ShopPurchaseTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	static HeadlessApplication app;

	/** A store that approves every purchase, as a paid store would: set only here. */
	static class PaidStore extends UnpaidStore {
		@Override
		public void purchase(String productId, OriginType origin) {
			purchaseApproved(productId, origin.name(), 0.99f);
		}
	}

	/** The second of the level up that starts the level 8 offer. */
	static long levelUpSecond;

	@BeforeClass
	public static void startGame() throws Exception {
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			// a player past the tutorial at level 7: level 8 opens the shop and starts a level offer
			GameApp.getServices().getSaveManager().getSaveData().level = 7;
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
			GameApp.getServices().getPlayerData().addBaseBuilding("station_building");
		});
		onGame(() -> {
			levelUpSecond = System.currentTimeMillis() / 1000;
			GameApp.getServices().getPlayerData().levelUp();
			GameApp.getServices().getMenu().openShopGems();
			return null;
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/** Taps the shop's first priced crystal pack with the given store; returns the crystals gained. */
	static int buyCrystalPack(UnpaidStore store, ShopCrystalPacksData[] pack) throws Exception {
		return onGame(() -> {
			GameApp.getServices().setStoreManager(store);
			for (ShopCrystalPacksData data : GameApp.getServices().getGameData().getShopCrystalPacksDataList()) if (data.getPrice() > 0 && pack[0] == null) pack[0] = data;
			int before = GameApp.getServices().getPlayerData().getCrystals();
			for (EventListener l : GameApp.getServices().getMenu().getShopPage().getGemPackById(pack[0].getProductID()).getListeners())
				if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
			return GameApp.getServices().getPlayerData().getCrystals() - before;
		});
	}

	@Test
	public void paidCrystalPackGrantsItsCrystals() throws Exception {
		ShopCrystalPacksData[] pack = new ShopCrystalPacksData[1];
		int gained = buyCrystalPack(new PaidStore(), pack);
		assertEquals(pack[0].getAmount(), gained);
		assertTrue(onGame(() -> GameApp.getServices().getSaveManager().isPayer()));
	}

	@Test
	public void unpaidAnswerGrantsNothing() throws Exception {
		UnpaidStore store = new UnpaidStore();
		assertEquals(0, buyCrystalPack(store, new ShopCrystalPacksData[1]));
		assertEquals(1, store.getDeclinedPurchases().size());
	}

	/** The shop's free coins: the ad stand-in reports the video watched and the widget's reward runs. */
	@Test
	public void freeCoinsVideoGrantsLevelCoins() throws Exception {
		long before = onGame(() -> {
			long coins = GameApp.getServices().getPlayerData().getCoins();
			Array<Actor> actors = new Array<>(new Actor[] {GameApp.getServices().getMenu().getShopPage()});
			for (int i = 0; i < actors.size; i++) {
				if (actors.get(i) instanceof Group) actors.addAll(((Group) actors.get(i)).getChildren());
				if (actors.get(i) instanceof FreeCoinsAdWidget) for (EventListener l : actors.get(i).getListeners())
					if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
			}
			return coins;
		});
		long gained = onGame(() -> GameApp.getServices().getPlayerData().getCoins() - before);
		assertTrue(gained > 0);
		assertEquals(gained, (long) onGame(() -> GameApp.getServices().getPlayerData().getLevelCoinsAmount()));
	}

	/** At level 8 the shop's cheapest coin pack for crystals gives coins in scale with the level: fewer than ten level-ups pay. */
	@Test
	public void coinPackGivesCoinsInScaleWithTheLevel() throws Exception {
		long gained = onGame(() -> {
			PlayerData player = GameApp.getServices().getPlayerData();
			player.addCrystals(10, OriginType.shop, Origin.money_purchase);
			long coins = player.getCoins();
			OfferRewardsTest.tap(OfferRewardsTest.find(GameApp.getServices().getMenu().getShopPage(), ShopCoinPackWidget.class));
			OfferRewardsTest.tap(UiPlumbingTest.button(GameApp.getServices().getDialogManager().currentDialog(), LocalizationKey.COMMON_YES));
			return player.getCoins() - coins;
		});
		assertTrue(gained > 0);
		assertTrue(gained + " coins", gained < 10 * onGame(() -> GameApp.getServices().getGameData().getRewardByLevel(GameApp.getServices().getPlayerData().getLevel()).getCoins()));
	}

	/** The shop's card pack opens its dialog, which names its counts: 4 cards, at least 1 rare. */
	@Test
	public void cardPackDialogShowsItsCardCounts() throws Exception {
		String texts = onGame(() -> {
			OfferRewardsTest.tap(OfferRewardsTest.find(GameApp.getServices().getMenu().getShopPage(), CardPackWidget.class));
			StringBuilder shown = new StringBuilder();
			for (Actor a : OfferRewardsTest.tree(GameApp.getServices().getDialogManager().currentDialog()))
				if (a instanceof WrappingLabel && ((WrappingLabel) a).getTextSource().name().startsWith("X_CARDS")) shown.append(((WrappingLabel) a).getText()).append('|');
			GameApp.getServices().getDialogManager().currentDialog().hide();
			return shown.toString();
		});
		assertTrue(texts, texts.contains("4 cards|") && texts.contains("1 cards rare|"));
	}

	/** The level 8 offer starts with the level for its data's duration, shows in the shop's offers, and leaves both when its timer runs out, not before. */
	@Test
	public void levelOfferExpiresWithItsTimer() throws Exception {
		String key = GameApp.getServices().getShopManager().getOfferTimeKey("starter_pack_2");
		assertTrue(onGame(() -> GameApp.getServices().getPlayerData().getActiveOffers().containsKey("starter_pack_2")));
		assertTrue(onGame(() -> GameApp.getServices().getMenu().getShopPage().getShopOffersItem().getOfferCount()) == 1);
		long end = onGame(() -> GameApp.getServices().getPlayerData().getTimers().get(key));
		assertEquals(GameApp.getServices().getGameData().getOfferDataByID("starter_pack_2").getDuration(), end - levelUpSecond, 1);
		// an hour left: the timer counts down a second and the offer stays; then it runs out
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(key, 3600); return null; });
		await(() -> GameApp.getServices().getTimerManager().getTimeLeft(key) < 3600);
		assertTrue(onGame(() -> GameApp.getServices().getPlayerData().getActiveOffers().containsKey("starter_pack_2")));
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(key, 0); return null; });
		await(() -> !GameApp.getServices().getPlayerData().getActiveOffers().containsKey("starter_pack_2"));
		assertEquals(0, (int) onGame(() -> GameApp.getServices().getMenu().getShopPage().getShopOffersItem().getOfferCount()));
	}

	/** A station line's reward dialog draws, and its ad (through the ad stand-in) adds the reward times the line's multiplier less one. */
	@Test
	public void stationLineAdAddsTheMultipliedReward() throws Exception {
		StationLineController line = onGame(() -> GameApp.getServices().getStationBuildingController().getStationLines().get(0));
		long before = onGame(() -> {
			GameApp.getServices().getDialogManager().showContractReward(line, () -> {});
			return GameApp.getServices().getPlayerData().getCoins();
		});
		await(() -> GameApp.getServices().getDialogManager().currentDialog() instanceof AdRewardDialog && UiPlumbingTest.dialogCameIn());
		onGame(() -> { for (Actor a : OfferRewardsTest.tree(GameApp.getServices().getDialogManager().getFullscreen(AdRewardDialog.class))) if (a instanceof AbstractVideoAdWidget) OfferRewardsTest.tap(a); return null; });
		long gained = onGame(() -> GameApp.getServices().getPlayerData().getCoins()) - before;
		assertEquals((long) (line.getReward() * (line.getAdMultiplier() - 1f)), gained);
		onGame(() -> { GameApp.getServices().getDialogManager().getFullscreen(AdRewardDialog.class).hide(); return null; });
	}

	/** From level 9 the no-ads popup opens the no-ads offer. */
	@Test
	public void noAdsPopupOpensTheNoAdsOffer() throws Exception {
		assertTrue(onGame(() -> {
			GameApp.getServices().getPlayerData().levelUp();
			GameApp.getServices().getOfferPopupManager().showNoAdsDialog("get_daily_deal");
			return GameApp.getServices().getDialogManager().removeAdsDialog().isShown();
		}));
	}

	/**
	 * When the schedule timer runs out a mini offer's card joins the HUD for its display time; when that runs out, not before, the
	 * card leaves and the offer's cooldown starts. The next offer's card opens its dialog, which claims it: the dialog closes, the
	 * offer's display time ends and its cooldown starts.
	 */
	@Test
	public void miniOfferShowsForItsTimeAndItsDialogClaimsIt() throws Exception {
		String schedule = MiniOfferManager.MINI_OFFER_SCHEDULE_NEW_TIMER_KEY;
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(schedule, 0); return null; });
		MiniOffer offer = await(ShopPurchaseTest::shownMiniOffer);
		assertNotNull(offer);
		long end = onGame(() -> GameApp.getServices().getPlayerData().getTimers().get(offer.getTrackingKey()));
		assertEquals(offer.getDisplayTime(), end - System.currentTimeMillis() / 1000, 3);
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(offer.getTrackingKey(), 3600); return null; });
		await(() -> GameApp.getServices().getTimerManager().getTimeLeft(offer.getTrackingKey()) < 3600);
		assertTrue(onGame(() -> GameApp.getServices().getHud().getCalvaRoContainer().getChildren().contains(offer.getWidget(), true)));
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(offer.getTrackingKey(), 0); return null; });
		await(() -> !GameApp.getServices().getTimerManager().contains(offer.getTrackingKey()));
		// the headless frames carry no time, so the card's slide out is played here
		assertFalse(onGame(() -> {
			for (int frame = 0; frame < 3; frame++) GameApp.getServices().getHud().getCalvaRoContainer().act(0.25f);
			return GameApp.getServices().getHud().getCalvaRoContainer().getChildren().contains(offer.getWidget(), true);
		}));
		assertFalse(onGame(() -> GameApp.getServices().getTimerManager().contains(offer.getTrackingKey())));
		assertEquals(offer.getDurationSeconds(), onGame(() -> GameApp.getServices().getTimerManager().getTimeLeft(offer.getAnalyticsKey())), 3);

		// the next offer's card opens its dialog; its button (free, video through the ad stand-in, or crystals) claims it
		onGame(() -> { GameApp.getServices().getTimerManager().rescheduleTimer(schedule, 0); return null; });
		await(ShopPurchaseTest::shownMiniOffer);
		MiniOffer next = onGame(() -> {
			GameApp.getServices().getPlayerData().addCrystals(100, OriginType.shop, com.dralevia.robotopia.events.analytics.Origin.money_purchase);
			OfferRewardsTest.tap(shownMiniOffer().getWidget());
			return shownMiniOffer();
		});
		assertTrue(onGame(() -> next.getDialog().isShown()));
		onGame(() -> {
			for (Actor a : OfferRewardsTest.tree(next.getDialog())) if (a instanceof AbstractVideoAdWidget || a instanceof com.dralevia.robotopia.ui.buttons.ActionButton || a instanceof app.ui.buttons.GemIconButton) OfferRewardsTest.tap(a);
			return null;
		});
		assertFalse(onGame(() -> next.getDialog().isShown()));
		assertFalse(onGame(() -> GameApp.getServices().getTimerManager().contains(next.getTrackingKey())));
		assertTrue(onGame(() -> GameApp.getServices().getTimerManager().contains(next.getAnalyticsKey())));
	}

	/** The card of a mini offer whose display time runs (a claimed offer's card may stay, sliding out or counting down its effect). */
	static MiniOffer shownMiniOffer() {
		for (Actor card : GameApp.getServices().getHud().getCalvaRoContainer().getChildren())
			if (card instanceof MiniOfferWidget && GameApp.getServices().getTimerManager().contains(((MiniOfferWidget) card).getOffer().getTrackingKey())) return ((MiniOfferWidget) card).getOffer();
		return null;
	}
}
