/*
 * Matches the end of a mining building deployment whose segment, numbered across all mines, equals
 * the configured value.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;

import java.util.Iterator;

import app.platform.GameApp;

public class MineSegmentTrigger extends EventTrigger<MiningBuildingDeployEndEvent>{

    private String value;

    @Override
    public boolean matches(MiningBuildingDeployEndEvent event) {
        try {
            int mineId = 0;
            // Counts the mines before the event's mine in the game data list, e.g. index 2 with
            // segment 3 gives 15; without a matching id the count ends at the list size.
            Iterator iterator = GameApp.getServices().getGameData().getMineAreasList().iterator();
            while (iterator.hasNext()) {
                MineConfigData data = (MineConfigData) iterator.next();
                if(event.getMineId().equals(data.getId())){
                    break;
                }
                mineId++;
            }
            // overall segment number, counted with six segments per mine
            return (6 * mineId) + event.getSegmentIndex() == Integer.parseInt(value);

        } catch (Exception e){}

        // Any exception, such as a non-integer value, also yields no match.
        return false;
    }

    @Override
    public void readData(JsonValue v) {
        value = v.getString("value");
    }
}
