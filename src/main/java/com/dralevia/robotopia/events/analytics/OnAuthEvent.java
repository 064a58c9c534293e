/*
 * Auth event sent to analytics as AUTH through AnalyticsEventHelper, and to Firebase under a name
 * resolved from this object. The Firebase side adds no bundle parameters.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.firebase.GameBundle;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;

import app.firebase.FirebaseEvents;

import org.json.JSONObject;

public class OnAuthEvent extends Event implements IAnalyticsEvent, IFirebaseEvent {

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
        // Attaches progression, device and attribution data only; no economy properties or session
        // count are added.
        return params
                .addProgression()
                .addDeviceProperties()
                .addAppsflyerInfo();
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.AUTH;
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle gameBundle) {

    }
}
