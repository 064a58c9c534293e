/*
 * Firebase and Adjust event carrying two long values, idle time and away time, set separately and
 * sent under awayTime and idleTime.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

public class ReturnGameEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    private long idleTime;
    private long awayTime;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // Both default to 0 when their setter is not called; the code applies no conversion or
        // range check to either value.
        bundle.putLong("awayTime", awayTime);
        bundle.putLong("idleTime", idleTime);
    }

    public void setIdleTime(long idleTime) {
        this.idleTime = idleTime;
    }

    public void setAwayTime(long awayTime) {
        this.awayTime = awayTime;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }
}
