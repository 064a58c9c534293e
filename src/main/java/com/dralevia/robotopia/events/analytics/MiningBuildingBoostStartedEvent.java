/*
 * Boost-start event whose setters store mine level, segment and mine id under mine_lvl, segment
 * and mine_id in a private properties map.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

public class MiningBuildingBoostStartedEvent extends Event {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public void setMineLevel(int mineLevel) {
        params.put("mine_lvl", mineLevel);
    }

    public void setSegment(int segment) {
        params.put("segment", segment);
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
    }

}
