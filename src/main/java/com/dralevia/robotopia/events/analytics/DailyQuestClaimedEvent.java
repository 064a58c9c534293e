/*
 * Daily-quest event whose action is claim, which Appsflyer receives as finish.
 */
package com.dralevia.robotopia.events.analytics;

public class DailyQuestClaimedEvent extends AbstractDailyQuestEvent {
    @Override
    public String getAction() {
        return "claim";
    }
}
