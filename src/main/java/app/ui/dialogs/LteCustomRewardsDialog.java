/*
 * Feeds the level-up dialog from LTE data: the current level, each level's rewards and its
 * unlockables all come from the LTE manager held by GameApp's LTE state, and the dialog reports
 * the LTE game context.
 */
package app.ui.dialogs;

import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.ui.dialogs.custom.LevelUpDialog;

import app.platform.GameApp;

public class LteCustomRewardsDialog extends LevelUpDialog {

    @Override
    public GameContext getContext() {
        return GameContext.LTE;
    }

    @Override
    protected int getLevel() {
        return GameApp.getLteState().getLteManager().getLevel();
    }

    @Override
    protected LevelUpRewardsData getRewardsData(int level2) {
        return GameApp.getLteState().getLteManager().getLteLevelUpRewardDataByLevel(level2);
    }

    @Override
    protected com.badlogic.gdx.utils.Array<IUnlockable> getUnlockables(int level2) {
        return GameApp.getLteState().getLteManager().getUnlockablesByLevel(level2);
    }

    @Override
    protected Runnable createTripleCoinsAction(long coinAmount) {
        // The returned action adds twice coinAmount to the LTE manager's coins only when it runs,
        // for example 150 becomes 300; nothing is added when the action is created.
        return () -> addDoubledCoins(coinAmount);
    }

    private static void addDoubledCoins(long coinAmount) {
        GameApp.getLteState().getLteManager().addCoins(coinAmount * 2);
    }
}
