/*
 * Tracks the highest level reached by any of the player's mining buildings against a required
 * level from the quest's custom data. Progress is recomputed from player data on init and after
 * every upgrade event, rather than built up from event contents. Navigation brings the player to
 * the mine area with the fixed ID iron_energon_mine_area. Once there, it shakes the first
 * building's upgrade button and points an arrow at it. From other interior locations, it instead
 * goes up and clicks that mine area after a short input lock.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.gameHelpers.SimpleArrowHelper;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import app.ui.buttons.CoinAmountButton;

import app.platform.GameApp;

public class MiningBuildingLevelQuest extends GameAbstractQuest {

    public MiningBuildingLevelQuest(QuestData questData) {
        super(questData);

        requiredProgress = questData.getCuatomData().getInt("level");
    }

    /**
     * Skipped once the quest is completed, so a finished quest is not reset. Otherwise progress is
     * set to 0 and then raised by the highest building level plus one. With buildings at levels 2
     * and 5, progress becomes 6; with no buildings, it becomes 1.
     */
    private void checkAndSetProgress() {
        if(!isCompleted()) {
            setProgress(0);
            Array<MiningBuildingUserData> allMiningBuildings = GameApp.getServices().getPlayerData().getAllMiningBuildings();
            int maxLevel = 0;
            for(MiningBuildingUserData miningBuildingUserData : allMiningBuildings) {
                if(miningBuildingUserData.getLevel() > maxLevel) {
                    maxLevel = miningBuildingUserData.getLevel();
                }
            }
            maxLevel += 1; // progress is the highest level plus one

            addProgress(maxLevel);
        }
    }

    private void highlight() {
        // Looks up the fixed mine area and takes its buildings from the building manager. When the
        // area has no buildings, no button is highlighted.
        MineAreaController newMining = GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area");

        Array<MiningBuildingController> itemsInMine = GameApp.getServices().getMiningBuildingManager().getBuildings(newMining.getMineConfigData().getId());

        if(!itemsInMine.isEmpty()) {
            // Only the first building in the list is used. Its UI is cast to MiningBuildingPanel
            // to reach the shake effect and the upgrade button.
            BaseController controller = itemsInMine.get(0);

            // Upgrade button.
            MiningBuildingController controller1 = (MiningBuildingController) controller;

            ((MiningBuildingPanel)controller1.getUi()).shakeButton();
            CoinAmountButton button = ((MiningBuildingPanel) controller1.getUi()).upgradeButton;
            SimpleArrowHelper simpleArrowHelper = new SimpleArrowHelper();
            simpleArrowHelper.executeTap(button);
        }

    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{requiredProgress};
    }

    @Override
    public void init() {
        super.init();

        checkAndSetProgress();
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();


        MineAreaController newMining = GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area");


        // The button can be highlighted straight away only when the player is underground in the
        // fixed mine, after the view moves to segment 1. From outside, highlighting waits for the
        // enter callback.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getServices().getMineController().getMineConfigData().getId().equals("iron_energon_mine_area")) {
            GameApp.getServices().getNavigationManager().moveToSegment(1);
            highlight();
        } else  if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {

            GameApp.getServices().getNavigationManager().enterBaseMineLocation(new Runnable() {
                @Override
                public void run() {
                    highlight();
                }
            });

        } else {
            // From any other location, input, movement, UI elements and clickables are disabled
            // before going up. Half a second after the callback they are re-enabled and the mine
            // area is clicked, without calling highlight.
            GameApp.getServices().getInteractionManager().disableAllUIElements();
            GameApp.getServices().getInteractionManager().disableAllClickables();
            GameApp.getServices().getGameScreen().getUiStage().disableInput();
            GameApp.getServices().getNavigationManager().setMoveDisabled(true);

            GameApp.getServices().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            GameApp.getServices().getInteractionManager().enableAllClickables();
                            GameApp.getServices().getInteractionManager().enableAllUIElements();
                            GameApp.getServices().getGameScreen().getUiStage().enableInput();
                            GameApp.getServices().getNavigationManager().setMoveDisabled(false);
                            GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area").clicked();
                        }
                    }, 0.5f);
                }
            });
        }
    }

    @Override
    public String getIcon() {
        return "ui-upgrade-arrow-icon";
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        // The event's contents are not used; progress is rebuilt from the stored levels of all
        // buildings.
        checkAndSetProgress();
    }
}
