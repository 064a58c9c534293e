/*
 * Upgrade event for a mining building, reported to Firebase and Adjust, with its name and token
 * resolved from the event object. Setters record each value both in a private properties map and
 * in fields that getParams copies into a GameBundle.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.firebase.GameBundle;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;

import adjust.AdjustEvents;

import app.firebase.FirebaseEvents;

public class MiningBuildingUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    private String mineId;
    private int segmentIndex;
    private int level;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    /**
     * Copies the raw field values, so the bundle's level is not shifted the way mine_lvl is; unset
     * fields give a null mineId and zero numbers.
     */
    @Override
    public void getParams(GameBundle gameBundle) {
        gameBundle.putString("mineId", mineId);
        gameBundle.putInt("segmentIndex", segmentIndex);
        gameBundle.putInt("level", level);
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
        this.mineId = mineId;
    }

    public void setSegmentIndex(int segmentIndex) {
        params.put("segment", segmentIndex);
        this.segmentIndex = segmentIndex;
    }

    public void setLevel(int level) {
        // The properties map gets the level plus one, while the field and the bundle keep the raw
        // value, e.g. setLevel(3) stores mine_lvl 4 and level 3.
        params.put("mine_lvl", level + 1);
        this.level = level;
    }

    @Override
    public String getEventToken() {
        return AdjustEvents.getEventToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    public String getMineId() {
        return mineId;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public int getLevel() {
        return level;
    }
}
