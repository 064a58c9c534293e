/*
 * Quest top panel for the Kansas event that sends level-ups to the LTE manager and saves the
 * result, while the level-up button display is left to the parent class.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.ui.widgets.quests.QuestTopPanelGroup;

import app.platform.GameApp;

public class KansasQuestTopPanelGroup extends QuestTopPanelGroup {

    @Override
    public void levelUp() {
        // The level check runs first so that both save calls persist any level change it made; a
        // normal save is followed by a forced one.
        GameApp.getLteState().getLteManager().checkLevelUp();
        GameApp.getServices().getSaveManager().save();

        GameApp.getServices().getSaveManager().forceSave();
    }

    @Override
    protected void showLevelUpButton() {
        Array questsGroupDataList = GameApp.getLteState().getGameData().getQuestsGroupDataList();

        int currentGroupIndex = GameApp.getLteState().getLteManager().getLevel();
        if(!GameApp.getLteState().getLteWorld().isDay(GameApp.getLteState().getLteManager().getLevel() + 1)) {
            int maxGroups = questsGroupDataList.size;
        }
        super.showLevelUpButton();
    }
}
