/*
 * Reports an office boost as an analytics event of kind BOOST, with an event token and a
 * FirebaseEvents name, but adds nothing to the GameBundle. Its own analytics properties are fixed:
 * boost_type office, the permit-office booster id and means hc. Progression and economy data are
 * chained on after them.
 */
package com.dralevia.robotopia.events.firebase;

import app.firebase.FirebaseEvents;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import adjust.EventTokenHelper;

import org.json.JSONObject;

public class OfficeBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The three fixed keys are written on every call into the per-instance params, before
        // progression and economy data are appended.
        params.put("boost_type", "office").put("boost_id", "permit_office_speed_booster").put("means", "hc");
        return params.addProgression().addEconomyProperties();
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getEventToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {

    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }
}
