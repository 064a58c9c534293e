/*
 * Base for the game's quests that adds saving and analytics on top of AbstractQuest. Progress is
 * loaded from player data by quest id at construction. It is written back after every addProgress
 * and setProgress. The first progress step and the completion each fire an analytics event that
 * carries the English short quest text. At player level 2 a completion also reports a tutorial
 * step.
 */
package com.dralevia.robotopia.quests;

import com.badlogic.gdx.utils.Array;
import app.platform.GameApp;
import app.text.Language;
import app.text.TextFormatter;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;
import com.dralevia.robotopia.events.firebase.QuestFirstProgressEvent;

public class GameAbstractQuest extends AbstractQuest {

    /**
     * Per-instance guard that is not saved. The first-progress event fires at most once per quest
     * object, even when a recount resets progress to zero and rebuilds it.
     */
    private boolean firstProgressFired;

    public GameAbstractQuest(QuestData data) {
        super(data);
        progress = GameApp.getServices().getPlayerData().getQuestProgress(data.getId());
        firstProgressFired = false;
    }

    @Override
    public void addProgress(long progress) {
        // Checked before super.addProgress, while progress still holds the old value.
        if(this.progress == 0 && !firstProgressFired) {
            QuestFirstProgressEvent questFirstProgressEvent = EventManager.getInstance().obtainEvent(QuestFirstProgressEvent.class);

            questFirstProgressEvent.setQuestId(data.getId());
            questFirstProgressEvent.setQuestName(TextFormatter.format(Language.EN, getQuestShortKey(), getQuestShortArgs()));
            questFirstProgressEvent.setQuestType(data.getType());
            EventManager.getInstance().fireEvent(questFirstProgressEvent);

            firstProgressFired = true;
        }
        super.addProgress(progress);
        // Stores the updated total after the base class has applied the increment.
        GameApp.getServices().getPlayerData().addQuestProgress(data.getId(), this.progress);
    }

    @Override
    public void fireQuestCompleteEvent() {
        QuestCompleteEvent questCompleteEvent = EventManager.getInstance().obtainEvent(QuestCompleteEvent.class);

        questCompleteEvent.setQuestId(data.getId());
        questCompleteEvent.setQuestName(TextFormatter.format(Language.EN, getQuestShortKey(), getQuestShortArgs()));
        questCompleteEvent.setQuestType(data.getType());
        EventManager.getInstance().fireEvent(questCompleteEvent);

        // At level 2 the tutorial step counts completed active quests. For example, two completed
        // quests give step quest_complete_2 with number 12.
        if(GameApp.getServices().getPlayerData().getLevel() == 2) {
            int questComplete = 0;
            Array<AbstractQuest> activeQuests = GameApp.getServices().getQuestManager().getActiveQuests();
            for(AbstractQuest quest: activeQuests) {
                if(quest.isCompleted()) {
                    questComplete++;
                }
            }

            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("quest_complete_" + questComplete, questComplete + 10);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
        }

    }

    @Override
    public Object[] getQuestLongArgs() {
        // The default text arguments are just the target amount; subclasses replace them.
        return new Object[]{requiredProgress};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{requiredProgress};
    }

    @Override
    protected void setProgress(long progress) {
        super.setProgress(progress);
        GameApp.getServices().getPlayerData().addQuestProgress(data.getId(), this.progress);
    }
}
