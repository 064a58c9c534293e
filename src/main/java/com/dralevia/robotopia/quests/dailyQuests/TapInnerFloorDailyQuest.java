/*
 * Daily quest that counts building clicks on a TelroNor, one per click, reports under the
 * tap_inner_floor origin, and can send the player into the base building.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.BuildingClickedEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.Origin;

import app.platform.GameApp;
import app.telronor.TelroNor;
import app.text.LocalizationKey;

/**
 * Counts taps on the floors of the inner (base) building.
 */
public class TapInnerFloorDailyQuest extends AbstractDailyQuest {

    public TapInnerFloorDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onBuildingClicked(BuildingClickedEvent event) {
        // The same click event arrives for every building; any other kind of building fails this
        // instanceof test and is ignored, and so does a null building, while a subclass of
        // TelroNor passes.
        if (event.getBuilding() instanceof TelroNor) {
            addProgress(1);
        }
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.TAP_ON_INNER_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.tap_inner_floor;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        // The destination is the base building, where the TelroNor floors this quest counts are
        // tapped.
        goTo(() -> GameApp.getServices().getNavigationManager().enterBaseBuilding());
    }
}
