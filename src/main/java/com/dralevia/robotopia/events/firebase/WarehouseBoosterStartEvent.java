/*
 * Boost event reported to analytics and Firebase. Analytics properties are fixed constants for
 * boost type, id and means, plus progression and economy data, with no session count; Firebase
 * gets the name only, since getParams is empty. Sending to analytics is decided by
 * AnalyticsEventHelper.canSend.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import app.firebase.FirebaseEvents;

import org.json.JSONObject;

public class WarehouseBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The fixed keys go in before progression and economy data on the shared properties
        // object, so each call rewrites the same three values.
        return params
                .put("boost_type", "warehouse")
                .put("boost_id", "warehouse_prices_booster")
                .put("means", "hc")
                .addProgression()
                .addEconomyProperties();
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {

    }


}
