/*
 * Tracks deploying mining buildings in one mine area toward a fixed target of six; the area comes
 * from the quest's custom data as mineId. init seeds progress with the number of buildings already
 * in that mine, and each matching MiningBuildingDeployEndEvent adds one. navigateToSource reads
 * the NavigationManager's location mode and gets the player into the mine, then scrolls to the
 * bottom and opens the build widget. getAreaOrdinal supplies the mine's position for the long
 * quest text.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import java.util.Iterator;

public class ClearMineAreaQuest extends GameAbstractQuest {

    /**
     * Id of the target mine area, compared against the current mine config, against deploy events
     * and against the game's mine area list.
     */
    private String mineId;

    public ClearMineAreaQuest(QuestData data) {
        super(data);
        mineId = getData().getCuatomData().getString("mineId");
        // Fixed target of six deployed buildings, not read from quest data.
        requiredProgress = 6;
    }

    /**
     * Leaves the current location so the caller can enter the mine afterwards. Underground it
     * exits only when the current mine is a different one; navigateToSource never sends the
     * target-mine case here. OUTSIDE has no branch because the caller enters the mine directly
     * from there.
     */
    private void exitCurrentLocation() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            if(!GameApp.getServices().getMineController().getMineConfigData().getId().equals(mineId)) {
                GameApp.getServices().getNavigationManager().exitMineLocation();
            }
        }else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitOfficeBuilding();
        }
        else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getNavigationManager().exitStationBuilding();
        }
        else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getServices().getNavigationManager().exitBaseBuilding();
        }
        else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getServices().getNavigationManager().exitDocksBuilding();
        }
    }

    /**
     * Returns the 1-based position of mineId in the game's mine area list, or -1 when it is
     * absent. Example: for the list [a, b, c] and mineId b, idx becomes 1 at a and 2 at b, so the
     * result is 2.
     */
    private int getAreaOrdinal() {
        int idx = 0;
        for(Iterator<MineConfigData> iterator = GameApp.getServices().getGameData().getMineAreasList().iterator(); iterator.hasNext();) {
            MineConfigData mineAreaData = iterator.next();
            idx++;
            if(mineAreaData.getId().equals(mineId)) {
                return idx;
            }
        }

        return -1;
    }

    @Override
    public void init() {
        super.init();

        // A completed quest keeps its stored progress. Otherwise progress is resynced to the
        // current building count, so 4 buildings already in the mine give 4 of 6.
        if(!isCompleted()) {
            setProgress(GameApp.getServices().getMiningBuildingManager().getBuildings(mineId).size);
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        // Already inside the target mine, so only the scroll and the build widget are needed, with
        // no location change.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND &&
                GameApp.getServices().getMineController().getMineConfigData().getId().equals(mineId)) {
            GameApp.getServices().getNavigationManager().mineMoveToBottom();
            GameApp.getServices().getHud().getBuildMiningBuildingWidget().show();
        }else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            enterMine();
        } else {
            exitCurrentLocation();
            // Entering the mine is scheduled 0.5 seconds after the exit call instead of running in
            // the same step.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    enterMine();
                }
            }, 0.5f);
        }
    }

    @EventHandler
    public void onMiningBuildingDeployEndEvent(MiningBuildingDeployEndEvent event) {
        // Only deploys in this quest's mine count, and each one adds exactly one.
        if(event.getMineId().equals(mineId)) {
            addProgress(1);
        }
    }

    private void enterMine() {
        // The callback runs after the mine location is entered and does the same scroll and widget
        // step as the already-underground path.
        GameApp.getServices().getNavigationManager().enterBaseMineLocation(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getNavigationManager().mineMoveToBottom();
                GameApp.getServices().getHud().getBuildMiningBuildingWidget().show();
            }
        });
    }

    @Override
    public String getIcon() {
        return "ui-crane-icon";
    }

    @Override
    public Object[] getQuestLongArgs() {
        // The quest text gets the mine's 1-based ordinal, or -1 when mineId is not in the list.
        return new Object[]{getAreaOrdinal()};
    }

    @Override
    public boolean isNavigable() {
        return true;
    }
}
