/*
 * Counts coin income toward an achievement by handing the amount of each CoinIncomeEvent to the
 * progress counter it inherits from AbstractAchievement.
 */
package com.dralevia.robotopia.achievements;

import com.dralevia.robotopia.data.gamedata.AchievementData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.firebase.CoinIncomeEvent;

/**
 * "have_coins": sums the coins earned, up to customData "amount".
 */
public class HaveCoinsAchievement extends AbstractAchievement {

    public HaveCoinsAchievement(AchievementData data) {
        super(data);
    }

    /**
     * Unlike the gain_resources handler, this one names no GameContext and filters no amount or
     * source, so every coin income event adds its amount.
     */
    @EventHandler
    public void onCoinIncome(CoinIncomeEvent event) {
        addProgress(event.getAmount());
    }
}
