/*
 * Has the same data shape as the assign-to-mine event, but the derived mine level depends on the
 * game mode read from the navigation manager. In GAME mode the level comes from the main mining
 * building manager, and in LTE mode from the LTE manager's buildings for the mine. In any other
 * mode the base value of 1 is kept.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import app.platform.GameApp;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.managers.GameMode;

import adjust.EventTokenHelper;

public class MasterUnassignFromMineEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String masterId;

    private String mineId;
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

    /**
     * Both lookups need mineId set beforehand, and segmentIndex is 1-based in each branch, so
     * segment 1 reads element 0.
     */
    public void setSegmentIndex(int segmentIndex) {
        params.put("segment", segmentIndex);
        // The base is 1 plus the controller level; for example, a controller at level 2 in GAME
        // mode gives mine_lvl 3, and a mode other than GAME or LTE leaves 1.
        int mineLevel = 1;
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            mineLevel += ((MiningBuildingController) GameApp.getServices().getMiningBuildingManager().getBuildings(mineId).get(segmentIndex - 1)).getLevel();
        } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            mineLevel += ((LTEMiningBuildingController) GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineId).get(segmentIndex - 1)).getLevel();
        }
        params.put("mine_lvl", mineLevel);
        this.segmentIndex = segmentIndex;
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
