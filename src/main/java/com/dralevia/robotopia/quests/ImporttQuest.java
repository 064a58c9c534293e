/*
 * Counts started dock contracts toward an amount from the quest's custom data, adding one for each
 * StartDockContractEvent whatever its contents. Navigation leads the player into the docks
 * building, first leaving the current location when the player is not outside. isNavigable turns
 * false while the player is already in the docks.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.StartDockContractEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import app.platform.GameApp;

public class ImporttQuest extends GameAbstractQuest {

    public ImporttQuest(QuestData questData) {
        super(questData);

        requiredProgress = questData.getCuatomData().getInt("amount");
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();


        // When the player is not outside, the current location is exited first. Entering the docks
        // is then deferred by 0.5 seconds on the libGDX timer instead of being chained to a
        // callback.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterDocksBuilding();
        } else {
            exitCurrentLocation();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterDocksBuilding();
                }
            }, 0.5f);
        }
    }

    /**
     * Picks the exit call that matches one of five interior modes. For any other mode, such as
     * OUTSIDE or DOCKS_BUILDING, nothing is exited.
     */
    private void exitCurrentLocation() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitMineLocation();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding();
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @EventHandler
    public void onStartContractEvent(StartDockContractEvent event) {
        addProgress(1);
    }

    @Override
    public boolean isNavigable() {
        return GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.DOCKS_BUILDING;
    }
}
