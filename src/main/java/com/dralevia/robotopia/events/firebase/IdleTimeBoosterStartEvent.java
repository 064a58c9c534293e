/*
 * Reports an idle-time boost in three forms: a boolean isFree in the GameBundle, an event token,
 * and an analytics payload of kind BOOST built from one AnalyticsEventProperties held per
 * instance. The payload and the send decision both come from AnalyticsEventHelper. eventProperties
 * never writes the means entry, so setFree must run before the payload is built if that entry is
 * to be present.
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

public class IdleTimeBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {

    private boolean isFree = false;
    /**
     * One properties object per instance; setFree and eventProperties both write into it, so
     * entries stay in place between calls.
     */
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The fixed boost_type and boost_id are written on every call, and then progression and
        // economy properties are chained onto the same object.
        return params.put("boost_type", "idle_time").put("boost_id", "idle_time_booster").addProgression()
                .addEconomyProperties();
    }

    public void setFree(boolean free) {
        isFree = free;
        // true gives means ad and false gives means hc; isFree also feeds the bundle flag.
        params.put("means", free ? "ad" : "hc");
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
        bundle.putBoolean("isFree", isFree);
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
