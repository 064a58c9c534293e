/*
 * Base for event quests that mirrors progress into the event manager and reports quest analytics.
 * Progress is loaded from the manager when the quest is built. addProgress and setProgress both
 * write the new value back after the superclass updates it. The first gain fires a first-progress
 * event, and completion fires the event's own complete event in place of the superclass's.
 */
package com.dralevia.robotopia.lte.kansas.quests;

import app.platform.GameApp;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.lte.analytics.LTEQuestCompleteEvent;
import com.dralevia.robotopia.events.lte.analytics.LTEQuestFirstProgressEvent;
import com.dralevia.robotopia.quests.AbstractQuest;

public class LTEAbstractQuest extends AbstractQuest {


    public LTEAbstractQuest(QuestData data) {
        super(data);
        this.progress = GameApp.getLteState().getLteManager().getQuestProgress(data.getId());
    }

    @Override
    public void addProgress(long questProgress) {
        // Checked before super.addProgress changes the value, so the first-progress event fires
        // only while the stored progress is still zero.
        if(progress == 0) {
            final LTEQuestFirstProgressEvent event = EventManager.getInstance().obtainEvent(LTEQuestFirstProgressEvent.class);
            event.setQuestId(data.getId());
            EventManager.getInstance().fireEvent(event);
        }
        super.addProgress(questProgress);

        GameApp.getLteState().getLteManager().addQuestProgress(data.getId(), this.progress);
    }

    @Override
    public void fireQuestCompleteEvent() {
        final LTEQuestCompleteEvent event = EventManager.getInstance().obtainEvent(LTEQuestCompleteEvent.class);
        event.setQuestId(data.getId());
        EventManager.getInstance().fireEvent(event);
    }

    @Override
    protected void setProgress(long progress) {
        super.setProgress(progress);
        GameApp.getLteState().getLteManager().addQuestProgress(data.getId(), this.progress);
    }
}
