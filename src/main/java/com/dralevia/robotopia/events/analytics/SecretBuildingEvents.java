/*
 * Reports an analytics event under the BUNKER name, carrying the floor id, item id and item name
 * passed through the setters. eventProperties adds device, progression and session-count data when
 * AnalyticsEventHelper.buildPayload reads it.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import org.json.JSONObject;

import app.platform.GameApp;

public class SecretBuildingEvents extends Event implements IAnalyticsEvent {
    private final AnalyticsEventProperties properties = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return properties
                .addDeviceProperties()
                .addProgression()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BUNKER;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setFloorId(int floorId) {
        properties.put("floor_id", floorId);
    }

    public void setItemId(int id) {
        properties.put("item_id", id);
    }

    public void setItemName(String name) {
        properties.put("item_name", name);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // canSend returns true for every event, so this check always passes.
        return AnalyticsEventHelper.canSend(this);
    }
}
