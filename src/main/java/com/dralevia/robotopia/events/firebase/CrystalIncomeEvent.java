/*
 * Reports crystals gained to Firebase, to analytics as HC with trans_type source, to Adjust
 * through an event token, and to Appsflyer as CURRENCY_GET with hard/gem currency keys. The
 * setters split each value between the analytics params, the Appsflyer map and the fields read by
 * getParams, so they must be called before the event is read. Unlike coin income, there is no
 * warehouse or pedestrian filtering: analytics sending depends only on the tutorial.
 */
package com.dralevia.robotopia.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.managers.GameHelperManager;

import adjust.EventTokenHelper;
import app.firebase.FirebaseEvents;

import org.json.JSONObject;

import app.platform.GameApp;

public class CrystalIncomeEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    /**
     * This is an int, unlike the long used for coins, so the Firebase bundle gets it through
     * putInt.
     */
    private int amount;
    private String source;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment params go in first and the fixed keys after. So currency_type,
        // currency_name, placement_type and total override environment entries with the same
        // names, and total is the crystal balance at call time.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "hard");
        appsflyerParams.put("currency_name", "gem");
        appsflyerParams.put("placement_type", GameApp.getServices().getNavigationManager().getGameMode());
        appsflyerParams.put("total", GameApp.getServices().getPlayerData().getCrystals());
        return appsflyerParams;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        params.put("trans_type", "source");
        return params.addProgression()
                .put("geo", GameApp.getServices().getSaveManager().getGeo());
    }

    @Override
    public void getParams(GameBundle gameBundle) {
        gameBundle.putString("source", source);
        gameBundle.putInt("amount", amount);
    }

    public void setAmount(int amount) {
        params.put("value", amount);
        appsflyerParams.put("value", amount);
        this.amount = amount;
    }

    /**
     * The origin type is not kept in a field, because no check in this class reads it.
     */
    public void setOriginType(OriginType type) {
        params.put("origin_type", type);
        appsflyerParams.put("placement", type);
    }

    /**
     * The Origin overload stores the enum in params but only its name for Firebase. Neither
     * setSource overload writes an Appsflyer key.
     */
    public void setSource(Origin source) {
        params.put("origin", source);
        this.source = source.name();
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Returns false before the tutorial reaches FINISHED and true afterwards, for every origin
        // type.
        if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
            return false;
        }
        return true;
    }

    public void setSource(String src) {
        params.put("origin", src);
        this.source = src;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CURRENCY_GET;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.HC;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

}
