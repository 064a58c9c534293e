package com.dralevia.robotopia.events.analytics;

import org.json.JSONObject;

public final class AnalyticsEventHelper {

    /**
     * builds the payload for the event to be sent to analytics
     */
    public static JSONObject buildPayload(IAnalyticsEvent event) {
        final JSONObject payload = new JSONObject();
        payload.put("event", event.name().getEventName());

        AnalyticsEventProperties params = event.eventProperties();
        // Core properties are added after the event's own, onto the same properties object.
        payload.put("params", params.addCoreProperties().getParams());

        return payload;
    }

    /**
     * Every analytics event is allowed to be sent
     */
    public static boolean canSend(IAnalyticsEvent event) {
        // The event is not inspected, so every caller gets true.
        return true;
    }
}
