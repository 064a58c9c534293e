/*
 * Completes after a single mining building deploy finishes. Required progress is fixed at 1, and
 * every deploy-end event adds one whichever mine it happened in.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import app.platform.GameApp;

public class MakeMiningStationQuest extends GameAbstractQuest {
    private int amount;

    public MakeMiningStationQuest(QuestData questData) {
        super(questData);

        amount = getData().getCuatomData().getInt("amount");

        requiredProgress = 1;
    }

    @Override
    public boolean isNavigable() {
        // Returns false in UNDERGROUND mode, so navigation is offered only from other locations.
        return GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.UNDERGROUND;
    }

    /**
     * Mining buildings are built underground, so navigating enters the base mine location, as the
     * assign-master quest does.
     */
    @Override
    public void navigateToSource() {
        super.navigateToSource();
        GameApp.getServices().getNavigationManager().enterBaseMineLocation();
    }

    @EventHandler
    public void onMiningBuildingCreate(MiningBuildingDeployEndEvent event) {
        addProgress(1);
    }
}
