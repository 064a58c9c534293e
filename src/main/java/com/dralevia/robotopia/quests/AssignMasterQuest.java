/*
 * Quest that needs one master assignment. requiredProgress is 1, so the first AddMasterEvent adds
 * one point and completes it. Navigation enters the base mine location, and it is offered whenever
 * the player is not underground.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.AddMasterEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.managers.NavigationManager;

import app.platform.GameApp;

public class AssignMasterQuest extends GameAbstractQuest {

    private String chestId;

    public AssignMasterQuest (QuestData data) {
        super(data);
        requiredProgress = 1;
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        GameApp.getServices().getNavigationManager().enterBaseMineLocation();
    }

    @Override
    public boolean isNavigable () {
        NavigationManager navigationManager = GameApp.getServices().getNavigationManager();
        // Navigation is offered in every location mode except UNDERGROUND.
        return navigationManager.getLocationMode() != NavigationManager.LocationMode.UNDERGROUND;
    }

    @EventHandler
    public void onAddMasterEvent (AddMasterEvent addMasterEvent) {
        addProgress(1);
    }
}
