/*
 * Counts contract starts toward a target amount taken from the quest's custom data. Every
 * StartContractEvent adds one, whatever contract it carries. Navigation enters the station
 * building directly from outside. From anywhere else it first leaves the current location and
 * enters the station 0.5 seconds later.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.StartContractEvent;
import com.dralevia.robotopia.managers.NavigationManager;

public class ContractQuest extends GameAbstractQuest {

    public ContractQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getInt("amount");
    }


    /**
     * Leaves the current location before heading to the station. There is no STATION_BUILDING
     * branch, and isNavigable reports false there; OUTSIDE is handled by the caller.
     */
    private void exitCurrentLocation() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitMineLocation();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
        }else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterStationBuilding();
        } else {
            exitCurrentLocation();
            // Entering the station is scheduled 0.5 seconds after the exit call rather than made
            // at once.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterStationBuilding();
                }
            }, 0.5f);
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        // Navigation is offered everywhere except inside the station building itself.
        return !(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING);
    }

    @EventHandler
    public void onStartContractEvent(StartContractEvent event) {
        // Any contract start counts as one; the event is not inspected.
        addProgress(1);
    }
}
