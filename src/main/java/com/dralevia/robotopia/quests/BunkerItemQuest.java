/*
 * Quest that completes when the player places a given item in the human secret building; the item
 * id comes from "item" in the quest's custom data. A placement event completes it when the item id
 * matches. init's catch-up check scans every room's item list to find the floor and position of
 * the item. It then compares them with the player's saved floor and item index. The text arguments
 * reuse that scan to get the material key, built as floor id, underscore, item id, plus the floor
 * title. Navigation works like the floor quest: exit the current location, then enter after a
 * delay.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.gamedata.SecretBuildingData;
import com.dralevia.robotopia.data.gamedata.SecretFloorData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.SecretBuildingItemPlaceEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import app.text.KeyCategory;
import app.text.LocalizationKey;

import app.platform.GameApp;

public class BunkerItemQuest extends GameAbstractQuest {
    private final String itemID;
    public BunkerItemQuest(QuestData data) {
        super(data);
        this.requiredProgress = 1;
        this.itemID = getData().getCuatomData().getString("item");
    }

    @EventHandler
    public void bunkerItemPlaceEvent(SecretBuildingItemPlaceEvent event){
        // Only the placed item's id is compared; the floor it was placed on is not checked.
        if(event.getItemID().equals(itemID)){
            addProgress(1);
        }
    }


    @Override
    public Object[] getQuestLongArgs() {
        LocalizationKey masterName = LocalizationKey.EMPTY;
        // Stays empty if no floor holds the item, which makes the material key "_" followed by the
        // item id.
        String floorName = "";
        // The labelled break leaves both loops at the first floor that contains the item.
        loop:
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().size; i++) {
            SecretFloorData floorData = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(i);
                for (int j = 0; j < floorData.items.size; j++) {
                    if (floorData.items.get(j).id.equals(itemID)) {
                        masterName = floorData.getFloorTitleKey();
                        floorName = floorData.id;
                        break loop;
                    }
                }
        }

        // Example: floor id A and item id B give the material key "A_B", and the floor title
        // follows as the second argument.
        return new Object[]{LocalizationKey.find(KeyCategory.MATERIAL, floorName + "_" + itemID), masterName};
    }

    @Override
    public Object[] getQuestShortArgs() {
        String floorName = "";
        loop:
        for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().size; i++) {
            SecretFloorData floorData = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData().getRooms().get(i);
            for (int j = 0; j < floorData.items.size; j++) {
                if (floorData.items.get(j).id.equals(itemID)) {
                    floorName = floorData.id;
                    break loop;
                }
            }
        }
            // The short text takes only the material key, without the floor title.
            return new Object[]{LocalizationKey.find(KeyCategory.MATERIAL, floorName + "_" + itemID)};
    }

    @Override
    public void init() {
        // super.init binds the widgets first, because checkProgress may call addProgress.
        super.init();
        checkProgress();
    }

    /**
     * The item counts as already placed when the player's current floor is beyond the item's
     * floor, or when the saved item index has passed the item's position.
     */
    private void checkProgress() {
        if(!isCompleted()){
            SecretBuildingData data = GameApp.getServices().getGameData().getBuildingsData().getHumanSecretData();
            int masterFloorIndex = 0;
            int itemIndex = 0;
            SecretFloorData currentFloor = null;
            loop:
            for (int i = 0; i < data.getRooms().size; i++) {
                for (int j = 0; j < data.getRooms().get(i).items.size; j++) {
                    if(data.getRooms().get(i).items.get(j).id.equals(itemID)){
                        currentFloor = data.getRooms().get(i);
                        itemIndex = j;
                        masterFloorIndex = i;
                        break loop;
                    }
                }
            }
            if(GameApp.getServices().getPlayerData().getHumanSecretUserdata().getCurrentFloorIndex() > masterFloorIndex){
                addProgress(1);
            } else if(currentFloor != null) {

                // The test is strictly greater: an item at position 2 counts once itemIndex is 3,
                // but not when it equals 2.
                if( GameApp.getServices().getPlayerData().getHumanSecretUserdata().getCurrentFloorData().itemIndex > itemIndex) addProgress(1);
            }
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        // OUTSIDE enters directly. Any other mode exits first, and entry follows 0.5 seconds later
        // on the libGDX Timer.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().enterHumanSecretAndScrollToCurrentFloor();
        } else {
            exitCurrentLocation();

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterHumanSecretAndScrollToCurrentFloor();
                }
            }, 0.5f);
        }
    }

    /**
     * Only UNDERGROUND and the four building modes listed have an exit action; any other mode
     * changes nothing.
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
        // Navigation is offered everywhere except inside the secret building.
        return navigationManager.getLocationMode() != NavigationManager.LocationMode.HUMAN_SECRET;
    }
}
