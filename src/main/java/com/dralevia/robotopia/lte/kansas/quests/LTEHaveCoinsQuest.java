/*
 * Quest that adds up coins earned during the event until the configured amount is reached. Each
 * positive coin change counts toward the target, no matter what is spent. The long text shows the
 * target, and navigating opens the coin shop.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;

public class LTEHaveCoinsQuest extends LTEAbstractQuest {

    public LTEHaveCoinsQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");

        // Multiply by 1.2 past level 7 on a repeated event iteration
        if(GameApp.getLteState().getLteManager().getLevel() > 7 &&
                GameApp.getServices().getPlayerData().getEventIteration(GameApp.getLteState().getLteManager().getLTEEvent()) > 0) {
            // The same scaling as the resource quest, so a target of 1000 coins becomes 1200.
            requiredProgress *= 1.2f;
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {this.requiredProgress};
    }

    @EventHandler(context = GameContext.LTE)
    public void onCoinsChangeEvent(CoinsChangeEvent coinsChangeEvent) {
        // Only gains count towards the quest
        if(coinsChangeEvent.getChangeAmount() > 0) {
            // Adds the gain itself, so one large payout can finish the quest in one step.
            addProgress(coinsChangeEvent.getChangeAmount());
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        GameApp.getLteState().getLteUi().showCoinsShop();

    }
}
