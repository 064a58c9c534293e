/*
 * Shows the shop as one horizontal scroll pane holding five sections (offers, coin packs, gem
 * packs, card packs, boosters), with a tab row above that follows the scroll position. The section
 * panels exist only once the player reaches SHOP_APPEAR_LEVEL, either at construction or from the
 * level-change event. Until then every panel field is null and each handler checks for that.
 * buildContent clears and re-adds the tabs and sections in a fixed order, and shopItems records
 * that same order so tab index i matches section i. Tab clicks scroll to a section on a later
 * frame through postRunnable, and dragging or flinging calls updateTabs to select the nearest
 * section.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.ButtonFactory;
import app.ads.NamedColor;
import app.platform.GameApp;
import app.shop.OfferWidget;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.events.BoosterEndEvent;
import com.dralevia.robotopia.events.BoosterStartEvent;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IdleTimeChangeEvent;
import com.dralevia.robotopia.events.MediaPackLoaded;
import com.dralevia.robotopia.events.NoAdsOfferBuyEvent;
import com.dralevia.robotopia.events.OfferContinuedEvent;
import com.dralevia.robotopia.events.OfferEndedEvent;
import com.dralevia.robotopia.events.OfferStartedEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.TokensChangeEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.ShopClickEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.menu.shop.BoostersPanel;
import com.dralevia.robotopia.ui.menu.shop.OffersShopItem;
import com.dralevia.robotopia.ui.menu.shop.ShopCoinPacksPanel;
import com.dralevia.robotopia.ui.menu.shop.ShopCrystalPackItem;
import com.dralevia.robotopia.ui.widgets.SelectionGroup;
import com.dralevia.robotopia.ui.widgets.shop.ShopItemWidget;
import com.dralevia.robotopia.ui.widgets.shop.cards.CardPackShelf;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.tabs.TabButton;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ShopPage extends MenuPage {

	/**
	 * The constructor builds panels when the level is at least this value; onLevelChangeEvent
	 * builds them only when the new level equals it exactly.
	 */
	public static final int SHOP_APPEAR_LEVEL = 8;

	private ShopCoinPacksPanel shopCoinPackItem;
	private ShopCrystalPackItem shopGemPackItem;
	private OffersShopItem shopOffersItem;
	private CardPackShelf cardItem;
	private BoostersPanel boostersItem;


	/**
	 * updateTabs can only produce -1 (empty shopItems) or a valid index, so -2 ensures the first
	 * call always calls selectAt.
	 */
	private int currentSelectionIndex = -2; // -2 so changes at start

	/**
	 * Holds the sections in the order buildContent adds them, which is also the tab order, so an
	 * index here is passed straight to selectAt.
	 */
	private final Array<Table> shopItems = new Array<>();

	private final SelectionGroup<TabButton> shopTabButtons = new SelectionGroup<>();

	private final TabButton offersButton;
	private final TabButton coinsButton;
	private final TabButton gemsButton;
	private final TabButton cardsButton;
	private final TabButton boostsButton;

	/**
	 * Set to false when the page is constructed and set to true by onOfferStarted.
	 */
	private boolean newSpecialOffer;

	private final Table scrollPaneContentTable;
	private final ScrollPane scrollPane;
	private final Table topPanelWrapperTable;

	/**
	 * Builds the header (optional no-ads banner plus tab group) and the scroll area. Panel content
	 * is added only when the player's level already allows it.
	 */
	public ShopPage() {

		// Tab buttons wrapper
		shopTabButtons.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));

		// Tab buttons
		offersButton = ButtonFactory.smallDialogHeader(LocalizationKey.OFFERS);
		coinsButton = ButtonFactory.smallDialogHeader(LocalizationKey.SHOP_COIN_PACK);
		gemsButton = ButtonFactory.smallDialogHeader(LocalizationKey.SHOP_DIAMONDS_PACK);
		cardsButton = ButtonFactory.smallDialogHeader(LocalizationKey.CARD_PACKS);
		boostsButton = ButtonFactory.smallDialogHeader(LocalizationKey.BOOSTERS);

		// Listeners
		boostsButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Every tab posts the same audio event and then scrolls to its section. The tab
				// highlight is not set here; updateTabs changes it when the pane is dragged or
				// flung.
				GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
				super.clicked(event, x, y);
				selectBoostButton();
			}
		});
		offersButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
				super.clicked(event, x, y);
				selectOffersButton();
			}
		});
		coinsButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
				selectCoinsButton();
			}
		});
		gemsButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
				selectGemsButton();
			}
		});
		cardsButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
				selectCardsButton();
			}
		});

		// Scroll pane
		scrollPaneContentTable = new Table();
		scrollPaneContentTable.top().left();
		// While the fling velocity is at least 0.05 the tabs keep updating on each frame, so the
		// highlight follows momentum scrolling after the finger lifts.
		scrollPane = new ScrollPane(scrollPaneContentTable) {
			@Override
			public void act (float delta) {
				super.act(delta);
				if (Math.abs(scrollPane.getVelocityX()) >= 0.05f) {
					updateTabs();
				}
			}
		};

		// During a drag the pane has no fling velocity yet, so this listener keeps the tabs in
		// sync while the finger is down.
		scrollPane.addListener(new InputListener() {
			@Override
			public void touchDragged (InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				updateTabs();
			}
		});

		topPanelWrapperTable = new Table();
		AnimatedButton<?> tempButton = new AnimatedButton<>();
		tempButton.setBackground(SpriteFactory.getDrawable("ui-shop-vip-banner"));

		// Row height 168 matches the banner's 411x168 size, and the tab group is bottom-aligned
		// inside this row.
		add(topPanelWrapperTable).height(168).growX().pad(154, 48, 0, 53).row();
		tempButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().showNoAdsDialog(OriginType.shop);
			}
		});

		topPanelWrapperTable.bottom();
		// The banner is added only if the player lacks the no-ads purchase; onNoAdsOfferBuy
		// rebuilds this row without it.
		if (!GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
			topPanelWrapperTable.add(tempButton).size(411, 168).padRight(150);
		}

		topPanelWrapperTable.add(shopTabButtons).growX().height(108).padLeft(20).padBottom(9).bottom();

		Table scrollWrapper = new Table();
		add(scrollWrapper).grow().pad(40, 66, 55, 71);
		scrollWrapper.add(scrollPane).grow();

		// Build content only if player is high level enough
		if (GameApp.getServices().getPlayerData().getLevel() >= SHOP_APPEAR_LEVEL) {
			createShopItems();
			buildContent();
		}

		newSpecialOffer = false;
	}

	/**
	 * Requires createShopItems to have run first, otherwise null panels would be added. It clears
	 * shopItems together with both containers so that indices never drift apart across repeated
	 * rebuilds.
	 */
	private void buildContent () {
		shopTabButtons.clearChildren();
		scrollPaneContentTable.clearChildren();
		shopItems.clear();

		shopTabButtons.defaults().height(68).minWidth(250).pad(0, 12, 0, 12).growX();

		// Offers
		if (isAnyOfferExists()) {
			shopTabButtons.addOption(offersButton, false);
			createOffersContent();
		} else {
			shopTabButtons.removeOption(offersButton);
		}

		// Coin Packs
		shopTabButtons.addOption(coinsButton, false);
		createCoinPacksContent();

		// Gem Packs
		shopTabButtons.addOption(gemsButton, false);
		createGemPacksContent();

		// Card Packs
		shopTabButtons.addOption(cardsButton, false);
		createCardsContent();

		// Boosters Item
		shopTabButtons.addOption(boostsButton, false);
		createBoostersContent();
	}

	private void createBoostersContent () {
		scrollPaneContentTable.add(boostersItem).padLeft(50).growY();
		shopItems.add(boostersItem);
	}

	private void createCardsContent () {
		scrollPaneContentTable.add(cardItem).padLeft(50).growY();
		shopItems.add(cardItem);
	}

	private void createShopItems () {
		shopOffersItem = new OffersShopItem();
		shopCoinPackItem = new ShopCoinPacksPanel();
		shopGemPackItem = new ShopCrystalPackItem();
		cardItem = new CardPackShelf();
		boostersItem = new BoostersPanel();
	}

	/**
	 * Clamps overscroll (negative scrollX) to 0, then chooses the section whose left edge is
	 * closest to scrollX. For example, with sections at x = 0, 1200 and 2400 and scrollX = 1500,
	 * the distances are 1500, 300 and 900, so index 1 is selected.
	 */
	private void updateTabs () {
		float scrollX = scrollPane.getScrollX();
		if (scrollX < 0) {
			scrollX = 0;
		}

		float smallestDistance = Integer.MAX_VALUE;
		int closestIndex = -1;

		// Select the tab whose section starts closest to the current scroll position
		for (int i = 0; i < shopItems.size; i++) {
			float distance = Math.abs(shopItems.get(i).getX() - (scrollX));

			if (distance < smallestDistance) {
				smallestDistance = distance;
				closestIndex = i;
			}
		}
		// Calling selectAt only when the index changes avoids re-selecting the same tab on every
		// frame of a fling.
		if (closestIndex != currentSelectionIndex) {
			// Change
			currentSelectionIndex = closestIndex;
			shopTabButtons.selectAt(closestIndex);
		}
	}

	/**
	 * Refreshes the free-coin state before the panel is placed, so it is current on every rebuild.
	 */
	public void createCoinPacksContent () {
		shopCoinPackItem.refreshFreeCoins();
		scrollPaneContentTable.add(shopCoinPackItem).padLeft(20).growY();
		shopItems.add(shopCoinPackItem);
	}

	public void createGemPacksContent () {
		scrollPaneContentTable.add(shopGemPackItem).padLeft(20).growY();
		shopItems.add(shopGemPackItem);

	}

	public void createOffersContent () {
		scrollPaneContentTable.add(shopOffersItem).padLeft(20).growY();
		shopItems.add(shopOffersItem);
	}


	//region Helping and utility methods
	public ObjectMap<String, OfferWidget> getOffersMap () {
		if (shopOffersItem == null) {
			return new ObjectMap<>();
		}
		return shopOffersItem.getOffersMap();
	}

	public void initBoosters () {
		if (boostersItem != null) {
			boostersItem.buildBoosters();
		}
	}

	//region Handling events
	@EventHandler
	public void onBoosterEndEvent (BoosterEndEvent event) {
		if (boostersItem != null) {
			boostersItem.boosterActivated(event.getBooseter());
		}
	}

	@EventHandler
	public void onBoosterStartEvent (BoosterStartEvent event) {
		if (boostersItem != null) {
			boostersItem.boosterDeactivated(event.getBooster());
		}
	}

	@EventHandler
	public void onCrystalsChange (CrystalsChangeEvent event) {
		if (boostersItem != null) {
			boostersItem.refreshWidgets();
		}

		if (cardItem != null) {
			cardItem.refreshAffordability();
		}
	}

	@EventHandler
	public void onIdleTimeChange (IdleTimeChangeEvent event) {
		if (boostersItem != null) {
			boostersItem.stopIdleTicking();
		}
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		// Levels below the threshold have no shop content to update.
		if (event.getLevel() < SHOP_APPEAR_LEVEL) {
			return;
		}

		// Exactly at the threshold the panels are created for the first time. For any higher level
		// they must already exist, because the coin and offer panels below are used without null
		// checks.
		if (event.getLevel() == SHOP_APPEAR_LEVEL) {
			createShopItems();
			buildContent();

			if (boostersItem != null) {
				boostersItem.buildBoosters();
			}

		}

		shopCoinPackItem.buildContent();
		shopCoinPackItem.refreshFreeCoins();

		shopOffersItem.refreshOffers();

		if (cardItem != null) {
			cardItem.addLevelGap();
		}

		if (shopOffersItem != null) {
			// Level 50 adds the weekly offer and rebuilds. From this level on, isAnyOfferExists is
			// always true, so the offers tab stays visible.
			if (event.getLevel() == 50) {
				shopOffersItem.addWeeklyOffer();
				buildContent();
			}
		}
	}

	@EventHandler
	public void onMediaPackLoaded (MediaPackLoaded loaded) {
	}

	@EventHandler
	public void onNoAdsOfferBuy (NoAdsOfferBuyEvent event) {
		// Rebuilds the header with only the tab group, which drops the no-ads banner added in the
		// constructor.
		topPanelWrapperTable.clearChildren();
		topPanelWrapperTable.add(shopTabButtons).growX().height(108).padLeft(20).padBottom(9).bottom();

		if (shopOffersItem != null) {
			shopOffersItem.removeNoAdsOffer();
			buildContent();
		}
	}

	@EventHandler
	public void onOfferContinued (OfferContinuedEvent event) {
		// Ignored before the panels exist. The rebuild lets the offers tab appear or disappear as
		// the offer count changes.
		if (shopOffersItem == null) return;

		OfferData offerData = event.getOfferData();
		shopOffersItem.addOffer(offerData);
		buildContent();
	}

	@EventHandler
	public void onOfferEnded (OfferEndedEvent event) {
		if (shopOffersItem == null) return;

		OfferData offerData = event.getOfferData();
		shopOffersItem.removeOffer(offerData);
		buildContent();
	}

	@EventHandler
	public void onOfferStarted (OfferStartedEvent event) {
		if (shopOffersItem == null) return;

		OfferData offerData = event.getOfferData();
		shopOffersItem.addOffer(offerData);
		buildContent();

		newSpecialOffer = true;
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		if (cardItem != null) {
			cardItem.onTimerFinishEvent(event);
		}

		if (shopOffersItem != null) {
			shopOffersItem.onTimerFinishEvent(event);
		}
	}

	@EventHandler
	public void onTokensChangeEvent (TokensChangeEvent event) {
		if (cardItem != null) {
			cardItem.onShow();
		}
	}

	public void scrollToBeginning () {
		// The scroll runs on a later frame through postRunnable, while the first tab is selected
		// immediately.
		Gdx.app.postRunnable(() -> {
			scrollPane.scrollTo(0, 0, 0, 0);
		});
		shopTabButtons.selectAt(0);
	}

	/**
	 * selectCardsButton posts its own runnable first, and this one runs after it. The token pack's
	 * x is relative to the card shelf, so the shelf's x is added to get a position in the scroll
	 * content.
	 */
	public void scrollToTokens () {
		selectCardsButton();
		Gdx.app.postRunnable(() -> {

			Actor tokenPack = cardItem.getTokenPack();
			float scrollToX = cardItem.getX() + tokenPack.getX();

			scrollPane.scrollTo(scrollToX, 0, tokenPack.getWidth(), tokenPack.getHeight(), true, true);
		});
	}

	@Override
	public void show () {
		super.show();
		if (shopCoinPackItem != null) {
			shopCoinPackItem.playButtonSound();
		}
		if (boostersItem != null) {
			boostersItem.onShow();
		}
		if (shopGemPackItem != null) {
			shopGemPackItem.checkClaimAvailability();
		}

		if (cardItem != null) {
			cardItem.onShow();
		}
		EventManager.quickFire(ShopClickEvent.class);
		GameApp.getServices().getMenu().setShopNotifications(0);

		if (shopOffersItem == null) return; // no panels before SHOP_APPEAR_LEVEL
		buildContent();
	}


	/**
	 * True when any offer is held, when the level is at least 50, or when the panel reports
	 * available offers. It is only reached from buildContent, after shopOffersItem is created.
	 */
	private boolean isAnyOfferExists () {
		return shopOffersItem.getOfferCount() != 0 || GameApp.getServices().getPlayerData().getLevel() >= 50 || shopOffersItem.hasAvailableOffers();
	}

	private void loadOffer (String id) {
	}

	//endregion

	private void scrollToOffers () {
		// The width is capped at the viewport width, so when the section is wider than the view
		// its left edge is what scrollTo brings into view. For example, a section at x = 2400 with
		// width 1500 in a 1000-wide pane is scrolled to with width 1000.
		Gdx.app.postRunnable(() -> {
			float offerPaneX = shopOffersItem.getX();
			float offersPaneWidth = shopOffersItem.getWidth();

			float width = Math.min(scrollPane.getWidth(), offersPaneWidth);

			scrollPane.scrollTo(offerPaneX, 0, width, shopOffersItem.getHeight());
		});
	}
	//endregion


	//region Getters and setters
	public ShopItemWidget getGemPackById (String id) {
		return shopGemPackItem.getPackById(id);
	}

	public OffersShopItem getShopOffersItem () {
		return shopOffersItem;
	}

	@Override
	public LocalizationKey getTitle () {
		return LocalizationKey.SHOP;
	}

	/**
	 * Dereferences shopOffersItem, so this is only valid once the panels exist.
	 */
	public boolean hasOffers () {
		return shopOffersItem.getOfferCount() > 0;
	}
	//endregion



	public void scrollToBoosters () {
		// Same viewport-width cap as scrollToOffers. With centering on, a rectangle exactly as
		// wide as the view puts the section's left edge at the view's left.
		Gdx.app.postRunnable(() -> {
			float offerPaneX = boostersItem.getX();
			float offersPaneWidth = boostersItem.getWidth();

			float width = Math.min(scrollPane.getWidth(), offersPaneWidth);

			scrollPane.scrollTo(offerPaneX, 0, width, boostersItem.getHeight(), true, true);
		});
	}

	public void scrollToCards () {
		Gdx.app.postRunnable(() -> {

			float offerPaneX = cardItem.getX();
			float offersPaneWidth = cardItem.getWidth();
			float width = Math.min(scrollPane.getWidth(), offersPaneWidth);

			// Height 0 is passed here, so only the horizontal position matters for this section.
			scrollPane.scrollTo(offerPaneX, 0, width, 0f, true, true);
		});
	}

	public void scrollToCoinPack () {
		Gdx.app.postRunnable(() -> {

			float offerPaneX = shopCoinPackItem.getX();
			float offersPaneWidth = shopCoinPackItem.getWidth();
			float width = Math.min(scrollPane.getWidth(), offersPaneWidth);

			scrollPane.scrollTo(offerPaneX, 0, width, shopCoinPackItem.getHeight(), true, true);
		});
	}

	public void scrollToGemPack () {
		Gdx.app.postRunnable(() -> {

			float offerPaneX = shopGemPackItem.getX();
			float offersPaneWidth = shopGemPackItem.getWidth();

			float width = Math.min(scrollPane.getWidth(), offersPaneWidth);

			scrollPane.scrollTo(offerPaneX, 0, width, shopGemPackItem.getHeight(), true, true);
		});
	}

	/**
	 * Each select method only scrolls; the tab highlight changes through updateTabs when the pane
	 * is dragged or flung.
	 */
	public void selectBoostButton () {
		scrollToBoosters();
	}

	public void selectCardsButton () {
		scrollToCards();
	}

	public void selectCoinsButton () {
		scrollToCoinPack();
	}

	public void selectGemsButton () {
		scrollToGemPack();
	}

	public void selectOffersButton () {
		scrollToOffers();
	}
}
