/*
 * Reports a finished timer by its key, together with a flag saying whether it finished offline.
 */
package com.dralevia.robotopia.events;

public class TimerFinishedEvent extends Event {
    private String timerKey;
    private boolean finishedOffline;

    @Override
    public void reset() {
        super.reset();
        finishedOffline = false;
    }

    public boolean finishedOffline() {
        return finishedOffline;
    }

    public String getTimerKey() {
        return timerKey;
    }

    public void setFinishedOffline(boolean finishedOffline) {
        this.finishedOffline = finishedOffline;
    }

    public void setTimerKey(String timerKey) {
        this.timerKey = timerKey;
    }
}
