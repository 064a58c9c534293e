/*
 * Quest that counts deployed mining buildings in one mine up to the configured amount. On init it
 * raises progress to the number of buildings the event manager already lists for that mine, and
 * each later MiningBuildingDeployEndEvent for that mine adds one. It can be navigated to only once
 * the mine's area controller exists and is built. Navigation then takes the player to the bottom
 * of that mine and shows the build widget, entering from outside or first leaving a different
 * mine.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.managers.NavigationManager;

public class LTEHaveMiningBuildingQuest extends LTEAbstractQuest {
    private String mineID;

    public LTEHaveMiningBuildingQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getInt("amount");
        mineID = data.getCuatomData().getString("mineID");
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {this.requiredProgress, this.getAreaOrdinal()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[] {this.requiredProgress};
    }

    @Override
    public void init() {
        super.init();
        if(!isCompleted()) {
            int mines = GameApp.getLteState().getLteManager().getMiningBuildingsByMine(mineID).size;
            // Only raises progress and never lowers it. With 1 stored and 3 buildings it adds 2;
            // with 3 stored and 2 buildings it adds nothing.
            if(progress < mines) {
                addProgress(mines - progress);
            }
        }

    }

    @Override
    public boolean isNavigable() {
        LTEMineAreaController mineAreaControllerByID = GameApp.getLteState().getLteManager().getMineAreaControllerByID(mineID);
        if(mineAreaControllerByID == null) {
            return false;
        } else if(mineAreaControllerByID.isBuild()) {
            return true;
        }
        return false;
    }

    @Override
    public void navigateToSource() {
        // The base navigation runs first, before any change of location.
        super.navigateToSource();
        // Enter the mine
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {

            enterMine();

        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            // Underground in the target mine, it only moves and shows the widget. In any other
            // mine it exits first. Location modes other than outside and underground do nothing.
            if(GameApp.getLteState().getLteManager().getTemporaryMineController().getMineConfigData().getId().equals(mineID)) {
                GameApp.getServices().getNavigationManager().lteMineMoveToBottom();
                GameApp.getServices().getHud().getBuildLTEMiningBuildingWidget().show();
            } else {
                // enterMine runs in the exit callback, so the target mine is entered only after
                // the current one has been left.
                GameApp.getServices().getNavigationManager().exitLTEMineLocation(new Runnable() {
                    @Override
                    public void run() {
                        enterMine();
                    }
                });
            }
        }
    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent miningBuildingCreateEvent) {
        // Each deploy end adds one. Buildings that existed before the quest loaded were already
        // counted in init.
        if(miningBuildingCreateEvent.getMineId().equals(mineID)) {
            addProgress(1);
        }
    }

    private void enterMine() {
        // The move to the bottom and the widget wait in the callback until the mine location has
        // been entered.
        GameApp.getServices().getNavigationManager().enterLTEBaseMineLocation(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getNavigationManager().lteMineMoveToBottom();
                GameApp.getServices().getHud().getBuildLTEMiningBuildingWidget().show();
            }
        });
    }

    private int getAreaOrdinal() {
        return GameApp.getLteState().getGameData().getMineAreaData(mineID).getOrdinal();
    }
}
