package com.dralevia.robotopia.lte.kansas.data.userdata;

/**
 * Per-mine state. The id is set after construction, as addMineAreaData does. The segment starts at
 * 1, and activeBoosterID stays null until a booster is set.
 */
public class MineAreaUserData {

    private String id;
    private int segment = 1;
    private boolean isBuild;
    private String activeBoosterID;

    public MineAreaUserData() {}

    public String getActiveBoosterID() {
        return activeBoosterID;
    }

    public String getID() {
        return id;
    }

    public int getSegment() {
        return segment;
    }

    public boolean isBuild() {
        return isBuild;
    }

    public void setActiveBoosterID(String activeBoosterID) {
        this.activeBoosterID = activeBoosterID;
    }

    public void setBuild(boolean build) {
        isBuild = build;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }
}
