/*
 * Matches a mining deployment start in one configured mine and segment, optionally only while the
 * player is at one level.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;

import app.platform.GameApp;

public class MiningDeployTrigger extends EventTrigger<MiningDeployStartedEvent> {

    private String mineId;
    private int segment;
    private int levelFilter;


    @Override
    public void readData(JsonValue v) {
        mineId = v.getString("mine");
        segment = v.getInt("segment", 0);
        // The default filter of -1 disables the level check.
        levelFilter = v.getInt("level_filter", -1);
    }

    @Override
    public boolean matches(MiningDeployStartedEvent event) {
        int level = GameApp.getServices().getPlayerData().getLevel();
        if (levelFilter >= 0 && level != levelFilter) return false;
        // Configured segment 0 matches event index 1.
        return (mineId.equals(event.getMineId())) && (segment + 1) == event.getSegmentIndex();
    }
}
