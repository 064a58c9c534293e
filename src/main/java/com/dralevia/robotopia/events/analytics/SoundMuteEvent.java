/*
 * Reports a sound mute for analytics, tagged with where the mute came from through the Origin
 * enum. eventProperties adds progression, device, Appsflyer and session-count properties when the
 * payload is built.
 */
package com.dralevia.robotopia.events.analytics;

import com.dralevia.robotopia.events.Event;

import java.util.Locale;

import org.json.JSONObject;

import app.platform.GameApp;

public class SoundMuteEvent extends Event implements IAnalyticsEvent {
    public enum Origin {
        ON_START,
        NATIVE,
        GAME
    }
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addProgression()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getServices().getSaveManager().getNSession());
    }


    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SOUND_MUTE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventHelper.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventHelper.canSend(this);
    }

    public void setOrigin(Origin nativeSettings) {
        // The origin is sent as the lowercase enum name, so NATIVE becomes "native". Locale.US
        // keeps that lowering independent of the device locale.
        params.put("origin", nativeSettings.name().toLowerCase(Locale.US));
    }
}
