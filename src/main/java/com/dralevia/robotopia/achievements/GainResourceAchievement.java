package com.dralevia.robotopia.achievements;

import com.dralevia.robotopia.data.gamedata.AchievementData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.WarehouseChangeEvent;

/**
 * "gain_resources": sums the gains of the material in customData "resource" in the city
 * warehouse; as for the quest, refunds of cancelled production do not count.
 */
public class GainResourceAchievement extends AbstractAchievement {

    private final String resource;

    public GainResourceAchievement(AchievementData data) {
        super(data);
        resource = data.getCuatomData().getString("resource", "");
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        if (!event.getMaterial().equals(resource)) return;
        if (event.getChangeAmount() <= 0) return;
        if ("cancel_production".equals(event.getSource())) return;
        addProgress(event.getChangeAmount());
    }
}
