/*
 * Keeps a collectable amount and a level that starts at 0.
 */
package com.dralevia.robotopia.data.userdata;

public class TelroNorUserData {

    private long collectableAmount;
    private int level = 0;

    public void addCollectableAmount(long amount) {
        // Accumulates onto the stored total; setCollectableAmount overwrites it instead.
        collectableAmount += amount;
    }

    public void addLevel() {
        level++;
    }

    public long getCollectableAmount() {
        return collectableAmount;
    }

    public int getLevel() {
        return level;
    }

    public void setCollectableAmount(long collectableAmount) {
        this.collectableAmount = collectableAmount;
    }

}
