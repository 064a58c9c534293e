/*
 * Describes a segment unlock as an Appsflyer progress event. eventParams writes the player's
 * current level as "prestige" into a reused map, along with a "level" string built from the mine
 * ordinal and the segment. shouldSendToAppsflyer returns false for every instance.
 */
package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;

import app.platform.GameApp;

public class SegmentUnlockedEvent extends Event implements IAppsflyerEvent {
    private int segment;
    private int ordinal;
    /**
     * The same map is reused, so each eventParams call overwrites the same two keys rather than
     * building a new map.
     */
    private ObjectMap<String, Object> data = new ObjectMap<>();

    @Override
    public ObjectMap<String, Object> eventParams() {
        data.put("prestige", GameApp.getServices().getPlayerData().getLevel());
        // The ordinal comes first, then the segment, joined by an underscore: ordinal 2 and
        // segment 5 give "2_5".
        data.put("level", ordinal + "_" + segment);
        return data;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PROGRESS;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    public int getSegment() {
        return segment;
    }

    public void setMineOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return false;
    }
}
