/*
 * Base for mini-offer analytics events: setters collect amount, reward and method, and
 * eventProperties adds economy, attribution, device and progression data, the subclass's action
 * and the session count before AnalyticsEventHelper builds the payload. Subclasses differ only in
 * the Action they return.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import app.platform.GameApp;

import org.json.JSONObject;

public abstract class AbstractMiniOfferEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();


    public abstract Action getAction();

    public void setAmount(int amount) {
        params.put("amount", amount);
    }

    public void setReward(String reward) {
        params.put("reward", reward);
    }

    public void setMethod(Method method) {
        params.put("method", method);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Each call writes into the same params; action and method are passed as enum values, not
        // strings.
        return params
                .addEconomyProperties()
                .addAppsflyerInfo()
                .addDeviceProperties()
                .addProgression()
                .put("action", getAction())
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.MINI_OFFER;
    }

    public enum Method {
        AD_WATCH, HC
    }

    public enum Action {
        APPEAR, CLICK, REWARD
    }
}
