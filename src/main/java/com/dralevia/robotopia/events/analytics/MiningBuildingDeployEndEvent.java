/*
 * Deploy-end event for a mining building, reported to Firebase and Adjust, with its name and token
 * looked up from the event object. Each setter writes its value twice: into a private properties
 * map with snake_case keys, and into a field that getParams later copies into a GameBundle with
 * camelCase keys.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.firebase.GameBundle;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;

import adjust.AdjustEvents;

import app.firebase.FirebaseEvents;

public class MiningBuildingDeployEndEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    private String mineId;
    private int segmentIndex;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    /**
     * Fills the caller's bundle from the fields; if no setter ran, mineId is null and segmentIndex
     * is 0.
     */
    @Override
    public void getParams(GameBundle gameBundle) {
        gameBundle.putString("mineId", mineId);
        gameBundle.putInt("segmentIndex", segmentIndex);
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
        this.mineId = mineId;
    }

    public void setSegmentIndex(int segmentIndex) {
        params.put("segment", segmentIndex);
        this.segmentIndex = segmentIndex;
    }

    @Override
    public String getEventToken() {
        return AdjustEvents.getEventToken(this);
    }

    public String getMineId() {
        return mineId;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }
}
