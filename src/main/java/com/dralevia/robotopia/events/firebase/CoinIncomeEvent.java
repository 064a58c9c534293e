/*
 * Reports coins gained to three sinks: Firebase through getParams (source and amount), analytics
 * as SC with trans_type source, and Appsflyer as CURRENCY_GET. The setters write their values into
 * the analytics params and, where relevant, the appsflyerParams map. They must run before
 * eventProperties or eventParams is read. shouldSendToAnalytics combines a static pedestrian
 * sampling counter, a tutorial gate and a warehouse exclusion.
 */
package com.dralevia.robotopia.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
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

import app.firebase.FirebaseEvents;

import org.json.JSONObject;

import app.platform.GameApp;

public class CoinIncomeEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAppsflyerEvent {
    /**
     * Static, so it counts pedestrian incomes across all instances. It only advances inside
     * shouldSendToAnalytics.
     */
    private static int pedestrianCount;
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    private long amount;
    private String source;
    private OriginType originType;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment params are merged first, so the fixed currency keys and the live coin total
        // put afterwards override any environment entries with the same names.
        appsflyerParams.putAll(getEnvironmentParams());

        appsflyerParams.put("currency_type", "soft");
        appsflyerParams.put("currency_name", "coin");
        appsflyerParams.put("placement_type", GameApp.getServices().getNavigationManager().getGameMode());
        // total is the coin balance read at the moment eventParams runs, not when the event was
        // created.
        appsflyerParams.put("total", GameApp.getServices().getPlayerData().getCoins());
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
        gameBundle.putLong("amount", amount);
    }

    public void setAmount(long amount) {
        params.put("value", amount);
        appsflyerParams.put("value", amount);
        this.amount = amount;
    }

    public void setOriginType(OriginType originType) {
        this.originType = originType;
        params.put("origin_type", originType);
        appsflyerParams.put("placement", originType);
    }

    /**
     * Only the enum name is kept for the Firebase bundle, while the analytics params store the
     * enum itself. Unlike setOriginType, no Appsflyer key is written.
     */
    public void setSource(Origin source) {
        params.put("origin", source);
        this.source = source.name();
    }

    @Override
    public boolean shouldSendToAnalytics() {
        boolean status = originType == OriginType.warehouse;

        boolean b = originType == OriginType.pedestrian;
        // Pedestrian income bypasses both the tutorial and the warehouse checks. With the counter
        // starting at 0, calls 1, 16 and 31 see 0, 15 and 30, whose remainder mod 15 is 0, so
        // those return true.
        if (b) {
            // only every 15th pedestrian income is reported
            return pedestrianCount++ % 15 == 0;
        }
        if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
            return false;
        }
        // Reached only after the tutorial is finished. Warehouse income is dropped; any other
        // origin type, including null, is sent.
        return !status;
    }

    public void setSource(String src) {
        params.put("origin", src);
        this.source = src;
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
        return AnalyticsEventName.SC;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

    public long getAmount() {
        return amount;
    }

    public String getSource() {
        return source;
    }

    public OriginType getOriginType() {
        return originType;
    }

}
