/*
 * Daily quest that adds one to its progress for each contract-start event it handles, reports
 * under the contract origin, and can send the player into the station building; the counting and
 * the goTo helper come from AbstractDailyQuest.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.StartContractEvent;
import com.dralevia.robotopia.events.analytics.Origin;

import app.platform.GameApp;
import app.text.LocalizationKey;

/**
 * Counts contracts started at the station.
 */
public class ContractDailyQuest extends AbstractDailyQuest {

    public ContractDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onStartContract(StartContractEvent event) {
        // The event's fields are never read, so every contract started counts as exactly one.
        addProgress(1);
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.CONTRACT_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.contract;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        goTo(() -> GameApp.getServices().getNavigationManager().enterStationBuilding());
    }
}
