/*
 * Records a mining building's mine id, segment, level and assigned master id.
 */
package com.dralevia.robotopia.data.userdata;

public class MiningBuildingUserData {

    private int level;
    private int segment;
    private String masterId;
    private String mineId;


    /**
     * Leaves the ids null and level and segment 0.
     */
    public MiningBuildingUserData(){

    }

    /**
     * Level starts at 0 and no master is assigned.
     */
    public MiningBuildingUserData(String mineId, int segment) {
        this.mineId = mineId;
        this.segment = segment;
    }

    public int getLevel() {
        return level;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getMineId() {
        return mineId;
    }

    public int getSegment() {
        return segment;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setMineId(String mineId) {
        this.mineId = mineId;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void upgradeLevel() {
        // Raises the level by one with no upper bound; setLevel can jump to any value.
        this.level++;
    }
}
