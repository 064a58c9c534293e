/*
 * Tracks one building inside the base building, picked by buildingID from the custom data, as it
 * reaches a target level. Progress mirrors the building's stored level plus one; it is resynced at
 * init, and each upgrade event for that building adds one. navigateToSource takes the player into
 * the base building and moves to that building's floor. It leaves any other location first.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.userdata.TelroNorUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.robotopia.managers.NavigationManager;

public class HaveTelroNorLevelQuest extends GameAbstractQuest {

    /**
     * Zero-based target level: the configured level minus one.
     */
    final private int level;
    final private String buildingID;

    public HaveTelroNorLevelQuest(QuestData data) {
        super(data);
        // Example: a configured level of 4 stores 3 here and sets requiredProgress to 4, so
        // progress and target both use the configured one-based scale.
        level = data.getCuatomData().getInt("level") - 1;
        buildingID = data.getCuatomData().getString("buildingID");

        requiredProgress = level + 1;
    }

    /**
     * Progress is the stored level plus one, or 1 when the player has no data for this building. A
     * stored level of 2 gives progress 3 of 4.
     */
    private void checkAndSetProgress() {
        if(!isCompleted()) {
            TelroNorUserData telroNorUserData = GameApp.getServices().getPlayerData().getTelroNorUserData(buildingID);
            if(telroNorUserData != null) {
                setProgress(telroNorUserData.getLevel() + 1);
            } else {
                setProgress(1);
            }
        }
    }

    /**
     * There is no BASE_BUILDING branch because navigateToSource stops there, and OUTSIDE is
     * handled by the caller.
     */
    private void exitCurrentLocation() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitMineLocation();
        }else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding();
        }
        else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding();
        }
        else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        // The quest text shows the configured level and the localized title of the building.
        return new Object[]{level + 1, LocalizationKey.find(KeyCategory.INNER_BUILDING, buildingID, KeyPart.TITLE)};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{level + 1, LocalizationKey.find(KeyCategory.INNER_BUILDING, buildingID, KeyPart.TITLE)};
    }

    @Override
    public void init() {
        super.init();

        checkAndSetProgress();
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            // already inside the base building, nothing to do
        }else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // Once inside, the callback moves to the floor that holds this building.
            GameApp.getServices().getNavigationManager().enterBaseBuilding(new Runnable() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().moveToBaseBuildingFloor(GameApp.getServices().getBaseBuildingController().getTelroNorFloorByID(buildingID));
                }
            });
        } else {
            exitCurrentLocation();
            // Re-entry is scheduled 0.5 seconds after the exit call. It then follows the same
            // enter-and-move path as from outside.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterBaseBuilding(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getServices().getNavigationManager().moveToBaseBuildingFloor(GameApp.getServices().getBaseBuildingController().getTelroNorFloorByID(buildingID));
                        }
                    });
                }
            }, 0.5f);
        }
    }

    @EventHandler
    public void onTelroNorUpgradeEvent(TelroNorUpgradeEvent event) {
        // Only upgrades of this building count, one per event.
        if(event.getBuildingID().equals(buildingID)) {
            addProgress(1);
        }
    }

    @Override
    public String getIcon() {
        return "ui-upgrade-arrow-icon";
    }

    @Override
    public boolean isNavigable() {
        // Navigation is not offered while already inside the base building.
        return (!(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING));
    }
}
