/*
 * Reports acceptance to two systems at once. The Appsflyer side sends TRACKING_PERMISSION with
 * status "accept". The analytics side reports a TUTORIAL step named accept_gdpr, with device
 * properties, Appsflyer info, gameplay time, the current session value and the first-open
 * timestamp. Payload building and the send check are handed to AnalyticsEventHelper.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

import app.platform.GameApp;

public class GDPRSignedEvent extends AbstractAQEvent implements IAnalyticsEvent {
    /**
     * Created once per event. Every eventProperties call adds to this same object rather than to a
     * new one.
     */
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.put("status", "accept");
        return appsflyerParams;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("step", "accept_gdpr")
                .put("gameplay_time", GameApp.getServices().getSaveManager().getIndependentGameplayTime())
                .put("time_from_previous_step", GameApp.getServices().getSaveManager().getCurrentSession())
                .put("first_open", GameApp.getServices().getSaveManager().getFirstOpenTimestamp());
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TRACKING_PERMISSION;
    }

    @Override
    public AnalyticsEventName name() {
        // The analytics name is not the Appsflyer one: there, the same acceptance appears as a
        // tutorial step.
        return AnalyticsEventName.TUTORIAL;

    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

}
