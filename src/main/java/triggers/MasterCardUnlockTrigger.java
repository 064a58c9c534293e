/*
 * Matches a master card unlock event whose master id equals, by string comparison, the id read
 * from the config's value field.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;

public class MasterCardUnlockTrigger extends EventTrigger<MasterCardUnlockEvent> {

    String masterId;

    @Override
    public void readData(JsonValue v) {
        masterId = v.getString("value");
    }

    @Override
    public boolean matches(MasterCardUnlockEvent event) {
        return event.getMasterId().equals(masterId);
    }
}
