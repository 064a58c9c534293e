/*
 * Describes the start of a building boost for Firebase, for analytics as BOOST, and for Adjust.
 * The setters fill the shared analytics params. The boost id is also kept in a field, because the
 * Firebase bundle reads only that field.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import adjust.EventTokenHelper;
import app.firebase.FirebaseEvents;

import org.json.JSONObject;

public class BuildingBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
    private String boostId;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties();
    }

    public void setBoostId(String arg) {
        params.put("boost_id", arg);
        boostId = arg;
    }

    /**
     * Boolean form: true records means as ad and false as hc. Both overloads write the same means
     * key, so the last call wins.
     */
    public void setMeans(boolean adOrUltimate) {
        params.put("means", adOrUltimate ? "ad" : "hc");
    }

    /**
     * The enum form can also record token, which the boolean overload cannot express.
     */
    public void setMeans(Means means) {
        params.put("means", means);
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle gameBundle) {
        // boostId is null here if setBoostId was never called.
        gameBundle.putString("boost_id", boostId);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setBoostType(String boostType) {
        params.put("boost_type", boostType);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Gating is delegated to AnalyticsEventHelper.canSend, with no local tutorial check.
        return AnalyticsEventHelper.canSend(this);
    }

    public enum Means {
        ad,
        hc,
        token
    }
}
