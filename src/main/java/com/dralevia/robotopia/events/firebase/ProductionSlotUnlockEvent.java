/*
 * Event reported to Firebase, Adjust and Appsflyer. Firebase gets the building id and slot number
 * through getParams, while eventParams builds a separate map of the player's level and an
 * ordinal_slot string. An Appsflyer name and environment params are supplied, but
 * shouldSendToAppsflyer returns false unconditionally, so that path stays off.
 */
package com.dralevia.robotopia.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;

import app.platform.GameApp;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

public class ProductionSlotUnlockEvent extends Event implements IFirebaseEvent, IAdjustEvent, IAppsflyerEvent {
    /**
     * Reused across calls to eventParams; each call overwrites the same two keys rather than
     * building a new map.
     */
    private final ObjectMap<String, Object> data = new ObjectMap<>();
    private String buildingId;
    private int slotNumber;
    private int ordinal;

    @Override
    public ObjectMap<String, Object> eventParams() {
        data.put("prestige", GameApp.getServices().getPlayerData().getLevel());
        // Joins ordinal and slot number, so ordinal 2 and slot 3 give "2_3"; ordinal is used only
        // here.
        data.put("level", ordinal + "_" + slotNumber);
        return data;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("buildingId", buildingId);
        bundle.putInt("slotNumber", slotNumber);
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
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
        return EventTokenHelper.getToken(this);
    }
}
