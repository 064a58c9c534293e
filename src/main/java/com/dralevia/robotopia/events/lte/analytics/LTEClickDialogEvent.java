/*
 * LTE analytics event whose event_name is dialog_click_event and which adds nothing but that name.
 */
package com.dralevia.robotopia.events.lte.analytics;

public class LTEClickDialogEvent extends LteAnalyticsEvent {
    @Override
    protected String getEventName() {
        return "dialog_click_event";
    }
}
