/*
 * Analytics event for a boost tab click, reported as BOOST_TAB_CLICK, with the send check and
 * payload building delegated to AnalyticsEventHelper.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import app.platform.GameApp;

import org.json.JSONObject;

public class BoostPageClickEvent extends Event implements IAnalyticsEvent {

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
        // Each call appends progression, economy, device and attribution data and the session
        // count to the same params object, so repeated calls refresh those keys with current
        // values.
        return params
                .addProgression()
                .addEconomyProperties()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST_TAB_CLICK;
    }
}
