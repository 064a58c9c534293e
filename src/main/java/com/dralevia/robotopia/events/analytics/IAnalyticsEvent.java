/*
 * Contract for analytics events: a name, a send check, a JSON payload and the properties behind
 * it.
 */
package com.dralevia.robotopia.events.analytics;

import org.json.JSONObject;

public interface IAnalyticsEvent {

    AnalyticsEventName name();

    boolean shouldSendToAnalytics();

    JSONObject payload();

    AnalyticsEventProperties eventProperties();
}
