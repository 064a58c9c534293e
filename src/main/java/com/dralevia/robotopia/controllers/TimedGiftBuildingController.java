/*
 * Runs a city building that offers a gift on a timer. A libGDX Timer task moves it between a
 * cooldown phase and an active phase, and the giftActive flag gates both clicks and the countdown.
 * updateAvailability picks the starting phase from the player's level and the time since last
 * play. A click while active opens the gift dialog, whose callback calls startCooldown, whose
 * timer later calls activate. Each phase change updates the building renderer and the
 * CountdownPanel and fires an event, while a click counter decides which claims pass showAd false.
 */
package com.dralevia.robotopia.controllers;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.TimedGiftActiveEvent;
import com.dralevia.robotopia.events.TimedGiftPassiveEvent;
import com.dralevia.robotopia.ui.controllers.CountdownPanel;
import com.dralevia.robotopia.ui.dialogs.TimedGiftDialog;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.dralevia.robotopia.utils.ScreenCoords;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import app.city.view.TimedGiftBuilding;

import app.platform.GameApp;

import app.text.LocalizationKey;

import com.badlogic.gdx.graphics.g2d.Batch;

public class TimedGiftBuildingController extends BaseController {


    private Vector2 uiPosition;
    public boolean giftActive;
    public boolean enabled;

    private boolean skipAdFlag;

    /**
     * -1 means no index; the value goes to the next gift dialog and is reset right after it.
     */
    private int pendingIndex = -1;
    private int adFrequency = 3;

    private int cooldownSeconds;
    private Timer.Task cooldownTask;
    /**
     * Claim counter checked against adFrequency; it starts at 1, or at 3 for players above level 8
     * on a coin flip.
     */
    private int clickCount;


    public TimedGiftBuildingController() {
        init();
        cooldownSeconds = RemoteConfig.getInt("timed_gift_appear_cooldown");
        adFrequency = RemoteConfig.getInt("timed_gift_ad_frequency");
        cooldownTask = new Timer.Task() {
            @Override
            public void run() {
                activate();
            }
        };
        clickCount = 1;
        // Both operands of & are evaluated, so a random boolean is drawn even at low levels. With
        // adFrequency 3, a start of 3 makes the very first claim pass showAd false (3 % 3 == 0).
        if (GameApp.getServices().getPlayerData().getLevel() > 8 & MathUtils.randomBoolean()) {
            clickCount = 3;
        }
    }

    private void updateUIPosition() {
        if(ui != null) {
            uiPosition = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY() + getRenderer().getHeight2() / 2f);

            ui.setPosition(uiPosition.x - ui.getWidth() / 2f + 50, uiPosition.y + 75);
        }
    }



    @Override
    public void clicked() {
        super.clicked();
        if (!enabled) return;


        if (giftActive) {

            // Unless skipped, every adFrequency-th click passes false and only then the counter advances
            boolean showAd = true;
            if (!skipAdFlag) {
                // adFrequency must be non-zero, because % by zero throws ArithmeticException.
                // Starting at 1 with a frequency of 3, claims 1 and 2 pass true and claim 3 passes
                // false.
                showAd = (clickCount % adFrequency) != 0;
                clickCount++;
            }

            GameApp.getServices().getDialogManager().showTimedGiftDialog(showAd, pendingIndex, new TimedGiftDialog.Callback() {
                @Override
                public void onResult(boolean result) {
                    // The cooldown starts whatever the result, so closing the dialog in any way
                    // ends the active phase.
                    startCooldown(cooldownSeconds);
                }
            });
            // Cleared at once so that a later dialog does not reuse this index.
            pendingIndex = -1;



        }
        else {
            GameApp.getServices().getDialogManager().showMessage(LocalizationKey.OCTOPUS_DESCRIPTION_INFO);
        }

    }

    public int getRemainingSeconds() {
        if (!giftActive && enabled) {
            // The task's execute time is on the same nanoTime-in-milliseconds clock that libGDX
            // Timer uses, so the difference is the milliseconds left. For example, 125400 - 100000
            // gives 25 seconds, truncated toward zero.
            return (int) ((cooldownTask.getExecuteTimeMillis() - System.nanoTime() / 1000000L) / 1000);
        }
        return 0;
    }

    public void activate() {
        // A cooldown still pending is over once the gift is out, so startCooldown can schedule it again.
        cooldownTask.cancel();
        giftActive = true;
        ((TimedGiftBuilding)renderer).showGiftOut();
        ((CountdownPanel)ui).show();
        TimedGiftActiveEvent event = EventManager.getInstance().obtainEvent(TimedGiftActiveEvent.class);
        event.setX(renderer.getX());
        event.setY(renderer.getY());
        EventManager.getInstance().fireEvent(event);
    }

    public void startCooldown(long delaySeconds) {
        // Nothing happens without an active gift, which is why updateAvailability sets giftActive
        // first.
        if (!giftActive) return;
        ((TimedGiftBuilding)renderer).showGiftLeave();
        ((CountdownPanel)ui).hide();
        giftActive = false;
        Timer.schedule(cooldownTask, delaySeconds);

        // A skip covers only the claim that was just made.
        skipAdFlag = false;
        EventManager.quickFire(TimedGiftPassiveEvent.class);
    }

    public void setGiftEnabled(boolean enabled) {
        this.enabled = enabled;
        ((CountdownPanel)ui).setActive(enabled);
    }




    @Override
    protected void initRenderer() {
        renderer = new TimedGiftBuilding(this) {
            @Override
            public void render(Batch canvas) {
                super.render(canvas);
                // Runs on every frame so the panel follows the building as the view moves.
                updateUIPosition();
            }
        };
        renderer.setOffsetX(2800);
        renderer.setOffsetY(0);
    }

    @Override
    protected void initUI() {
        ui = new CountdownPanel(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addUpgroundControllerUI(ui);
    }

    public  void updateAvailability() {
        // Check game level and trigger octopus appear if level is above some number
        if (GameApp.getServices().getPlayerData().getLevel() >= 7) {
            setGiftEnabled(true);

            long val = GameApp.getServices().getPlayerData().getLastInGameTime();
            long seconds = (System.currentTimeMillis() - val) / 1000L;


            if (seconds >= cooldownSeconds) {
                activate();
            }
            else {
                // Needed to pass startCooldown's guard. For example, a 600 s cooldown with 200 s
                // elapsed schedules activate in 400 s.
                giftActive = true;
                startCooldown(cooldownSeconds - seconds);
            }
        }
        else {
            setGiftEnabled(false);
        }

    }

    /**
     * Sets the wait, in seconds, before the gift comes out again after it is claimed.
     */
    public void setDuration(int cooldownSeconds) {
        // Read by the next startCooldown or updateAvailability; a task that is already scheduled
        // keeps its time.
        this.cooldownSeconds = cooldownSeconds;
    }

    /**
     * Hides the countdown panel; the gift itself stays as it is.
     */
    public void hideGift() {
        ((CountdownPanel)ui).hide();
    }

    public void skipNextAd() {
        // Used up by the next claim, which then passes showAd true without advancing clickCount.
        skipAdFlag = true;
    }

    public boolean isGiftActive() {
        return giftActive;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    @Override
    public String getID() {
        return "timed_gift_building";
    }
}
