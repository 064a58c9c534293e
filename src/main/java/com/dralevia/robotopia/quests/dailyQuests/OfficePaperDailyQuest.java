/*
 * Daily quest that adds each positive change in office papers to its progress, reports under the
 * standard origin, and can send the player into the office building through goTo.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;

import app.platform.GameApp;
import app.text.LocalizationKey;

/**
 * Sums the office papers gained.
 */
public class OfficePaperDailyQuest extends AbstractDailyQuest {

    public OfficePaperDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onOfficePaperChange(OfficePaperChangeEvent event) {
        // Only gains count: a change of -5 (papers spent) is never passed to addProgress, and a
        // change of zero is skipped too.
        if (event.getChangeAmount() > 0) {
            addProgress(event.getChangeAmount());
        }
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.OFFICE_PAPER_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.standard;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        goTo(() -> GameApp.getServices().getNavigationManager().enterOfficeBuilding());
    }
}
