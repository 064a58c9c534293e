/*
 * Doubles the office controller's output for a two-hour timer by calling startBoost with 2 on
 * start or resume and endBoost with 2 on end. A fresh start also fires an extra event from the
 * analytics event package.
 */
package com.dralevia.robotopia.boosts;

import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.firebase.OfficeBoosterStartEvent;
import com.dralevia.robotopia.utils.IdleTimeUtils;

import app.platform.GameApp;

import app.text.LocalizationKey;

public class OfficeBooster extends AbstractBooster {

    /**
     * Used only for getBoostSize and the description label; the office controller calls below pass
     * the literal 2f instead of this field.
     */
    private final float boostSize = 2f;

    public OfficeBooster() {
        super();
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // The second argument is false when resuming a saved run and true on a fresh start.
        GameApp.getServices().getOfficeController().startBoost(2f, false);
    }

    @Override
    public void end() {
        super.end();
        GameApp.getServices().getOfficeController().endBoost(2f);
    }

    @Override
    public void start() {
        super.start();

        // Fired only on a fresh start, not when a run is resumed from an existing timer.
        OfficeBoosterStartEvent officeBoosterStartEvent = EventManager.getInstance().obtainEvent(OfficeBoosterStartEvent.class);
        EventManager.getInstance().fireEvent(officeBoosterStartEvent);

        GameApp.getServices().getOfficeController().startBoost(2f, true);
    }

    private long getEndTime() {
        return getBoosterRemainingTime() * 1000 + System.currentTimeMillis();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_OFFICE_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_OFFICE_DESCRIPTION;
    }

    @Override
    public String getID() {
        return "office_booster";
    }

    @Override
    public int getPrice() {
        return 30;
    }

    @Override
    public Long getDuration() {
        // 60*60 is computed as int (3600), and the long factor makes 3600*2 = 7200 seconds, two
        // hours.
        return 60*60*2l;
    }

    @Override
    public String getTimerName() {
        return "office_booster_timer";
    }

    @Override
    public float getBoostSize() {
        return boostSize;
    }

    @Override
    public String getBoostDescription() {
        // Builds a label such as "+" followed by the percentage that IdleTimeUtils derives from
        // the boost size, then "%".
        return "+" + IdleTimeUtils.toPercent(boostSize) + "%";
    }
}
