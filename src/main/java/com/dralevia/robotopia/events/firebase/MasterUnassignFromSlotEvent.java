/*
 * Holds a manager id, a building id, a building level and a slot index set through its setters,
 * and copies them into the GameBundle along with a name from FirebaseEvents and a token from
 * EventTokenHelper. Nothing is checked or derived here: unset strings go out as null and unset
 * ints as 0.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import adjust.EventTokenHelper;

public class MasterUnassignFromSlotEvent extends Event implements IFirebaseEvent , IAdjustEvent {
    private String managerId;
    private String buildingId;
    private int buildingLvl;
    private int slotIndex;

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("managerId", managerId);
        bundle.putString("buildingId", buildingId);
        bundle.putInt("buildingLvl", buildingLvl);
        bundle.putInt("slotIndex", slotIndex);

    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingLvl(int buildingLvl) {
        this.buildingLvl = buildingLvl;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }
}
