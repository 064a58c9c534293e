/*
 * Ties a timed game boost to a named timer in the shared timer manager and announces its start and
 * end through the event manager. Creating a booster registers it as an event observer. If its
 * timer already exists, for example after loading a game, the constructor resumes the booster
 * through continueBooster instead of starting a new timer. start creates the timer and fires a
 * start event. When the timer manager reports that timer finished, onTimerFinishEvent calls end,
 * which clears the active flag and fires an end event. Subclasses apply and remove their effect by
 * overriding these three hooks and calling super first.
 */
package com.dralevia.robotopia.boosts;

import app.ads.Measurable;

import app.text.LocalizationKey;

import com.dralevia.robotopia.events.BoosterEndEvent;
import com.dralevia.robotopia.events.BoosterStartEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;

import app.platform.GameApp;

public abstract class AbstractBooster implements IObserver {

    /**
     * Adapter for display code: getFraction returns the timer's remaining seconds as a float, and
     * getTimeMillis returns the value of getDuration.
     */
    private Measurable remainingTimeProvider;

    protected boolean isActive;

    public AbstractBooster() {
        EventManager.getInstance().registerObserver(this);

        remainingTimeProvider = new Measurable() {
            @Override
            public float getFraction() {
                return getBoosterRemainingTime();
            }

            @Override
            public long getTimeMillis() {
                return getDuration();
            }
        };

        // The constructor calls the overridable getTimerName and continueBooster before any
        // subclass constructor body has run, so those overrides may only use constants or values
        // that need no subclass initialisation.
        if(GameApp.getServices().getTimerManager().contains(getTimerName())) {
            continueBooster();
        }
    }

    protected void continueBooster() {
        isActive = true;
        BoosterStartEvent boosterStartEvent = EventManager.getInstance().obtainEvent(BoosterStartEvent.class);
        boosterStartEvent.setBooster(this);
        EventManager.getInstance().fireEvent(boosterStartEvent);
    }

    public void end() {
        isActive = false;

        BoosterEndEvent boosterEndEvent = EventManager.getInstance().obtainEvent(BoosterEndEvent.class);
        boosterEndEvent.setBooseter(this);
        EventManager.getInstance().fireEvent(boosterEndEvent);
    }

    /**
     * Returns 0 when no timer of this name exists, so it reads 0 both before start and after the
     * timer has been removed.
     */
    protected long getBoosterRemainingTime() {
        if(GameApp.getServices().getTimerManager().contains(getTimerName())) {
            return GameApp.getServices().getTimerManager().getTimeLeft(getTimerName());
        }
        return 0;
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        String timerName = event.getTimerKey();

        // Every booster receives every timer-finished event, so only the booster whose timer name
        // matches the event's key reacts.
        if(timerName.equals(getTimerName())) {
            end();
            event.finishedOffline();
        }
    }

    public void start() {
        // Only one run per timer name can exist at a time: calling start while the timer is still
        // present throws instead of stacking or restarting it.
        if(GameApp.getServices().getTimerManager().contains(getTimerName())) throw new RuntimeException("Not allowed to add " + this.getClass().getName() + "boosterCurrent booster is not finished yet.");
        GameApp.getServices().getTimerManager().addTimer(getTimerName(), getDuration());

        isActive = true;

        BoosterStartEvent boosterStartEvent = EventManager.getInstance().obtainEvent(BoosterStartEvent.class);
        boosterStartEvent.setBooster(this);
        EventManager.getInstance().fireEvent(boosterStartEvent);
    }

    public String getBoostDescription() {
        return "";
    }

    public abstract LocalizationKey getTitle();
    public abstract LocalizationKey getDescription();
    public abstract String getID();
    public abstract int getPrice();
    public abstract Long getDuration();
    public abstract String getTimerName();
    public abstract float getBoostSize();

    public Measurable getRemainingTimeProvider() {
        return remainingTimeProvider;
    }

    public boolean isActive() {
        return isActive;
    }
}
