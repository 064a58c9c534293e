/*
 * Matches a level change event whose level equals the configured value; a config without a value
 * leaves the level at 0.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;

public class LevelChangeTrigger extends EventTrigger<LevelChangeEvent> {

    private int level;
    @Override
    public void readData(JsonValue v) {
        level = v.getInt("value", 0);
    }

    @Override
    public boolean matches(LevelChangeEvent event) {
        return event.getLevel() == level;
    }
}
