package com.dralevia.robotopia.achievements;

import com.dralevia.robotopia.data.gamedata.AchievementData;

/**
 * Builds the achievement of a data entry by its type ("gain_resources", "have_coins"); null for a
 * type that has no achievement class.
 */
public class AchievementFactory {

    public static AbstractAchievement createAchievement(AchievementData data) {
        switch (data.getType()) {
            case "gain_resources":
                return new GainResourceAchievement(data);
            case "have_coins":
                return new HaveCoinsAchievement(data);
            default:
                return null;
        }
    }
}
