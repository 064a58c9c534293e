/*
 * Reports crystals spent to Firebase (amount and target), to analytics as HC with trans_type sink,
 * to Adjust through an event token, and to Appsflyer as CURRENCY_SPEND with hard/gem keys. The
 * target setters fill the analytics origin, the Appsflyer item and the field for getParams in one
 * step. Analytics sending depends only on the tutorial being finished; the origin type is recorded
 * but not used for filtering.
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

public class CrystalSpendEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    /**
     * Both are read only by getParams. They are 0 and null until setAmount and setTarget run.
     */
    private int amount;
    private String target;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment entries are merged before the fixed keys, which therefore override them.
        // total reflects the crystal balance when eventParams runs.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "hard");
        appsflyerParams.put("currency_name", "gem");
        appsflyerParams.put("placement_type", GameApp.getServices().getNavigationManager().getGameMode());
        appsflyerParams.put("total", GameApp.getServices().getPlayerData().getCrystals());
        return appsflyerParams;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // trans_type is rewritten on every call, so repeated reads of eventProperties leave the
        // same value.
        params.put("trans_type", "sink");
        return params.addProgression()
                .put("geo", GameApp.getServices().getSaveManager().getGeo());
    }

    @Override
    public void getParams(GameBundle gameBundle) {
        gameBundle.putInt("amount", amount);
        gameBundle.putString("target", target);
    }

    public void setAmount(int amount) {
        params.put("value", amount);
        // Appsflyer receives the magnitude, while analytics and Firebase keep the sign. For
        // example, setAmount(-40) gives value -40 in params and the field, and 40 in
        // appsflyerParams.
        appsflyerParams.put("value", Math.abs(amount));
        this.amount = amount;
    }

    /**
     * Not stored in a field, since shouldSendToAnalytics here does not consult it.
     */
    public void setOriginType(OriginType type) {
        params.put("origin_type", type);
        appsflyerParams.put("placement", type);
    }

    public void setTarget(String target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);
        this.target = target;
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Spends made before the tutorial reaches FINISHED are withheld from analytics; after
        // that, every spend is sent.
        if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
            return false;
        }
        return true;
    }

    /**
     * The Origin overload keeps the enum in both maps and its name in the field used for the
     * Firebase bundle.
     */
    public void setTarget(Origin target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);
        this.target = target.name();
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CURRENCY_SPEND;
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
        // Decided by AppsflyerEnvironment, independently of shouldSendToAnalytics.
        return AppsflyerEnvironment.isSendingAllowed(this);
    }
}
