/*
 * Describes an approved purchase for analytics. Setters record the origin, SKU and USD price in
 * one params object. When the payload is built, eventProperties appends progression, economy,
 * device and Appsflyer details plus the saved user email and session count. payload() hands the
 * event to AnalyticsEventHelper.buildPayload, and shouldSendToAnalytics defers to
 * AnalyticsEventHelper.canSend.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import org.json.JSONObject;

import app.platform.GameApp;

public class PurchaseApprovedEvent extends Event implements IAnalyticsEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addProgression()
                .addEconomyProperties()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("email", GameApp.getServices().getSaveManager().getSaveData().getUserEmail())
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }

    public void setOriginType(OriginType origin) {
        params.put("origin", origin);
    }

    /**
     * Writes the same origin key as the OriginType overload but stores the raw string.
     */
    public void setOriginType(String originType) {
        params.put("origin", originType);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.PURCHASE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    public void setPriceUsd(float valueUsd) {
        // The price is stored as text, so 4.99f is sent as the string "4.99" rather than as a
        // number.
        params.put("value_usd", String.valueOf(valueUsd));
    }

    public void setProductID(String productId) {
        params.put("sku", productId);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }
}
