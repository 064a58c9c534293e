package com.dralevia.robotopia.events.lte.analytics;

public class OpenLteEvent extends LteAnalyticsEvent {
    @Override
    protected String getEventName() {
        // Uses the base LTE send rule and properties; only the event name differs.
        return "open_lte";
    }
}
