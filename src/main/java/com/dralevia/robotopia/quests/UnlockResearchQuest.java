/*
 * Completes once the research named by the id in the quest's custom data is unlocked, with
 * required progress fixed at 1. If player data already shows the research unlocked, init adds that
 * single step. Otherwise a matching unlock event adds it. Both sets of description arguments carry
 * the localisation key for the research title.
 */
package com.dralevia.robotopia.quests;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.firebase.ResearchUnlockedEvent;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import app.platform.GameApp;

public class UnlockResearchQuest extends GameAbstractQuest {
    private final String researchID;

    public UnlockResearchQuest(QuestData questData) {
        super(questData);

        researchID = questData.getCuatomData().getString("id");

        requiredProgress = 1L;
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{LocalizationKey.find(KeyCategory.RESEARCH, researchID, KeyPart.TITLE)};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{LocalizationKey.find(KeyCategory.RESEARCH, researchID, KeyPart.TITLE)};
    }

    @Override
    public void init() {
        super.init();

        if(!isCompleted()) {
            boolean researchUnlocked = GameApp.getServices().getPlayerData().isResearchUnlocked(researchID);
            if(researchUnlocked) {
                addProgress(1);
            }
        }
    }

    @EventHandler
    public void onResearchUnlockedEvent(ResearchUnlockedEvent event) {
        if(event.getResearchId().equals(researchID)) {
            addProgress(1);
        }
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        // Navigation toggles the business permits menu and does not call the base
        // navigateToSource.
        GameApp.getServices().getMenu().toggleBusinessPermits();
    }
}
