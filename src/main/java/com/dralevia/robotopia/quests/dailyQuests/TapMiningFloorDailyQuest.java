/*
 * Daily quest fed by the same click event as the inner-floor quest, but it counts only clicks on a
 * MiningBuildingController, one per click; it reports under tap_mining_floor and sends the player
 * to the base mine location.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.BuildingClickedEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.Origin;

import app.platform.GameApp;
import app.text.LocalizationKey;

/**
 * Counts taps on the mining buildings underground.
 */
public class TapMiningFloorDailyQuest extends AbstractDailyQuest {

    public TapMiningFloorDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onBuildingClicked(BuildingClickedEvent event) {
        // A null building or any controller that is not a mining controller adds nothing; each
        // mining click adds exactly one, whichever mining building it hit.
        if (event.getBuilding() instanceof MiningBuildingController) {
            addProgress(1);
        }
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.TAP_ON_MINING_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.tap_mining_floor;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        // Same mine location entry that UpgradeMiningFloorDailyQuest uses.
        goTo(() -> GameApp.getServices().getNavigationManager().enterBaseMineLocation());
    }
}
