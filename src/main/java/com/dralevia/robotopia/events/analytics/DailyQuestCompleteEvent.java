/*
 * Daily-quest event with action complete, passed unchanged to analytics and Appsflyer.
 */
package com.dralevia.robotopia.events.analytics;

public class DailyQuestCompleteEvent extends AbstractDailyQuestEvent {
    @Override
    public String getAction() {
        return "complete";
    }
}
