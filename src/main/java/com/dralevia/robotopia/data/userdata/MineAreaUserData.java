/*
 * Holds one mine area's saved state as plain get/set fields: its ID, its current segment and the
 * ID of its active booster. The segment starts at 1, and the booster ID is null until it is set.
 */
package com.dralevia.robotopia.data.userdata;

public class MineAreaUserData {
    private String id;
    private int segment = 1;
    private String activeBoosterID;

    public String getActiveBoosterID() {
        return activeBoosterID;
    }

    public String getId() {
        return id;
    }

    public int getSegment() {
        return segment;
    }

    public void setActiveBoosterID(String activeBoosterID) {
        this.activeBoosterID = activeBoosterID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }
}
