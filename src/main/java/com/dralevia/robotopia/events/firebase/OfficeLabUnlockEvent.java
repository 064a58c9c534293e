/*
 * Records a lab id and two ordinals, and reports the id in the GameBundle under the key id. It
 * also builds an IAppsflyerEvent map of kind PROGRESS from the player's level and the two
 * ordinals. Its own send check for that channel always answers false.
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

public class OfficeLabUnlockEvent extends Event implements IFirebaseEvent , IAdjustEvent, IAppsflyerEvent {

    private int officeBuildingOrdinal;
    private int officeBuildingLabOrdinalById;
    private String id;
    private ObjectMap<String, Object> data = new ObjectMap<>();


    @Override
    public ObjectMap<String, Object> eventParams() {
        // prestige is the player's current level, read again on every call.
        data.put("prestige", GameApp.getServices().getPlayerData().getLevel());
        // Joins the parent and lab ordinals with an underscore; for example, office 2 and lab 5
        // give 2_5, and unset ordinals give 0_0.
        data.put("level", officeBuildingOrdinal + "_" + officeBuildingLabOrdinalById);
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

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("id", id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    /**
     * Supplies the first part of the level string; setBuildingOrdinal supplies the part after the
     * underscore.
     */
    public void setParentOrdinal(int ordinal) {
        this.officeBuildingOrdinal = ordinal;
    }

    public void setBuildingOrdinal(int labOrdinal) {
        this.officeBuildingLabOrdinalById = labOrdinal;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }
}
