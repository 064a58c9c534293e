/*
 * Records an inner building id and two ordinals, and reports the id in the GameBundle. It also
 * builds an IAppsflyerEvent map of kind PROGRESS from the player's level and the ordinals. Its own
 * send check for that channel always answers false. The map is an instance field, so repeated
 * calls overwrite the same two keys in it.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import app.platform.GameApp;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import adjust.EventTokenHelper;

public class TelroNorUnlockEvent extends Event implements IFirebaseEvent , IAdjustEvent, IAppsflyerEvent {
    private String buildingID;
    private int parentBuildingOrdinal;
    private int buildingOrdinal;
    private final ObjectMap<String, Object> data = new ObjectMap<>();

    @Override
    public ObjectMap<String, Object> eventParams() {
        data.put("prestige", GameApp.getServices().getPlayerData().getLevel());
        // Joins the parent ordinal and the building ordinal with an underscore; for example,
        // parent 3 and building 1 give 3_1, and unset ordinals give 0_0.
        data.put("level", parentBuildingOrdinal + "_" + buildingOrdinal);
        return data;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PROGRESS;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        // Returns false no matter what state the event holds.
        return false;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // The bundle key is inner_building_id, not the field name.
        bundle.putString("inner_building_id", buildingID);
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setBuildingOrdinal(int buildingOrdinal) {
        this.buildingOrdinal = buildingOrdinal;
    }

    public void setParentBuildingOrdinal(int parentBuildingOrdinal) {
        this.parentBuildingOrdinal = parentBuildingOrdinal;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }
}
