/*
 * Daily-quest event whose action is start in both analytics and Appsflyer status.
 */
package com.dralevia.robotopia.events.analytics;

public class DailyQuestFirstProgressEvent extends AbstractDailyQuestEvent {
    @Override
    public String getAction() {
        return "start";
    }
}
