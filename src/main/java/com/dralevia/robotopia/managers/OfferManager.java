/*
 * Runs level-triggered timed offers: reaching a level starts every offer set for that level. Each
 * started offer is recorded as active in player data, with a timer keyed "offer_time_" plus its
 * id. When that timer finishes or the offer is bought, endOffer removes the timer and the active
 * entry, saves, and fires OfferEndedEvent. Once the UI is ready, an OfferContinuedEvent fires for
 * each saved active offer so it can be shown again. Small helpers also start product purchases and
 * open or close the shop page.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.data.gamedata.WeeklyOfferData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.OfferContinuedEvent;
import com.dralevia.robotopia.events.OfferEndedEvent;
import com.dralevia.robotopia.events.OfferStartedEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.appsflyer.OfferPurchaseEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;

import app.platform.GameApp;

public class OfferManager implements IObserver {

    public OfferManager() {
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Active offer ids with no entry in the game data offers map are skipped and fire no event.
     */
    private void checkAndContinueOffers() {
        for(String offerId: GameApp.getServices().getPlayerData().getActiveOffers().keys()){
            OfferData offerData = GameApp.getServices().getGameData().getOffersMap().get(offerId);

            if(offerData == null) continue;

            OfferContinuedEvent event = EventManager.getInstance().obtainEvent(OfferContinuedEvent.class);
            event.setOfferData(offerData);
            EventManager.getInstance().fireEvent(event);
        }
    }

    /**
     * The timer is removed only when present, so this also works when called after the timer has
     * finished. Player data is updated and saved before the event fires, so listeners already find
     * the offer gone from the active offers.
     */
    public void endOffer(String offerId){
        if(GameApp.getServices().getTimerManager().contains(getOfferTimeKey(offerId))){
            GameApp.getServices().getTimerManager().removeTimer(getOfferTimeKey(offerId));
        }

        GameApp.getServices().getPlayerData().removeActiveOffer(offerId);
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        OfferEndedEvent event = EventManager.getInstance().obtainEvent(OfferEndedEvent.class);
        event.setOfferData(GameApp.getServices().getGameData().getOfferDataByID(offerId));
        EventManager.getInstance().fireEvent(event);
    }

    @EventHandler
    public void onLevelChange(LevelChangeEvent event){
        for(ObjectMap.Entry<String, OfferData> entry: GameApp.getServices().getGameData().getOffersMap()){
            if(entry.value.getLevel() == event.getLevel()){
                startOffer(entry.value.getId());
            }
        }
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // Stops at the first match, since each offer id yields its own key.
        for(String offerId: GameApp.getServices().getPlayerData().getActiveOffers().keys()){
            if(event.getTimerKey().equals(getOfferTimeKey(offerId))){
                endOffer(offerId);
                break;
            }
        }
    }

    /**
     * Starts the store purchase of an offer's product (the event offer's buy button).
     */
    public void buyOffer(String productId, OriginType originType) {
        GameApp.getServices().getPurchaseManager().purchase(productId, originType);
    }

    /**
     * Multiplies the bundle's coins by the player's level coins amount and writes the result back
     * into the bundle data; e.g. 5 coins at an amount of 200 become 1000. The bundle is then
     * granted with shop origin, the offer is ended and the purchase event fires with placement
     * "shop".
     */
    public void purchaseOffer(OfferData offerData){
        offerData.getBundleData().setCoins(offerData.getBundleData().getCoins() * GameApp.getServices().getPlayerData().getLevelCoinsAmount());
        GameApp.getServices().getPlayerData().addBundle(offerData.getBundleData(), OriginType.shop, offerData.getId());
        endOffer(offerData.getId());

        OfferPurchaseEvent event = EventManager.getInstance().obtainEvent(OfferPurchaseEvent.class);
        event.setOfferParams(offerData);
        event.setPlacement("shop");
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * The offer is recorded as active and its timer set before saving, so both are stored by the
     * time OfferStartedEvent fires.
     */
    public void startOffer(String offerId){
        OfferData offerData = GameApp.getServices().getGameData().getOfferDataByID(offerId);

        GameApp.getServices().getPlayerData().addActiveOffer(offerData);

        GameApp.getServices().getTimerManager().addTimer(getOfferTimeKey(offerData.getId()), offerData.getDuration());

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        OfferStartedEvent event = EventManager.getInstance().obtainEvent(OfferStartedEvent.class);
        event.setOfferData(offerData);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * The same id always gives the same key, which is how timer events are matched back to their
     * offers.
     */
    public String getOfferTimeKey(String offerId){
        return "offer_time_" + offerId;
    }


    /**
     * Always looks up the fixed id "weekly_offer_1".
     */
    public WeeklyOfferData getWeeklyOffer(){
        return GameApp.getServices().getGameData().getWeeklyOfferDataByID("weekly_offer_1");
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event){
        checkAndContinueOffers();
    }

    /**
     * The shop is the building menu's shop page, so it is open while that page is.
     */
    public boolean isShopOpen() {
        // Checks the menu for null first, so this returns false before the menu exists.
        return GameApp.getServices().getMenu() != null && GameApp.getServices().getMenu().getShopPage().isOpened();
    }

    /**
     * Closes the menu page when it is the shop; any other open page stays.
     */
    public void hideShop() {
        if (isShopOpen()) {
            GameApp.getServices().getMenu().closePage();
        }
    }

    /**
     * Opens the shop at its coins tab; below the shop unlock level nothing happens.
     */
    public void openCoinsShop() {
        GameApp.getServices().getMenu().openShopCoins();
    }
}
