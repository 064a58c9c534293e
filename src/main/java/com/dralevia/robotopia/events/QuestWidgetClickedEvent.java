/*
 * Carries the clicked quest widget and its quest data as public fields.
 */
package com.dralevia.robotopia.events;

import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;

public class QuestWidgetClickedEvent extends Event {
    public QuestEntryWidget questWidget;
    public QuestData questData;

    @Override
    public void reset() {
        // Nulling both references here keeps a reused event from holding a widget or quest from an
        // earlier use.
        super.reset();
        questWidget = null;
        questData = null;
    }
}
