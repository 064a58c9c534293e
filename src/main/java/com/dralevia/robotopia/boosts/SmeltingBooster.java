/*
 * Registers a multiplier of 2 under its ID with the smelting controller while its 30-second timer
 * runs, and removes it when the timer ends. It follows the same pattern as the crafting booster,
 * but against the smelting controller.
 */
package com.dralevia.robotopia.boosts;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class SmeltingBooster extends AbstractBooster {

    private final float boostSize = 2f;

    public SmeltingBooster() {
        super();
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // A resumed run passes (false, true) and a fresh start passes (true, false); the smelting
        // controller decides what these flags mean.
        GameApp.getServices().getSmeltingController().addBooster(getID(), boostSize, getEndTime(), false, true);
    }

    @Override
    public void end() {
        super.end();
        GameApp.getServices().getSmeltingController().removeBoost(getID());
    }

    @Override
    public void start() {
        // Must precede addBooster so that getEndTime sees the newly created timer; otherwise the
        // end time would equal the current time.
        super.start();

        GameApp.getServices().getSmeltingController().addBooster(getID(), boostSize, getEndTime(), true, false);
    }

    /**
     * Remaining timer seconds become an epoch time in milliseconds. For example, 12 s left at now
     * = 5,000,000 gives 5,012,000.
     */
    private long getEndTime() {
        return getBoosterRemainingTime() * 1000 + System.currentTimeMillis();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_SMELTING_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_SMELTING_DESCRIPTION;
    }

    @Override
    public String getID() {
        return "smelting_booster_timer";
    }

    @Override
    public int getPrice() {
        return 10;
    }

    @Override
    public Long getDuration() {
        return 30l;
    }

    @Override
    public String getTimerName() {
        return "smelting_booster_timer";
    }

    @Override
    public float getBoostSize() {
        return boostSize;
    }
}
