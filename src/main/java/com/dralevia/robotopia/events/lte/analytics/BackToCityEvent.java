/*
 * LTE analytics event whose event_name is back_to_city and which adds nothing but that name.
 */
package com.dralevia.robotopia.events.lte.analytics;

public class BackToCityEvent extends LteAnalyticsEvent {
    @Override
    protected String getEventName() {
        return "back_to_city";
    }
}
