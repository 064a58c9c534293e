/*
 * Pause event for analytics, named ON_PAUSE, with the send check and payload building delegated to
 * AnalyticsEventHelper.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import app.platform.GameApp;

import org.json.JSONObject;

public class OnPauseEvent extends Event implements IAnalyticsEvent {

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
        // Snapshot of progression, economy and attribution data and the session count at call
        // time; unlike OnResumeEvent, device properties are not added.
        return params
                .addProgression()
                .addEconomyProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.ON_PAUSE;
    }
}
