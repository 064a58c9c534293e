/*
 * Saved state of one mine area: its ID, the current segment (starting at 1), whether it is built
 * or in repair, and the active booster. It is a plain bean with no checks on its values.
 * LTEUserData.addMineAreaData creates it and sets its ID.
 */
package com.dralevia.robotopia.lte.kansas.data.userdata;

public class MineAreaUserData {

    private String id;
    private int segment = 1;
    private boolean isBuild;
    /**
     * Null until a booster is set.
     */
    private String activeBoosterID;
    private boolean inRepair;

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

    public boolean isInRepair() {
        return inRepair;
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

    public void setInRepair(boolean inRepair) {
        this.inRepair = inRepair;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }
}
