/*
 * Counts coin income toward a target taken from the quest's custom data. Income is skipped when
 * its source or origin type is listed in blackList. Navigation opens the coin shop.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Array;
import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.CoinIncomeEvent;

public class HaveCoinsQuest extends GameAbstractQuest {

    /**
     * Entries are enum names, matched against both the event's source string and its origin type
     * name.
     */
    public Array<String> blackList = new Array<>();

    public HaveCoinsQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
        blackList.add(OriginType.game_helpers.name());
        blackList.add(Origin.buy_coins.name());
        blackList.add(Origin.tripled.name());
        blackList.add(OriginType.level_up.name());
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress};
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @EventHandler
    public void onCoinsChangeEvent(CoinIncomeEvent event) {
        if(!blackList.contains(event.getSource(), false)) {
            // A null origin type skips this check, leaving only the source filter.
            if (!(event.getOriginType() != null && blackList.contains(event.getOriginType().name(), false))) {
                addProgress(event.getAmount());
            }
        }
    }

    @Override
    public String getIcon() {
        return "ui-coin-first-pack-icon";
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void navigateToSource() {
        GameApp.getServices().getShopManager().openCoinsShop();
    }
}
