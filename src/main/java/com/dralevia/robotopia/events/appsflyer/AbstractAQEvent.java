/*
 * Base for events sent to Appsflyer. Setters fill a per-instance parameter map, and subclasses
 * return that map from eventParams. The environment values and the send decision both come from
 * AppsflyerEnvironment.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;

public abstract class AbstractAQEvent extends Event implements IAppsflyerEvent {
    /**
     * Each event has its own map. It is kept between eventParams calls, so keys set once stay
     * until they are overwritten.
     */
    protected final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    /**
     * Stores the Goal enum value itself under "placement". The offer events add a String overload
     * that writes the same key.
     */
    public void setPlacement(VideoAdViewEvent.Goal goal) {
        appsflyerParams.put("placement", goal);
    }

    public void setPlacementType(GameMode gameMode) {
        appsflyerParams.put("placement_type", gameMode);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }
}
