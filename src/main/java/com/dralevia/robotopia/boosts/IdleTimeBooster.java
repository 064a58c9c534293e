/*
 * Grants idle time to the player data instead of running a booster timer. start adds the seconds
 * and fires the start event itself, without going through AbstractBooster.start.
 */
package com.dralevia.robotopia.boosts;

import app.platform.GameApp;

import app.text.LocalizationKey;

import com.dralevia.robotopia.events.BoosterStartEvent;
import com.dralevia.robotopia.events.EventManager;

public class IdleTimeBooster extends AbstractBooster {

    /**
     * One hour in seconds (3600). It is used as the default grant and as the reported duration.
     */
    public static final int IDLE_TIME_UNIT = 60 * 60;

    public void addIdleTime( ) {
        addIdleTime(IDLE_TIME_UNIT);
    }

    @Override
    public void start() {
        start(IDLE_TIME_UNIT);
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_IDLE_TIME_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_IDLE_TIME_DESCRIPTION;
    }

    @Override
    public String getID() {
        return "idle_time_booster";
    }

    @Override
    public int getPrice() {
        return 10;
    }

    @Override
    public Long getDuration() {
        // Adding 0L widens the int to long, so the result autoboxes to Long.
        return IDLE_TIME_UNIT + 0l;
    }

    @Override
    public String getTimerName() {
        return "idle_time_booster";
    }

    @Override
    public float getBoostSize() {
        return 0;
    }

    public void addIdleTime(int seconds) {
        GameApp.getServices().getPlayerData().addIdleTime(seconds);
    }

    /**
     * Creates no timer and skips the duplicate-run check of the base start, so each call simply
     * adds more idle time and fires another start event.
     */
    public void start(int seconds) {
        addIdleTime(seconds);
        isActive = true;
        BoosterStartEvent boosterStartEvent = EventManager.getInstance().obtainEvent(BoosterStartEvent.class);
        boosterStartEvent.setBooster(this);
        EventManager.getInstance().fireEvent(boosterStartEvent);
    }
}
