/*
 * Reports tokens gained to two destinations: the analytics payload via IAnalyticsEvent and an
 * Appsflyer event via IAppsflyerEvent, each with its own property container. setAmount and
 * setOriginType write into both containers, while setSource writes only the analytics one.
 * eventProperties marks the analytics side as a "source" transaction. eventParams marks the
 * Appsflyer side as soft "token" currency with the game mode and current token total.
 */
package com.dralevia.robotopia.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

import app.platform.GameApp;

public class TokenIncomeEvent extends Event implements IAppsflyerEvent, IAnalyticsEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    /**
     * Kept apart from params because Appsflyer uses different keys, such as placement for what
     * analytics calls origin_type.
     */
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    private long amount;
    private OriginType originType;
    private String source;


    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment entries are copied in first, so the keys put below override any entry of the
        // same name.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "soft");
        appsflyerParams.put("currency_name", "token");
        appsflyerParams.put("placement_type", GameApp.getServices().getNavigationManager().getGameMode());
        // The total is read when eventParams is called, not when setAmount ran. It therefore
        // reflects the token balance at that moment.
        appsflyerParams.put("total", GameApp.getServices().getPlayerData().getTokens());
        return appsflyerParams;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        params
                .put("trans_type", "source")
                .put("geo", GameApp.getServices().getSaveManager().getGeo());
        return params.addProgression();
    }


    public void setAmount(long amount) {
        params.put("value", amount);
        appsflyerParams.put("value", amount);
        this.amount = amount;
    }

    public void setOriginType(OriginType originType) {
        this.originType = originType;
        params.put("origin_type", originType);
        appsflyerParams.put("placement", originType); // same as origin type
    }

    public void setSource(Origin origin) {
        params.put("origin", origin);
        // Only the enum's name is kept in the field, while params receives the Origin value
        // itself.
        this.source = origin.name();
    }

    public void setSource(String source) {
        params.put("origin", source);
        this.source = source;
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
