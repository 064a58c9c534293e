/*
 * Loads the mine areas of one limited-time event from the internal file
 * data/lte/<eventID>/configDatas.json. Each top-level JSON entry becomes a KansasMineConfigData
 * keyed by its id. Lookups by id, the whole map, and the first area read in file order are then
 * served from that load.
 */
package com.dralevia.robotopia.data.lte.kansas;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.LTEData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;

import java.util.Iterator;

import com.badlogic.gdx.Gdx;

public class KansasData extends LTEData {
    private ObjectMap<String,KansasMineConfigData> mineAreasMap;
    private KansasMineConfigData firstMineAreaData;

    public KansasData(String eventID) {
        super(eventID);
    }

    @Override
    protected void readLTEMineAreasDatas() {
        // Stores the parsed root in the inherited jsonValue field before walking its children.
        jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/" + eventID + "/configDatas.json").readString());

        mineAreasMap = new ObjectMap<>();

        Iterator<JsonValue> mineConfigsIterator = jsonValue.iterator();
        while (mineConfigsIterator.hasNext()) {
            JsonValue mineConfig = mineConfigsIterator.next();
            KansasMineConfigData mineAreaData = new KansasMineConfigData(mineConfig);
            mineAreasMap.put(mineAreaData.getId(), mineAreaData);
            // Only the first entry in file order is kept here. If a later entry repeats an id, the
            // map holds the later one while this field still points at the earlier one.
            if (firstMineAreaData == null) firstMineAreaData = mineAreaData;
        }
    }

    @Override
    public KansasMineConfigData getMineAreaData(String key) {
        // Returns null for an id that was not loaded.
        return mineAreasMap.get(key);
    }

    @Override
    public MineConfigData getFirstMineAreaData() {
        return firstMineAreaData;
    }

    @Override
    public ObjectMap<String, KansasMineConfigData> getMineAreasMap() {
        return mineAreasMap;
    }
}
