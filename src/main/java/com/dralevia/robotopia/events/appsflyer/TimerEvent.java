/*
 * Sends TIMER with a single "time" value from setTime. The environment values, which carry their
 * own "time" key, are not merged here.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class TimerEvent extends AbstractAQEvent {
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TIMER;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }

    public void setTime(int time) {
        appsflyerParams.put("time", time);
    }
}
