package com.dralevia.robotopia.data.userdata;

/**
 * Saved state of one office lab: whether it is unlocked, the paper waiting to be claimed and the
 * assigned master.
 */
public class ResearchBuildingLabUserData {

    public String id;
    public boolean isUnlocked = false;
    /**
     * Null while no paper waits to be claimed.
     */
    public String claimItemId;
    private String masterId;

    /**
     * Leaves every field at its default; used when the save is read back.
     */
    public ResearchBuildingLabUserData() {

    }

    public ResearchBuildingLabUserData(String id) {
        this.id = id;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}
