package com.dralevia.robotopia.lte.kansas.ui;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.ui.widgets.quests.QuestTopPanelGroup;

import app.platform.GameApp;

public class KansasQuestTopPanelGroup extends QuestTopPanelGroup {

    /**
     * Runs the level check on the LTE player data before saving, so the save holds its result. A
     * forced save follows the regular one.
     */
    @Override
    public void levelUp() {
        GameApp.getLte().getPlayerData().checkLevelUp();
        GameApp.getGame().getSaveManager().save();

        GameApp.getGame().getSaveManager().forceSave();
    }

    @Override
    protected void showLevelUpButton() {
        Array questsGroupDataList = GameApp.getLte().getData().getQuestsGroupDataList();

        int currentGroupIndex = GameApp.getLte().getPlayerData().getLevel();
        if(!GameApp.getLte().getDayController().isDay(GameApp.getLte().getPlayerData().getLevel() + 1)) {
            int maxGroups = questsGroupDataList.size;
        }
        super.showLevelUpButton();
    }
}
