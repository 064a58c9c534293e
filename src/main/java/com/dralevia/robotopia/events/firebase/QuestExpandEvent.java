/*
 * Analytics-only event with no setters: eventProperties stamps progression, economy data and the
 * session count onto its own properties object, payload delegates to
 * AnalyticsEventHelper.buildPayload, and whether it is sent is left to
 * AnalyticsEventHelper.canSend rather than a tutorial check.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

import app.platform.GameApp;

public class QuestExpandEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties properties = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Writes into the same properties instance on every call, so the returned object is
        // shared.
        return properties.addProgression().addEconomyProperties().put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.QUEST_EXPAND;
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
