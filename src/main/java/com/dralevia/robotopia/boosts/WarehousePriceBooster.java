/*
 * Adds a price multiplier of 1.1 under its ID to the warehouse item-seller widget for a ten-minute
 * timer, and removes it when the timer ends. A fresh start also fires an extra event from the
 * analytics event package.
 */
package com.dralevia.robotopia.boosts;

import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.firebase.WarehouseBoosterStartEvent;
import com.dralevia.robotopia.utils.IdleTimeUtils;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class WarehousePriceBooster extends AbstractBooster {

    /**
     * A multiplier of 1.1 raises sell prices by a tenth; the same value feeds the display label
     * and getBoostSize.
     */
    public static final float BOOST_SIZE = 1.1f;

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // The multiplier is keyed by getID, so removePriceMultiplier with the same ID in end
        // removes exactly this booster's entry.
        GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier(getID(), BOOST_SIZE);
    }

    @Override
    public void end() {
        super.end();
        GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().removePriceMultiplier(getID() );

    }

    @Override
    public void start() {
        // super.start throws if the timer is still running, so the multiplier and the analytics
        // event are only applied for a new run.
        super.start();

        WarehouseBoosterStartEvent warehouseBoosterStartEvent = EventManager.getInstance().obtainEvent(WarehouseBoosterStartEvent.class);
        EventManager.getInstance().fireEvent(warehouseBoosterStartEvent);

        GameApp.getServices().getMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier(getID(), BOOST_SIZE);
    }

    private long getEndTime() {
        return getBoosterRemainingTime() * 1000 + System.currentTimeMillis();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_WAREHOUSE_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_WAREHOUSE_DESCRIPTION;
    }

    @Override
    public String getID() {
        return "warehouse_price_booster";
    }

    @Override
    public int getPrice() {
        return 25;
    }

    @Override
    public Long getDuration() {
        // 60 * 10 = 600 seconds, ten minutes.
        return 60 * 10l;
    }

    @Override
    public String getTimerName() {
        return "warehouse_price_booster_timer";
    }

    @Override
    public float getBoostSize() {
        return BOOST_SIZE;
    }


    @Override
    public String getBoostDescription() {
        // Same label format as the office booster, built from the 1.1 multiplier through
        // IdleTimeUtils.toPercent.
        return "+" + IdleTimeUtils.toPercent(BOOST_SIZE) + "%";
    }
}
