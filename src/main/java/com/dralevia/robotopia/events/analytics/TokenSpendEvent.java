/*
 * Reports tokens spent to both the analytics payload, marked as a "sink" transaction, and an
 * Appsflyer currency-spend event. setAmount, setOriginType and setTarget each fill both
 * containers; the target is sent as origin to analytics and as item to Appsflyer. The remaining
 * fields, including the game mode, current token total and geo, are added only when eventParams or
 * eventProperties is called.
 */
package com.dralevia.robotopia.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

import app.platform.GameApp;

public class TokenSpendEvent extends Event implements IAppsflyerEvent, IAnalyticsEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    private OriginType type;
    private String target;
    private long amount;

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment entries are copied in first, so the keys put below override any entry of the
        // same name.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "soft");
        appsflyerParams.put("currency_name", "token");
        appsflyerParams.put("placement_type", GameApp.getServices().getNavigationManager().getGameMode());
        appsflyerParams.put("total", GameApp.getServices().getPlayerData().getTokens());
        return appsflyerParams;
    }
    @Override
    public AnalyticsEventProperties eventProperties() {
        params
                .put("trans_type", "sink")
                .put("geo", GameApp.getServices().getSaveManager().getGeo());

        return params.addProgression();
    }


    public void setAmount(long amount) {
        params.put("value", amount);
        // A spend passed as -50 goes to analytics as -50 and to Appsflyer as 50, so either sign
        // gives the same Appsflyer value.
        appsflyerParams.put("value", Math.abs(amount)); // appsflyer gets the absolute value
        this.amount = amount;
    }

    public void setOriginType(OriginType type) {
        this.type = type;
        params.put("origin_type", type);
        appsflyerParams.put("placement", type);
    }

    public void setTarget(String target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);
        this.target = target;
    }

    public void setTarget(Origin target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);
        // Both overloads store the target under origin and item; this one keeps the enum's name in
        // the field.
        this.target = target.name();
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
    public AnalyticsEventName name() {
        return AnalyticsEventName.TOKEN;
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
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }
}
