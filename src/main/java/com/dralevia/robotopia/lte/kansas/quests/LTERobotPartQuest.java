/*
 * Tracks a quest that completes when a robot part for one configured material becomes ready. The
 * constructor reads that material from the quest's custom data and sets the requirement to one
 * unit of progress. The event handler adds that unit when a matching ready event arrives. The same
 * material is the only text argument for both the long and the short quest description.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.lte.LTERobotPartReadyEvent;
import com.dralevia.robotopia.lte.kansas.controllers.RobotBuildingController;

import j8.ArgType;
import j8.TextKeys;

import x7.Services;

public class LTERobotPartQuest extends LTEAbstractQuest {

    private String resource;

    public LTERobotPartQuest(QuestData questData) {
        super(questData);
        // A single matching ready event is enough to complete the quest.
        requiredProgress = 1;
        resource = questData.getCuatomData().getString("resource");
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {
                TextKeys.b(ArgType.MATERIAL, resource)
        };
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{
                TextKeys.b(ArgType.MATERIAL, resource)
        };
    }

    @Override
    public void navigateToSource() {
        RobotBuildingController robotBuildingController = Services.d().K().getRobotBuildingController();
        robotBuildingController.r(robotBuildingController::s);
    }

    @EventHandler
    public void onRobotPartReady(LTERobotPartReadyEvent event) {
        // Compares strings by value; a ready event for any other material leaves progress
        // unchanged, and repeated matches each call addProgress.
        if (event.getResource().equals(resource)) {
            addProgress(1);
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }
}
