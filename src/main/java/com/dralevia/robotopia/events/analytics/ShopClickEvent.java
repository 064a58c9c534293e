/*
 * Has no caller-set fields: a shop click carries only the progression, economy, device, Appsflyer
 * and session properties added when AnalyticsEventHelper.buildPayload calls eventProperties.
 * Sending is gated by AnalyticsEventHelper.canSend, which returns true, so the check always
 * passes.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import org.json.JSONObject;

import app.platform.GameApp;

public class ShopClickEvent extends Event implements IAnalyticsEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addProgression()
                .addEconomyProperties()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }


    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SHOP_CLICK;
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
