/*
 * One-step quest that advances when a KansasRobotPartReadyEvent reports the configured resource.
 * Its long and short texts both take the localization key of that material. Navigation hands the
 * robot building controller's updateBuildingStatus to its runAfterExitingMine.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.lte.KansasRobotPartReadyEvent;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;

public class KansasRobotPartQuest extends LTEAbstractQuest {

    private String resource;

    public KansasRobotPartQuest(QuestData data) {
        super(data);
        requiredProgress = 1;
        resource = data.getCuatomData().getString("resource");
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {LocalizationKey.find(KeyCategory.MATERIAL, resource)};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[] {LocalizationKey.find(KeyCategory.MATERIAL, resource)};
    }

    @Override
    public void navigateToSource() {
        KansasRobotBuildingController robotBuildingController = GameApp.getLteState().getLteWorld().getRobotBuildingController();
        // Passed as a method reference, so the status update runs only when the controller invokes
        // it, not during this call.
        robotBuildingController.runAfterExitingMine(robotBuildingController::updateBuildingStatus);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @EventHandler
    public void onRobotPartReady(KansasRobotPartReadyEvent robotPartReadyEvent) {
        if(robotPartReadyEvent.getResource().equals(resource)) {
            addProgress(1);
        }
    }
}
