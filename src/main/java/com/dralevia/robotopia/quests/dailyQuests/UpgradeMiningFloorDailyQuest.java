/*
 * Daily quest counting mining building upgrade events, one per event, reported under the
 * upgrade_mining_floor origin, with navigation to the base mine location like the mining tap
 * quest.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.analytics.Origin;

import app.platform.GameApp;
import app.text.LocalizationKey;

/**
 * Counts mining building upgrades.
 */
public class UpgradeMiningFloorDailyQuest extends AbstractDailyQuest {

    public UpgradeMiningFloorDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onMiningBuildingUpgrade(MiningBuildingUpgradeEvent event) {
        // The event is not inspected, so an upgrade of any mining building at any level adds one;
        // three upgrades of the same building add three.
        addProgress(1);
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.UPGRADE_MINING_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.upgrade_mining_floor;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        goTo(() -> GameApp.getServices().getNavigationManager().enterBaseMineLocation());
    }
}
