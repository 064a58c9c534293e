/*
 * Counts office paper gains toward an amount from the quest's custom data. From outside,
 * navigation enters the office building directly. From elsewhere, it first exits the current
 * location and enters half a second later on the libGDX timer. isNavigable is false while the
 * player is already in the office.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import app.platform.GameApp;

public class OfficeQuest extends GameAbstractQuest {


    public OfficeQuest(QuestData questData) {
        super(questData);

        requiredProgress = questData.getCuatomData().getInt("amount");
    }

    /**
     * Handles five interior modes, including DOCKS_BUILDING but not OFFICE_BUILDING; any other
     * mode exits nothing.
     */
    private void exitCurrentLocation() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitMineLocation();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterOfficeBuilding();
        } else {
            exitCurrentLocation();

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        }
    }



    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {

        // Only positive changes count, so spending or losing paper never lowers progress. A change
        // of +3 adds 3, while a change of -2 or 0 adds nothing.
        if(event.getChangeAmount() > 0) {
            addProgress(event.getChangeAmount());
        }

    }


    @Override
    public boolean isNavigable() {
        return GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OFFICE_BUILDING;
    }
}
