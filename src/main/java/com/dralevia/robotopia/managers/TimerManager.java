/*
 * Keeps countdown timers keyed by string, with finish times in whole seconds since the epoch,
 * mirrored into player data so they persist. The constructor restores saved timers. Those already
 * past go into offlineFinishedEvetsMap and are announced with finishedOffline set when
 * GameStartEvent arrives; the rest become live TimerEvent2 entries. update() refreshes the clock
 * and fires TimerFinishedEvent for each entry whose finish time has passed, dropping it from the
 * map and from player data. TimerEvent2 objects come from a pool and go back to it when a timer
 * ends or is removed.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;

import java.util.HashMap;

import app.platform.GameApp;

public class TimerManager implements IObserver {

    /**
     * Replaced on every update() call; its remove() is what deletes finished entries while the
     * loop runs.
     */
    private ObjectMap.Keys<String> timerEventsIterator;

    /**
     * Pooled record of one timer; finishTime is an absolute second count, not a duration.
     */
    public class TimerEvent2 implements Pool.Poolable {
        public String key;
        public long finishTime;

        public void set(String key, long finishTime) {
            this.key = key;
            this.finishTime = finishTime;
        }

        @Override
        public void reset() {
            this.key = "";
            this.finishTime = 0;
        }
    }

    private class TimerEventPool extends Pool<TimerEvent2> {
        @Override
        protected TimerEvent2 newObject() {
            return new TimerEvent2();
        }
    }

    /**
     * Live timers by key; addTimer ignores a key already present, so each key has at most one
     * entry.
     */
    private ObjectMap<String, TimerEvent2> timerEventsMap = new ObjectMap<>();
    private ObjectMap<String, Long> offlineFinishedEvetsMap = new ObjectMap<>(); //Keep map of what timers finished while not in game

    private TimerEventPool eventPool;

    /**
     * Cached clock in seconds, set only in the constructor and update(); addTimer and getTimeLeft
     * measure from it, so between updates they lag the real clock by the time since the last
     * update().
     */
    private long timeForNow;

    public TimerManager() {
        EventManager.getInstance().registerObserver(this);
        eventPool = new TimerEventPool();

        timeForNow = System.currentTimeMillis() / 1000;

        ObjectMap.Entries<String, Long> timersIterator = GameApp.getServices().getPlayerData().getTimers().iterator();
        ObjectMap.Entry<String, Long> timer;
        TimerEvent2 timerEvent;
        while(timersIterator.hasNext()) {
            timer = timersIterator.next();
            timerEvent = eventPool.obtain();
            if(timer == null) {
                Exception exception = new Exception("TimerNullException");
                GameApp.getServices().getCrashLogger().logCustomException(exception,"timer","null");
                continue;
            }
            if(timer.key == null) {
                Exception exception = new Exception("TimerKEYNullException");
                GameApp.getServices().getCrashLogger().logCustomException(exception,"key","null");
                continue;
            }
            // Skips and logs entries whose key maps to no finish time.
            if(GameApp.getServices().getPlayerData().getTimers().get(timer.key) == null) {
                Exception exception = new Exception("TimerValueNullException");
                GameApp.getServices().getCrashLogger().logCustomException(exception,"timerKey",timer.key);
                continue;
            }
            //loop when restoring timers. Store all timers that finished while "not in game"
            if(timer.value < timeForNow) {
                offlineFinishedEvetsMap.put(timer.key, timer.value);
                timersIterator.remove();

            } else{
                timerEvent.set(timer.key, timer.value);
                timerEventsMap.put(timer.key, timerEvent);
            }
        }
    }

    /**
     * time is a duration in seconds added to the cached timeForNow. A key already running is left
     * unchanged, so a second call cannot shorten or lengthen it. Both save() and forceSave(false)
     * run right away.
     */
    public void addTimer(String timerKey, long time) {
        if(timerEventsMap.containsKey(timerKey)) return;

        TimerEvent2 timerEvent = eventPool.obtain();
        timerEvent.set(timerKey, timeForNow + time);
        timerEventsMap.put(timerKey, timerEvent);

        //add to playerprofile
        GameApp.getServices().getPlayerData().addTimer(timerKey, timerEvent.finishTime);

        // force saving
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave(false);
    }

    /**
     * Sets the remaining time to time seconds by shifting finishTime by the difference. Example:
     * 30 left and time 10 give timeToAdd -20. Negative time counts as 0, the long cast drops any
     * fraction, and unknown keys are ignored. An overdue timer reads 0 left, so it gets the full
     * time added.
     */
    public void rescheduleTimer(String timerKey, float time) {
        if (time < 0) {
            time = 0;
        }
        long timeToAdd = (long) (time - getTimeLeft(timerKey));
        if(timerEventsMap.containsKey(timerKey)) {
            timerEventsMap.get(timerKey).finishTime += timeToAdd;

            // add to playerprofile
            GameApp.getServices().getPlayerData().addTimer(timerKey, timerEventsMap.get(timerKey).finishTime);
        }
    }

    /**
     * Adds additionalTime but caps the remaining time at maxExtension, measured against the real
     * clock, not timeForNow. Example: finish at now+50, add 30, max 60: timeLeft is 80, diff is
     * 20, so only 10 is added and 60 remains. If timeLeft is still below 0 after adding,
     * finishTime becomes now and the next update() past that second finishes it.
     */
    public void extendTimer(String timerKey, float additionalTime, float maxExtension) {
        if(timerEventsMap.containsKey(timerKey)) {
            long currFinishTime = timerEventsMap.get(timerKey).finishTime + (long)additionalTime;
            long now = System.currentTimeMillis() / 1000;
            long timeLeft = currFinishTime - now;
            if (timeLeft > maxExtension) {
                float diff = timeLeft - maxExtension;
                additionalTime -= diff;
            }
            timerEventsMap.get(timerKey).finishTime += additionalTime;
            if (timeLeft < 0) {
                timerEventsMap.get(timerKey).finishTime = now;
            }

            // add to playerprofile
            GameApp.getServices().getPlayerData().addTimer(timerKey, timerEventsMap.get(timerKey).finishTime);
        }
    }

    /**
     * Clamped to 0 for overdue timers that update() has not yet removed; -1 means no such key.
     */
    public long getTimeLeft(String timerKey) {

        TimerEvent2 timerEvent = timerEventsMap.get(timerKey);
        if(timerEvent != null) {
            long timeLeft = timerEvent.finishTime - timeForNow;
            return timeLeft < 0 ? 0 : timeLeft;
        }

        return -1;
    }

    @EventHandler
    public void onGameStarted(GameStartEvent event) {

        TimerFinishedEvent timerFinishedEvent;
        // The map is cleared afterwards, so each offline finish is announced only once even if
        // GameStartEvent fires again.
        for(ObjectMap.Entry<String, Long> entry: offlineFinishedEvetsMap) {
            timerFinishedEvent = EventManager.getInstance().obtainEvent(TimerFinishedEvent.class);
            timerFinishedEvent.setFinishedOffline(true);
            timerFinishedEvent.setTimerKey(entry.key);
            EventManager.getInstance().fireEvent(timerFinishedEvent);
        }
        offlineFinishedEvetsMap.clear();
    }

    /**
     * Ends a timer early but still fires TimerFinishedEvent, without the finishedOffline flag,
     * just as a natural finish does.
     */
    public void removeTimer(String timerKey) {
        eventPool.free(timerEventsMap.get(timerKey));
        timerEventsMap.remove(timerKey);

        // remove from playerprofile
        GameApp.getServices().getPlayerData().removeTimer(timerKey);

        TimerFinishedEvent timerFinishedEvent = EventManager.getInstance().obtainEvent(TimerFinishedEvent.class);
        timerFinishedEvent.setTimerKey(timerKey);
        EventManager.getInstance().fireEvent(timerFinishedEvent);
    }

    public void update() {
        timeForNow = System.currentTimeMillis() / 1000;

        timerEventsIterator = timerEventsMap.keys().iterator();
        while(timerEventsIterator.hasNext()) {
            String timeKey = timerEventsIterator.next();
            TimerEvent2 timerEvent = timerEventsMap.get(timeKey);
            if(timerEvent == null) {

                Exception exception = new Exception("OnTimerEventException " + timeKey);
                HashMap<String, String> exceptionData = new HashMap<>();

                exceptionData.put("timerKey",timeKey);

                GameApp.getServices().getCrashLogger().logCustomException(exception, exceptionData);
            }
            // Strictly greater: a timer finishing at second 100 fires on the first update where
            // the clock reads 101 or more.
            if(timeForNow > timerEvent.finishTime) {
                eventPool.free(timerEvent);
                timerEventsIterator.remove();

                // remove from playerprofile
                GameApp.getServices().getPlayerData().removeTimer(timeKey);

                TimerFinishedEvent timerFinishedEvent = EventManager.getInstance().obtainEvent(TimerFinishedEvent.class);
                timerFinishedEvent.setTimerKey(timeKey);
                EventManager.getInstance().fireEvent(timerFinishedEvent);
            }
        }
    }

    public boolean contains(String key) {
        return timerEventsMap.containsKey(key);
    }

    /**
     * Returns the live map itself; changes made through it bypass player data and the pool.
     */
    public ObjectMap<String, TimerEvent2> getTimerEventsMap() {
        return timerEventsMap;
    }
}
