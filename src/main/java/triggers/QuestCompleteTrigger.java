/*
 * Matches quest completions, either of one quest id or of any quest when the config value is ?,
 * optionally limited to one player level.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;

import app.platform.GameApp;

public class QuestCompleteTrigger  extends EventTrigger<QuestCompleteEvent>  {

    private int questId;
    private int levelFilter;

    @Override
    public void readData(JsonValue v) {
        if (!v.getString("value").equals("?")) {
            questId = v.getInt("value", -1);
        } else {
            // quest id `?` matches any quest
            questId = -1;
        }

        levelFilter = v.getInt("level_filter", -1);
    }

    @Override
    public boolean matches(QuestCompleteEvent event) {

        int level = GameApp.getServices().getPlayerData().getLevel();
        // The level filter is checked first, so it also limits the any-quest case.
        if (levelFilter >= 0 && level != levelFilter) return false;

        if (questId == -1) return true;

        return event.getQuestId() == questId;
    }
}
