/*
 * Fires when an unlock event names the building whose id was read from the config's value field,
 * compared by exact string equality.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.firebase.TelroNorUnlockEvent;

public class BuildingUnlockTrigger extends EventTrigger<TelroNorUnlockEvent> {

    private String buildingId;

    @Override
    public void readData(JsonValue v) {
        buildingId = v.getString("value");
    }

    @Override
    public boolean matches(TelroNorUnlockEvent event) {
        return event.getBuildingID().equals(buildingId);
    }
}
