/*
 * Builds the analytics record for starting a dock contract. The setters write the line id, the
 * materials for each index and the revenue into a params map, and eventProperties adds progression
 * and economy entries. It reports under the same CONTRACT name and station_id key as
 * StartContractEvent.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;

import org.json.JSONObject;

public class StartDockContractEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    private String docksLineID;

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .addEconomyProperties();
    }

    public void setDocksLineID(String docksLineID) {
        // The docks line id goes under "station_id", the same key StartContractEvent uses, so both
        // share one field in analytics.
        params.put("station_id", docksLineID);
        this.docksLineID = docksLineID;
    }

    /**
     * Index 2 with "ore" and 3 writes m2=ore and m2_count=3; reusing an index overwrites that
     * pair.
     */
    public void setMaterials(int index, String material, int value) {
        params.put("m" + index, material);
        params.put("m" + index + "_count", value);
    }
    
    public String getDocksLineID() {
        return docksLineID;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.CONTRACT;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setRevenue(long sum) {
        params.put("revenue", sum);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }
}
