/*
 * Tracks how many mining buildings exist in one mine, identified by the mineID from the quest's
 * custom data, against a required amount. init raises progress to the count the building manager
 * already reports, and each matching deploy-end event then adds one. Navigation moves the player
 * into the base mine location from wherever they are, scrolls to the bottom, shows the build
 * widget and calls highlight. highlight locks input briefly and then points an arrow at the build
 * button. At player level 4, navigation may also top up coins so the next segment unlock can be
 * afforded.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.gameHelpers.SimpleArrowHelper;
import com.dralevia.robotopia.managers.NavigationManager;
import app.ui.buttons.CoinIconButton;

import app.platform.GameApp;

public class HaveMiningBuildingQuest extends GameAbstractQuest {

    /**
     * Counts the coin top-ups that navigateToSource has given on this quest object; it starts at
     * zero, and no more top-ups are given once it reaches 2.
     */
    private int freeMoneyHappened;
    private String mineID;

    public HaveMiningBuildingQuest(QuestData questData) {
        super(questData);

        requiredProgress = questData.getCuatomData().getInt("amount");
        mineID = questData.getCuatomData().getString("mineID");
    }


    /**
     * Returns the one-based position of mineID in the game data's mine area list, or -1 when no
     * entry matches. For a list of three areas where the second matches, the loop raises i to 2
     * before returning. The value feeds the long description arguments.
     */
    private int getAreaOrdinal() {
        int i = 0;
        Array<MineConfigData> mineAreasList = GameApp.getServices().getGameData().getMineAreasList();
        for (MineConfigData data : mineAreasList) {
            i++;
            if(data.getId().equals(mineID)) return  i;
        }
        return -1;
    }
    private void highlight() {
        // Does nothing while a mining building is being deployed, so neither the lock nor the
        // arrow below is applied during deployment.
        if(GameApp.getServices().getMiningManager().isDeploying()) return;

        // The build button is fetched now and captured by the task, so the arrow taps this actor
        // even though the tap runs half a second later.
        final CoinIconButton i = GameApp.getServices().getHud().getBuildMiningBuildingWidget().getContentActor();

        GameApp.getServices().getGameScreen().getUiStage().disableInput();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // Input, camera movement, UI elements and clickables stay disabled for 0.5 seconds on the
        // libGDX timer. Then all four are re-enabled before the arrow helper taps the button.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {

                GameApp.getServices().getGameScreen().getUiStage().enableInput();
                GameApp.getServices().getNavigationManager().setMoveDisabled(false);

                GameApp.getServices().getInteractionManager().enableAllUIElements();
                GameApp.getServices().getInteractionManager().enableAllClickables();
                SimpleArrowHelper simpleArrowHelper = new SimpleArrowHelper();
                simpleArrowHelper.executeTap(i);

            }
        }, 0.5f);
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress, getAreaOrdinal()};
    }

    @Override
    public void init() {
        super.init();

        if (!isCompleted()) {
            // If the player already owns buildings in this mine, progress is raised to that count;
            // for example, progress 1 with 3 buildings adds 2. Progress is never lowered here.
            int amount = GameApp.getServices().getMiningBuildingManager().getBuildings(mineID).size;
            if (progress < amount) {
                addProgress(amount - progress);
            }

        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        // Only at player level 4, and at most twice per quest object, coins are topped up to
        // exactly the price of unlocking the current segment. With a price of 500 and 320 coins,
        // 180 coins are added. Nothing is added when the player can already afford the price.
        if(GameApp.getServices().getPlayerData().getLevel() == 4) {
            if(freeMoneyHappened < 2) {
                freeMoneyHappened += 1;

                int unlockNewSegmentCoinPrice = (int) GameApp.getServices().getMiningManager().getUnlockNewSegmentCoinPrice(GameApp.getServices().getMiningManager().getCurrentSegment());

                if(!GameApp.getServices().getPlayerData().canAffordCoins(unlockNewSegmentCoinPrice)) {
                    int moneyToAdd = (int) (unlockNewSegmentCoinPrice - GameApp.getServices().getPlayerData().getCoins());
                    GameApp.getServices().getPlayerData().addCoins(moneyToAdd, OriginType.game_helpers, "level-4-build");
                }
            }
        }
        // Three routes lead to the same final steps. If the player is already underground in this
        // quest's mine, the steps run at once. From outside, the player first enters the base mine
        // location. From any other location, the player goes up and then enters it, and each move
        // finishes in a callback.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getServices().getMineController().getMineConfigData().getId().equals(mineID)) {
            GameApp.getServices().getNavigationManager().mineMoveToBottom();
            GameApp.getServices().getHud().getBuildMiningBuildingWidget().show();
            highlight();
        } else  if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {

            GameApp.getServices().getNavigationManager().enterBaseMineLocation(new Runnable() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().mineMoveToBottom();
                    GameApp.getServices().getHud().getBuildMiningBuildingWidget().show();
                    highlight();
                }
            });

        } else {
            GameApp.getServices().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    GameApp.getServices().getNavigationManager().enterBaseMineLocation(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getServices().getNavigationManager().mineMoveToBottom();
                            GameApp.getServices().getHud().getBuildMiningBuildingWidget().show();
                            highlight();
                        }
                    });
                }
            });
        }
    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
        // Only deploys in the quest's own mine count, one step per event.
        if(event.getMineId().equals(mineID)) {
            addProgress(1);
        }
    }

    @Override
    public String getIcon() {
        return "ui-crane-icon";
    }

    @Override
    public boolean isNavigable() {
        return true;
    }
}
