/*
 * Quest that completes when the player finishes one floor of the human secret building; the floor
 * id comes from "bunker_id" in the quest's custom data. The floor is found by scanning the secret
 * building's rooms for that id. The scan runs both when an item is placed and when init checks
 * saved state. The same lookup supplies the floor title key as the only text argument. Navigation
 * leaves the current location and then enters the secret building after a short timer delay.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.gamedata.SecretBuildingData;
import com.dralevia.robotopia.data.gamedata.SecretFloorData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.SecretBuildingItemPlaceEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import app.text.LocalizationKey;

import app.platform.GameApp;

public class BunkerFloorQuest extends GameAbstractQuest {
    private final String bunkerFloorID;
    public BunkerFloorQuest(QuestData data) {
        super(data);
        this.requiredProgress = 1;
        this.bunkerFloorID = getData().getCuatomData().getString("bunker_id");
    }

    /**
     * The contents of the event are not read; any placement triggers a recheck of player state.
     * The floor counts as done when the player's current floor is this one and its item index has
     * reached items.size - 1. For example, with 5 items an index of 4 or more qualifies.
     */
    @EventHandler
    public void bunkerItemPlaceEvent(SecretBuildingItemPlaceEvent event){
        SecretBuildingData data = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData();
        // Index 0 is only a default; it matters only when a matching floor is found.
        int masterFloorIndex = 0;
        SecretFloorData currentFloor = null;
        for (int i = 0; i < data.getRooms().size; i++) {
            if(data.getRooms().get(i).id.equals(bunkerFloorID)){
                currentFloor = data.getRooms().get(i);
                masterFloorIndex = i;
                break;
            }
        }
        // An id missing from the rooms list leaves currentFloor null, and the event is ignored.
        if(currentFloor != null) {
            if
            (masterFloorIndex == GameApp.getServices().getPlayerData().getHumanSecretUserdata().getCurrentFloorIndex() &&
            GameApp.getServices().getPlayerData().getHumanSecretUserdata().getCurrentFloorData().itemIndex >=
                    currentFloor.items.size-1)
            {
                addProgress(1);
            }
        }
    }


    @Override
    public Object[] getQuestLongArgs() {
        // Falls back to LocalizationKey.EMPTY when no room matches bunkerFloorID.
        LocalizationKey masterName = LocalizationKey.EMPTY;
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().size; i++) {
            if(GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(i).
                    id.equals(bunkerFloorID)){
                masterName = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(i).getFloorTitleKey();
                break;
            }
        }

        return new Object[]{masterName};
    }

    @Override
    public Object[] getQuestShortArgs() {
        LocalizationKey masterName = LocalizationKey.EMPTY;
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().size; i++) {
            if(GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(i).
                    id.equals(bunkerFloorID)){
                masterName = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(i).getFloorTitleKey();
                break;
            }
        }

        return new Object[]{masterName};
    }

    @Override
    public void init() {
        // super.init runs first so the widgets are bound before checkProgress may call
        // addProgress.
        super.init();
        checkProgress();
    }

    /**
     * Catches up on progress made while the quest was not listening. A player whose current floor
     * is beyond this floor completes it, and otherwise the item-index check below decides.
     */
    private void checkProgress() {
        if(!isCompleted()){
            SecretBuildingData data = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData();
            int masterFloorIndex = 0;
            SecretFloorData currentFloor = null;
            for (int i = 0; i < data.getRooms().size; i++) {
                if(data.getRooms().get(i).id.equals(bunkerFloorID)){
                    currentFloor = data.getRooms().get(i);
                    masterFloorIndex = i;
                    break;
                }
            }
            // Example: target floor at index 2 and player on index 3 gives the point.
            if(GameApp.getServices().getPlayerData().getHumanSecretUserdata().getCurrentFloorIndex() > masterFloorIndex){
                addProgress(1);
            } else if(currentFloor != null) {

                // Here the threshold is items.size: with 5 items, an item index of 5 or more is
                // needed.
                if( GameApp.getServices().getPlayerData().getHumanSecretUserdata().getCurrentFloorData().itemIndex >= currentFloor.items.size) addProgress(1);
            }
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        // From OUTSIDE, the secret building is entered at once with no exit step.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterHumanSecretAndScrollToCurrentFloor();
        } else {
            exitCurrentLocation();

            // The libGDX Timer runs this task once, 0.5 seconds after the exit call, so the entry
            // begins after the exit has started.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterHumanSecretAndScrollToCurrentFloor();
                }
            }, 0.5f);
        }
    }

    /**
     * Calls the exit method that matches the current location mode; any other mode, such as
     * OUTSIDE or HUMAN_SECRET, does nothing here.
     */
    private void exitCurrentLocation () {
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitMineLocation();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding();
        }
    }

    @Override
    public boolean isNavigable () {

        NavigationManager navigationManager = GameApp.getServices().getNavigationManager();
        // Navigation is offered everywhere except inside the secret building itself.
        return navigationManager.getLocationMode() != NavigationManager.LocationMode.HUMAN_SECRET;
    }
}
