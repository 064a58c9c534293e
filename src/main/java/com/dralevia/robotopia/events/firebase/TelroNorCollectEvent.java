/*
 * Records a building id, the amount collected, the maximum amount and the building level, and
 * writes all four into the GameBundle along with a name from FirebaseEvents. The two amounts are
 * longs sent through putLong, so values beyond the int range are kept whole.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;

public class TelroNorCollectEvent extends Event implements IFirebaseEvent {
    private String buildingId;
    private long collectAmount;
    private long maxAmount;
    private int buildingLevel;


    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("buildingId", buildingId);
        bundle.putLong("collectAmount", collectAmount);
        bundle.putLong("maxAmount", maxAmount);
        bundle.putInt("buildingLevel", buildingLevel);
    }

    public String getBuildingId() {
        return buildingId;
    }

    public long getCollectAmount() {
        return collectAmount;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setCollectAmount(long collectAmount) {
        this.collectAmount = collectAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setBuildingLevel(int buildingLevel) {
        this.buildingLevel = buildingLevel;
    }
}
