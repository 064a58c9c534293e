/*
 * Records a change to a master's card count and feeds two analytics channels from the same
 * setters. Each setter writes into the analytics property map, the Appsflyer parameter map, or
 * both, besides its own field. Senders fill the event through the setters; the sinks then call
 * eventProperties or payload and eventParams, gated by shouldSendToAnalytics and
 * shouldSendToAppsflyer.
 */
package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.utils.Rarity;

import org.json.JSONObject;

public class MasterCardChangeEvent extends Event implements IAnalyticsEvent, IAppsflyerEvent {
    private int finalAmount;
    private String masterId;
    private int changedAmount;

    /**
     * Analytics properties built up by the setters; eventProperties extends them with progression
     * and economy data.
     */
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    /**
     * Appsflyer parameters; reset does not clear either map, so keys from an earlier use of a
     * reused instance stay until overwritten.
     */
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    /**
     * The same amount goes out under different keys: count for analytics, value for Appsflyer.
     */
    public void setChangedAmount(int changedAmount) {
        params.put("count", changedAmount);
        appsflyerParams.put("value", changedAmount);
        this.changedAmount = changedAmount;
    }

    /**
     * Only Appsflyer receives the final total; no analytics property is written here.
     */
    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
        appsflyerParams.put("total", finalAmount);
    }

    public void setMasterId(String masterId) {
        params.put("card_id", masterId);
        appsflyerParams.put("character_name", masterId);
        this.masterId = masterId;
    }

    /**
     * Both origin overloads write the same key, so the later call wins whichever type it passes.
     */
    public void setOrigin(Origin origin) {
        params.put("origin", origin);
    }

    public void setOriginType(OriginType originType) {
        params.put("origin_type", originType);
        // Appsflyer gets the enum name as a string, while analytics receives the OriginType
        // itself.
        appsflyerParams.put("placement", originType.name());
    }

    /**
     * Sends the rarity as level.getLevel() rather than the Rarity object.
     */
    public void setRarity(Rarity level) {
        params.put("rarity", level.getLevel());
    }

    public void setOrigin(String origin) {
        params.put("origin", origin);
    }

    public int getChangedAmount() {
        return changedAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getMasterId() {
        return masterId;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.NEW_CARD;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CARD_GET;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties();
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment values are merged into the kept map on each call, then placement_type is set
        // to main, overwriting any earlier value for that key.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("placement_type", "main");
        return appsflyerParams;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Only positive changes reach analytics: a changedAmount of 2 is sent, while 0 or -3 is
        // skipped; Appsflyer has no such check.
        return changedAmount>0;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }
}
