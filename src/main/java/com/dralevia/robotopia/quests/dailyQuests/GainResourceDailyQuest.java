package com.dralevia.robotopia.quests.dailyQuests;

import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.utils.ItemTags;

import app.text.LocalizationKey;

/**
 * Sums the gains of one material in the city warehouse. As for the game quest, decreases and
 * refunds of cancelled production do not count. The material is in the user data's extra data.
 */
public class GainResourceDailyQuest extends AbstractDailyQuest {

    private final MaterialData materialData;

    public GainResourceDailyQuest(DailyQuestUserData userData, MaterialData materialData) {
        super(userData);
        this.materialData = materialData;
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChange(WarehouseChangeEvent event) {
        if (!event.getMaterial().equals(userData.getExtraData())) return;
        if (event.getChangeAmount() <= 0) return;
        if ("cancel_production".equals(event.getSource())) return;
        addProgress(event.getChangeAmount());
    }

    public MaterialData getMaterialData() {
        return materialData;
    }

    /**
     * Smelted materials are "smelt" quests, all others "craft" quests.
     */
    @Override
    public LocalizationKey getTextKey() {
        if (materialData != null && materialData.getTags().contains(ItemTags.smeltableTag, false)) {
            return LocalizationKey.GAIN_RESOURCE_DAILY_QUEST_TEXT_SMELT;
        }
        return LocalizationKey.GAIN_RESOURCE_DAILY_QUEST_TEXT_CRAFT;
    }

    @Override
    public Object[] getTextArguments() {
        return new Object[]{userData.getRequiredProgress(), materialData == null ? userData.getExtraData() : materialData.getKey()};
    }

    @Override
    protected Origin getOrigin() {
        return Origin.gain_resources;
    }
}
