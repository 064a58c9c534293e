/*
 * Reports a finished LTE quest as quest_completed, with the quest id as its event parameter. It is
 * sent to analytics only once the tutorial is finished.
 */
package com.dralevia.robotopia.events.lte.analytics;

import com.dralevia.robotopia.managers.GameHelperManager;

import app.platform.GameApp;

public class LTEQuestCompleteEvent extends LteAnalyticsEvent {
    private int questId;

    @Override
    protected String getEventName() {
        return "quest_completed";
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // This replaces the base canSend check with a tutorial-step test alone, so a step at or
        // beyond FINISHED is the only condition.
        return GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED
            .getStep();
    }

    public void setQuestId(int questId) {
        setEventParam(String.valueOf(questId));
        this.questId = questId;
    }

    public int getQuestId() {
        return questId;
    }
}
