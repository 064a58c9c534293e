/*
 * Records a building id and a level and reports them under buildingId and level in the GameBundle,
 * with a name from FirebaseEvents and a token from EventTokenHelper. Nothing is validated: an
 * unset id goes out as null and an unset level as 0.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import adjust.EventTokenHelper;

public class TelroNorUpgradeEvent extends Event implements IFirebaseEvent , IAdjustEvent {
    private String buildingID;
    private int level;

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("buildingId", buildingID);
        bundle.putInt("level", level);
    }

    public String getBuildingID() {
        return buildingID;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    public int getLevel() {
        return level;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }
}
