/*
 * Firebase and Adjust event: getParams sends the building id and level given to the setters, with
 * unset values going out as null and 0, and the Adjust token is resolved per instance by
 * EventTokenHelper.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

public class RecipeBuildingUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    private String buildingId;
    private int level;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("buildingId", buildingId);
        // Written as an int under "level"; nothing here checks its range.
        bundle.putInt("level", level);
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }
}
