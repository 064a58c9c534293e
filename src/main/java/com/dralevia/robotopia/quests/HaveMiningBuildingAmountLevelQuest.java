/*
 * Counts mining buildings whose level reaches a value from the custom data, toward a target
 * amount. The count is rebuilt from player data at init and after every mining building upgrade,
 * rather than incremented. Navigation clicks the iron_energon_mine_area controller. When the
 * player is not outside, it first climbs up with all input locked.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Timer;
import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.managers.NavigationManager;

public class HaveMiningBuildingAmountLevelQuest extends GameAbstractQuest {

    private final int level;

    public HaveMiningBuildingAmountLevelQuest(QuestData data) {
        super(data);
        level = data.getCuatomData().getInt("level");
        requiredProgress = data.getCuatomData().getInt("amount");
    }

    /**
     * Recount: progress is zeroed directly, then each building whose stored level plus one reaches
     * level adds one, stopping once the quest completes. Example: level 3 with stored levels 1, 2
     * and 2 counts two buildings. The zero goes straight to the field, so only the addProgress
     * calls that follow store the count.
     */
    private void checkAndSetProgress() {
        if(!isCompleted()) {
            progress = 0;
            for (MiningBuildingUserData allMiningBuilding : GameApp.getServices().getPlayerData().getAllMiningBuildings()) {
                if (allMiningBuilding.getLevel() + 1 >= level) {
                    if (!isCompleted()) {
                        addProgress(1);
                    }
                }
            }
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{level};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{level};
    }

    @Override
    public void init() {
        super.init();

        checkAndSetProgress();
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // Outside, the mine area controller is clicked right away.
            GameApp.getServices().getGameScreen().getMineAreasControllerByID("iron_energon_mine_area").clicked();
        } else{
            // UI elements, clickables, stage input and movement are all locked before goUp. The
            // delayed task restores every one of them.
            GameApp.getServices().getInteractionManager().disableAllUIElements();
            GameApp.getServices().getInteractionManager().disableAllClickables();
            GameApp.getServices().getGameScreen().getUiStage().disableInput();
            GameApp.getServices().getNavigationManager().setMoveDisabled(true);
            GameApp.getServices().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    // The unlock and the click run 0.5 seconds after the goUp callback fires.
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
        // Navigation is not offered while underground.
        return !(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND);
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        // Any upgrade triggers a full recount, whichever building changed.
        checkAndSetProgress();
    }
}
