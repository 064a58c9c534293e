/*
 * Describes an unlock by its parent and building ordinals and the player's level, under PROGRESS.
 * It implements IAppsflyerEvent directly on Event instead of extending AbstractAQEvent. Its
 * shouldSendToAppsflyer always returns false.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;

import app.platform.GameApp;

public class GenericUnlockEvent extends Event implements IAppsflyerEvent {

    private ObjectMap<String, Object> data = new ObjectMap<>();
    private int buildingOrdinal;
    private int parentOrdinal;

    @Override
    public ObjectMap<String, Object> eventParams() {
        data.put("prestige", GameApp.getServices().getPlayerData().getLevel());
        // Joins the ordinals as parent_building. For example, parent 3 and building 7 give "3_7";
        // if neither setter is called, both stay 0 and give "0_0".
        data.put("level", parentOrdinal + "_" + buildingOrdinal);
        return data;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PROGRESS;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return false;
    }

    /**
     * Available to callers, but eventParams does not merge these values into data.
     */
    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    public void setBuildingOrdinal(int buildingOrdinal) {
        this.buildingOrdinal = buildingOrdinal;
    }

    public void setParentOrdinal(int parentOrdinal) {
        this.parentOrdinal = parentOrdinal;
    }
}
