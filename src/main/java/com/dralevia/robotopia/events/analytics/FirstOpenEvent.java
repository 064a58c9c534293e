/*
 * First-open event reported to analytics as FIRST_OPEN, carrying only device and attribution
 * properties. It also implements the Adjust interface, with a fixed token and no bundle
 * parameters.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.firebase.GameBundle;

import org.json.JSONObject;

public class FirstOpenEvent extends Event implements IAnalyticsEvent, IAdjustEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();


    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Adds only geo, locale and platform plus campaign, source and medium; no progression,
        // economy or session count is added.
        return params
                .addDeviceProperties()
                .addAppsflyerInfo();
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.FIRST_OPEN;
    }

    @Override
    public String getEventToken() {
        return "YOUR_ADJUST_EVENT_TOKEN";
    }

    @Override
    public void getParams(GameBundle gameBundle) {

    }
}
