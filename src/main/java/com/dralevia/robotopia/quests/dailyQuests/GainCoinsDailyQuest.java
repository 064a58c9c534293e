/*
 * Daily quest that grows by the coin amount of each income event it handles and reports under the
 * gain_coins origin.
 */
package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.CoinIncomeEvent;

import app.text.LocalizationKey;

/**
 * Sums the coins earned, except the coins that daily quests themselves pay out.
 */
public class GainCoinsDailyQuest extends AbstractDailyQuest {

    public GainCoinsDailyQuest(DailyQuestUserData userData) {
        super(userData);
    }

    @EventHandler
    public void onCoinIncome(CoinIncomeEvent event) {
        // Income whose origin type is daily_quest is skipped, so a quest reward of 500 coins adds
        // nothing to this quest.
        if (event.getOriginType() == OriginType.daily_quest) return;
        // Progress grows by the amount, not by one: incomes of 120 and 80 coins add 200.
        addProgress(event.getAmount());
    }

    @Override
    public LocalizationKey getTextKey() {
        return LocalizationKey.GAIN_COINS_DAILY_QUEST_TEXT;
    }

    @Override
    protected Origin getOrigin() {
        return Origin.gain_coins;
    }
}
