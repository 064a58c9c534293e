/*
 * A plain Event that carries a mine id and a segment index; it implements no reporting interface,
 * so it gives no name, token or bundle entries.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;

public class MiningDeployStartedEvent extends Event {
    private String mineId;
    private int segmentIndex;

    public String getMineId() {
        return mineId;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setMineId(String mineId) {
        this.mineId = mineId;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }
}
