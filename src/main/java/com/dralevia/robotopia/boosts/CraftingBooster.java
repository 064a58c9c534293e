/*
 * Registers a multiplier of 2 under its ID with the crafting controller while its 30-second timer
 * runs, and removes it when the timer ends. Fresh starts and resumed runs pass different flag
 * pairs to the controller.
 */
package com.dralevia.robotopia.boosts;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class CraftingBooster extends AbstractBooster {

    private final float multiplier = 2f;

    public CraftingBooster() {
        super();
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // A resumed run passes (false, true) where a fresh start passes (true, false); what the
        // flags mean is decided by the crafting controller.
        GameApp.getServices().getCraftingController().addBooster(getID(), multiplier, getEndTime(), false, true);
    }

    @Override
    public void end() {
        super.end();
       GameApp.getServices().getCraftingController().removeBoost(getID());
    }

    @Override
    public void start() {
        // super.start must run first, because getEndTime reads the remaining time of the timer
        // that super.start creates.
        super.start();

        GameApp.getServices().getCraftingController().addBooster(getID(), multiplier, getEndTime(), true, false);
    }

    /**
     * Converts the remaining timer seconds to an absolute epoch time in milliseconds. For example,
     * 30 s left at now = 1,000,000 ms gives 1,030,000. With no timer it yields the current time.
     */
    private long getEndTime() {
        return getBoosterRemainingTime() * 1000 + System.currentTimeMillis();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_CRAFTING_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_CRAFTING_DESCRIPTION;
    }

    @Override
    public String getID() {
        return "crafting_booster_timer";
    }

    @Override
    public int getPrice() {
        return 20;
    }

    @Override
    public Long getDuration() {
        return 30l;
    }

    @Override
    public String getTimerName() {
        return "crafting_booster_timer";
    }

    @Override
    public float getBoostSize() {
        return multiplier;
    }
}
