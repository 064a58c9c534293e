/*
 * Builds the docks building configuration from JSON and registers it with the game data service as
 * an unlockable. Each line entry becomes a DocksLineData, which registers itself the same way.
 * Data lookups go through UnlockableDataUtil, keyed by the DOCKS_BUILDING type and the fixed id
 * "docks_building".
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;

import app.platform.GameApp;

public class DocksBuildingData implements IUnlockable {

    public int unlockLevel;
    public int ordinal;

    public Array<DocksLineData> docksLines = new Array<>();

    public DocksBuildingData(JsonValue data) {
        // Registration comes before parsing, so it has already happened even if a later field read
        // throws.
        GameApp.getServices().getGameData().registerUnlockable(this);

        unlockLevel = data.getInt("unlockLevel");
        ordinal = data.getInt("ordinal");

        // Lines are read from the "stationLines" key of the docks node, in order, with every line
        // field required.
        JsonValue dockLinesData = data.get("stationLines");

        for (JsonValue dockLineData : dockLinesData) {
            // The no-argument constructor registers the new line, then its fields are filled in
            // below.
            DocksLineData docksLineData = new DocksLineData();
            docksLineData.id = dockLineData.getString("id");
            docksLineData.title = dockLineData.getString("title");
            docksLineData.unlockLevel = dockLineData.getInt("unlockLevel");
            docksLineData.duration = dockLineData.getInt("duration");
            docksLineData.rewardAmount = dockLineData.getInt("reward_amount");
            docksLineData.adMultiplier = dockLineData.getFloat("ad_multiplier");
            docksLineData.refill_price = dockLineData.getInt("refill_price");
            docksLineData.rendering = dockLineData.getString("rendering");
            docksLines.add(docksLineData);
        }

    }

    @Override
    public Object getData(GameContext context, Class iUnlockableData) {
        return UnlockableDataUtil.getUnlockableData(this, context, iUnlockableData);
    }

    @Override
    public String id() {
        return "docks_building";
    }

    @Override
    public Type type() {
        return Type.DOCKS_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }
}
