/*
 * Reports the first progress on an LTE quest as quest_started. setQuestId stores the id and also
 * passes it on as the event parameter.
 */
package com.dralevia.robotopia.events.lte.analytics;

public class LTEQuestFirstProgressEvent extends LteAnalyticsEvent {
    private int questId;

    @Override
    protected String getEventName() {
        return "quest_started";
    }

    public void setQuestId(int questId) {
        this.questId = questId;
        setEventParam(String.valueOf(questId));
    }

    public int getQuestId() {
        return questId;
    }
}
