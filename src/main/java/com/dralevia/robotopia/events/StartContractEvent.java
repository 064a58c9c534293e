/*
 * Builds the analytics record for starting a contract. The setters write the station id, the
 * materials for each index and the revenue into a params map. eventProperties adds progression and
 * economy entries to that map, and AnalyticsEventHelper builds the payload and decides whether to
 * send.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;

import org.json.JSONObject;

public class StartContractEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    private String stationLineID;

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .addEconomyProperties();
    }

    /**
     * Each index gets its own pair of keys: index 1 with "iron" and 4 writes m1=iron and
     * m1_count=4. Calling again with the same index overwrites that pair.
     */
    public void setMaterials(int index, String material, int value) {
        params.put("m" + index, material);
        params.put("m" + index + "_count", value);
    }

    public void setStationLineID(String stationLineID) {
        params.put("station_id", stationLineID);
        this.stationLineID = stationLineID;
    }

    public String getStationLineID() {
        return stationLineID;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.CONTRACT;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    /**
     * The revenue goes in as the long it was given, with no rounding or conversion.
     */
    public void setRevenue(long sum) {
        params.put("revenue", sum);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }
}
