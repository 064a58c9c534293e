/*
 * Resume event for analytics, named ON_RESUME. Besides the shared progression, economy, device and
 * attribution data, its properties carry the saved incentive value and a token from the token
 * manager.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import app.platform.GameApp;

import org.json.JSONObject;

public class OnResumeEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();


    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public JSONObject payload () {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The incentive is read once and then reset to standard, so a non-standard value is
        // reported only by the first eventProperties call, and a second call reports standard; a
        // null incentive would make equals throw.
        String incentive = GameApp.getServices().getSaveManager().getIncentive();
        if (!incentive.equals("standard")) {
            GameApp.getServices().getSaveManager().setIncentive("standard");
        }

        return params
                .addProgression()
                .addEconomyProperties()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("device_model", GameApp.getServices().getTokenManager().getToken())
                .put("n_session", GameApp.getServices().getSaveManager().getNSession())
                .put("incentive", incentive);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.ON_RESUME;
    }
}
