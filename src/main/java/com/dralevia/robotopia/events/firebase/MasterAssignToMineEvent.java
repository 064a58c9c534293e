/*
 * Records a master id, a mine id and a 1-based segment index, writes all three into the
 * GameBundle, and returns a name and an event token from the shared helpers. setSegmentIndex also
 * looks up the mining building at that segment to derive a mine level. Because of that lookup it
 * depends on the mine id having been set earlier.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;

import adjust.EventTokenHelper;

public class MasterAssignToMineEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String masterId;

    private String mineId;
    /**
     * Treated as 1-based; setSegmentIndex subtracts one before it indexes the building list.
     */
    private int segmentIndex;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();


    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("masterId", masterId);
        bundle.putString("mineId", mineId);
        bundle.putInt("segmentIndex", segmentIndex);
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
        this.mineId = mineId;
    }

    public void setSegmentIndex(int segmentIndex) {
        params.put("segment", segmentIndex);
        // Requires setMineId first, because mineId picks the building list; segment 1 reads
        // element 0, and a controller at level 4 yields mine_lvl 5.
        int mineLevel = ((MiningBuildingController) GameApp.getServices().getMiningBuildingManager().getBuildings(mineId).get(segmentIndex - 1)).getLevel() + 1;
        params.put("mine_lvl", mineLevel);
        this.segmentIndex = segmentIndex;
    }

    public String getMineId() {
        return mineId;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }
}
