/*
 * Keeps one LTE manager per LTEEvent value and syncs the active one with the current EventTiming
 * window. When no manager is active, checkStates sets each manager that can initialize as active,
 * initializes it and checks its timers. That check marks it ongoing, announced or passive,
 * replaces saved user data stamped with a different start time, and schedules libGDX Timer tasks
 * for the event start or end. createLTEData and removeLTEData both write player data and save at
 * once. checkStates runs again whenever a level-up dialog closes in the game context.
 */
package com.dralevia.robotopia.lte;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.lte.kansas.data.userdata.LTEUserData;

import app.notifications.NotificationType;

import app.platform.GameApp;

public class LTEScheduler implements IObserver {

    public enum LTEEventState {PASSIVE, ANNOUNCED, ONGOING}

    private ObjectMap<LTEEvent, LTEManager<?>> lteManagers = new ObjectMap<>();

    public LTEScheduler() {

        EventManager.getInstance().registerObserver(this);

        // Every manager is created up front, one per enum value.
        for (LTEEvent event : LTEEvent.values()) {
            lteManagers.put(event, event.createManager());
        }
    }

    private void checkAndSetEventTimers(LTEManager<?> ltm) {

        LTEUserData lteData = GameApp.getServices().getPlayerData().getLTEData();

        EventTiming.Window window = EventTiming.currentWindow();
        // The manager gets the saved data, possibly null, before the state is chosen.
        ltm.setLTEUserData(lteData);

        boolean ongoing = window.ongoing;
        boolean announced = window.announced;

        if (ongoing) {
            ltm.setEventState(LTEEventState.ONGOING);
            if (lteData == null) {
                // LTE user data doesn't exist, we make it exist
                createLTEData(ltm);
            } else {
                // A start time of 0 is never compared. Otherwise, for example, a saved start 3000
                // ms off the window is kept, while one 10000 ms off is replaced.
                if (lteData.startTime != 0L) {
                    if (Math.abs(lteData.startTime - window.startTime) > 5000L) {
                        // if is more than 5 seconds, from different event timing, we remove and create new event
                        removeLTEData();
                        createLTEData(ltm);
                    }
                }
            }



            // user data exists from the right LTE event timing
            LTEUserData lteUserData = ltm.lteUserData;
            // Read from the manager, since createLTEData may have replaced the data; completed
            // data makes the event passive with no end timer.
            if (lteUserData != null) {
                if (lteUserData.completed) {
                    ltm.setEventState(LTEEventState.PASSIVE);
                    return;
                }
            }
            ltm.readData();
            ltm.reInit();
            // The value is in seconds despite its name, which matches the seconds delay
            // Timer.scheduleTask expects; for example, an end 90,000 ms away gives 90.
            long millisUntilEnd = (window.endTime - System.currentTimeMillis()) / 1000;
            // Stamping the window start lets later checks match this data within the 5000 ms
            // tolerance.
            ltm.lteUserData.startTime = window.startTime;
            scheduleEventEnd(millisUntilEnd, ltm);

        } else if(announced){
            // check if we already have userData for the event and it's iteration
            ltm.setEventState(LTEEventState.ANNOUNCED);

            if (lteData != null) {
                if (lteData.startTime != 0L && Math.abs(lteData.startTime - window.startTime) > 5000L) {
                    // if is more than 5 seconds, from different event timing, we remove and create new event
                    removeLTEData();
                    createLTEData(ltm);
                }
            } else {
                // we haven't started this iteration of event
                createLTEData(ltm);
            }

            ltm.readData();

            long millisUntilStart = (window.startTime - System.currentTimeMillis()) / 1000;
            scheduleEventStart(millisUntilStart, ltm);


        } else {
            // we are in the Passive state for this event
            if (lteData != null) {
                // Completed leftover data is removed silently; otherwise the dialog's first
                // callback removes it and sets passive, while the second leaves the state
                // unchanged.
                ltm.readData();
                if(lteData.completed) {
                    removeLTEData();
                    ltm.setEventState(LTEEventState.PASSIVE);
                    return;
                }
                GameApp.getServices().getDialogManager().showLteCompleteDialog(()->{
                    removeLTEData();
                    ltm.setEventState(LTEEventState.PASSIVE);
                }, ()->{

                }, ltm.getLevel());
            } else {
                ltm.setEventState(LTEEventState.PASSIVE);
            }
        }
    }


    private void scheduleEventStart(long millisUntilStart, final LTEManager<?> ltm) {
        // The task keeps this manager reference, always creates fresh data at start, and reads the
        // window again for the start stamp and the remaining time.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // initialize event
                // use the reference of the manager we had when we scheduled this event
                createLTEData(ltm);
                ltm.reInit();
                ltm.setEventState(LTEEventState.ONGOING);

                ltm.lteUserData.startTime = EventTiming.currentWindow().startTime;

                long millisLeft = (EventTiming.currentWindow().endTime - System.currentTimeMillis()) / 1000;
                // schedule it's end based on the new Manager that was initialized
                scheduleEventEnd(millisLeft, ltm);
            }
        }, millisUntilStart);
        // The start notification uses the same seconds delay, cast to int.
        GameApp.getServices().getNotificationManager().scheduleNotification(NotificationType.EVENT_STARTED_NOTIFICATION, (int) millisUntilStart, ltm.getNotificationTitle(), ltm.getNotificationText());

    }

    public void checkStates() {
        // Nothing happens while a manager is already active.
        if (GameApp.getLteState().hasLteManager()) return;

        for (LTEManager<?> ltm : lteManagers.values()) {
            if (ltm.canInitialize()) {
                GameApp.getLteState().setLteManager(ltm);
                GameApp.getServices().getGameScreen().getUiStage().refresh();
                ltm.initialize();
                checkAndSetEventTimers(ltm);
            }
        }
    }

    public void createLTEData(LTEManager<?> ltm) {
        LTEEvent lteEvent = ltm.getLTEEvent();
        // The empty data goes to player data first; the event and iteration are then set through
        // player data's getLTEData.
        LTEUserData lteUserData = ltm.createEmptyUserData();
        GameApp.getServices().getPlayerData().reInitLteData(lteUserData);
        ltm.setLTEUserData(lteUserData);
        GameApp.getServices().getPlayerData().getLTEData().lteEvent = lteEvent;
        GameApp.getServices().getPlayerData().getLTEData().setIteration(GameApp.getServices().getPlayerData().getEventIteration(lteEvent));
        GameApp.getLteState().setLteData(GameApp.getServices().getGameData().getLTEData(lteEvent));
        // A regular save is followed by a forced save.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

    }

    public void removeLTEData() {
        // This uses the globally active manager rather than a parameter, so one must be set; the
        // event iteration is recorded before the data is disposed.
        GameApp.getServices().getPlayerData().addEventIteration(GameApp.getLteState().getLteManager().getLTEEvent());
        GameApp.getServices().getPlayerData().disposeLteData();
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    @EventHandler(context = GameContext.GAME)
    public void onLevelUpDialogCloseEvent(LevelUpDialogCloseEvent event) {
        checkStates();
    }

    public void scheduleEventEnd(long millisecsUntilEnd, LTEManager<?> ltm) {
        // The manager supplies its own end task, scheduled with the delay in seconds.
        Timer.instance().scheduleTask(ltm.getEndLTETask(), millisecsUntilEnd);
    }

}
