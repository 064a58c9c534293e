/*
 * Builds a row of shop offers and keeps two widgets for each offer. One widget is laid out in this
 * table for the shop, and the other is only stored in a map for a pop-up; each fires an
 * offer-click event tagged with its placement. The constructor adds the level-gated weekly offer
 * and then the purchase-gated no-ads pack before any offer. removeOffer rebuilds the table in that
 * same order: weekly offer, no-ads pack, then the remaining shop offers. refreshOffers updates
 * both widget sets, and onTimerFinishEvent switches the weekly widget to its unlocked state.
 */
package com.dralevia.robotopia.ui.menu.shop;

import app.platform.GameApp;
import app.shop.OfferWidget;
import app.shop.WeeklyOfferWidget;
import app.ads.Measurable;
import app.ads.UiFactory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.appsflyer.OfferClickEvent;
import com.dralevia.robotopia.utils.SizedTable;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OffersShopItem extends SizedTable<OffersShopItem> {
    /**
     * Shop widgets keyed by offer id; they are the duplicate guard in addOffer, the count in
     * getOfferCount and the source for the rebuild in removeOffer.
     */
    private final ObjectMap<String, OfferWidget> shopOffers;
    /**
     * Pop-up widgets keyed by offer id; they are never added to this table and are only exposed
     * through getOffersMap.
     */
    private final ObjectMap<String, OfferWidget> popupOffers;
    /**
     * Created once and reused across rebuilds, so removeNoAdsOffer looks up the cell of this same
     * instance.
     */
    private NoAdsOfferItem noAdsWidget;
    private final WeeklyOfferWidget weeklyOfferWidget;
    /**
     * Set when the no-ads widget is added to the table and cleared by removeNoAdsOffer;
     * hasAvailableOffers returns it.
     */
    private boolean noAdsAdded;

    public OffersShopItem() {
        noAdsAdded = false;
        this.shopOffers = new ObjectMap();
        this.popupOffers = new ObjectMap();
        this.weeklyOfferWidget = new WeeklyOfferWidget();

        // This call order fixes the cell order: weekly offer first, then the no-ads pack, then any
        // offers added later.
        this.addWeeklyOffer();
        this.addNoAdsPack();
    }

    /**
     * A second call with an id already in shopOffers does nothing. Only the shop widget goes into
     * the table; the pop-up widget is just stored.
     */
    public void addOffer(final OfferData offerData) {
        if (this.shopOffers.containsKey(offerData.getId())) {
            return;
        }

        //POPUP FACTORY
        OfferWidget offerWidgetPopup = UiFactory.createOfferWidget(offerData);
        offerWidgetPopup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);
                OfferClickEvent event = EventManager.getInstance().obtainEvent(OfferClickEvent.class);

                event.setOfferParams(offerData);
                // The placement string is what separates pop-up clicks from shop clicks in the
                // fired event.
                event.setPlacement("pop-up");

                EventManager.getInstance().fireEvent(event);
            }
        });

        // On each call the timer looks up this offer's timer key by id and reads the time left
        // stored under it; the offer's configured duration is reported as the time value.
        offerWidgetPopup.setTimer(new Measurable() {
            @Override
            public float getFraction() {
                return GameApp.getServices().getTimerManager().getTimeLeft(
                        GameApp.getServices().getShopManager().getOfferTimeKey(offerData.getId())
                );
            }

            @Override
            public long getTimeMillis() {
                return offerData.getDuration();
            }
        });

        // Both maps use the same offer id as key, so removeOffer can drop both copies with one id.
        this.popupOffers.put(offerData.getId(), offerWidgetPopup);

        //SHOP FACTORY
        OfferWidget offerWidget = UiFactory.createOfferWidget(offerData);

        offerWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);

                OfferClickEvent event = EventManager.getInstance().obtainEvent(OfferClickEvent.class);

                event.setOfferParams(offerData);
                event.setPlacement("shop");

                EventManager.getInstance().fireEvent(event);
            }
        });

        offerWidget.setTimer(new Measurable() {
            @Override
            public float getFraction() {
                return GameApp.getServices().getTimerManager().getTimeLeft(
                        GameApp.getServices().getShopManager().getOfferTimeKey(offerData.getId())
                );
            }

            @Override
            public long getTimeMillis() {
                return offerData.getDuration();
            }
        });

        this.shopOffers.put(offerData.getId(), offerWidget);
        // Each shop offer cell grows vertically and gets 21 of left and right padding.
        this.add(offerWidget).growY().pad(0, 21, 0, 21);
    }

    /**
     * Reuses the same NoAdsOfferItem on every call and adds it only while player data shows the
     * no-ads offer has not been taken; noAdsAdded is set only in that case.
     */
    public void addNoAdsPack() {
        if (this.noAdsWidget == null) {
            this.noAdsWidget = new NoAdsOfferItem();
        }

        if (!GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
            this.add(this.noAdsWidget).padTop(20).padBottom(20).growY();
            noAdsAdded = true;
        }
    }

    public void addWeeklyOffer() {

        // The weekly widget is always constructed, but it is placed in the table only from player
        // level 50 upward.
        if (GameApp.getServices().getPlayerData().getLevel() >= 50) {
            this.add(this.weeklyOfferWidget).padTop(20).padBottom(20).growY();
        }
    }

    public void removeNoAdsOffer() {
        // Empties the no-ads cell and zeroes its padding and spacing so the slot collapses instead
        // of leaving a gap; the cell itself stays in the table.
        this.getCell(this.noAdsWidget).clearActor().pad(0f).space(0f);
        noAdsAdded = false;
    }

    /**
     * Refreshes the shop widgets first, then the pop-up widgets.
     */
    public void refreshOffers() {
        Iterator<OfferWidget> it = this.shopOffers.values().iterator();
        while (it.hasNext()) {
            it.next().refresh();
        }

        it = this.popupOffers.values().iterator();
        while (it.hasNext()) {
            it.next().refresh();
        }
    }

    /**
     * The pop-up copy is dropped whenever it exists; the table is rebuilt only when a shop copy
     * existed.
     */
    public void removeOffer(final OfferData offerData) {
        if (this.popupOffers.containsKey(offerData.getId())) {
            this.popupOffers.remove(offerData.getId());
        }

        if (this.shopOffers.containsKey(offerData.getId())) {
            this.shopOffers.remove(offerData.getId());

            //redraw all
            this.clearChildren();

            this.addWeeklyOffer();
            this.addNoAdsPack();

            Iterator<OfferWidget> it = this.shopOffers.values().iterator();
            while (it.hasNext()) {
                OfferWidget widget = it.next();
                this.add(widget).growY().pad(0, 21, 0, 21);
            }
        }


    }

    public void onTimerFinishEvent(TimerFinishedEvent event){
        // Only a timer with exactly this key affects the weekly widget; every other timer event is
        // ignored.
        if(event.getTimerKey().equals("weekly_offer_timer")){
            weeklyOfferWidget.showUnlockedState();
        }
    }

    /**
     * Returns the pop-up map itself, not the shop widgets.
     */
    public ObjectMap<String, OfferWidget> getOffersMap() {
        return popupOffers;
    }

    public int getOfferCount() {
        return this.shopOffers.size;
    }

    public WeeklyOfferWidget getWeeklyOfferWidget(){
    	return weeklyOfferWidget;
    }

    /**
     * Reports only whether the no-ads pack is currently shown; regular offers do not count.
     */
    public boolean hasAvailableOffers() {
        return noAdsAdded;
    }

}
