/*
 * Builds the office building's unlock data from a JSON node: one LabData per entry in "labs", each
 * with a rarity-to-probability map, plus one ResearchData for each entry in data/researches.json.
 * The building registers itself with the game data's unlock registry before any field is read.
 * Each LabData and ResearchData registers itself in its own constructor, so one construction adds
 * the building, every lab and every research to that registry. The number of labs is the slot
 * count reported through ISlottable, and unlock lookups for the building and its labs go through
 * UnlockableDataUtil.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.ISlottable;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.utils.Rarity;

import com.badlogic.gdx.Gdx;

import app.platform.GameApp;

public class OfficeBuildingData implements IUnlockable, ISlottable {
    int ordinal;
    int unlockLevel;

    String buildingID;
    Array<LabData> labs = new Array<>();
    ObjectMap<String, ResearchData> researches = new ObjectMap<>();

    /**
     * The flag picks where researches.json is read from: the packaged internal files when true,
     * the writable local storage when false. A missing required key makes the libGDX getters
     * throw, and by then this object is already registered.
     */
    public OfficeBuildingData(JsonValue root, boolean internal){
        GameApp.getServices().getGameData().registerUnlockable(this);

        ordinal = root.getInt("ordinal");
        unlockLevel = root.getInt("unlockLevel");

        //Labs
        JsonValue labsArray = root.get("labs");
        for (JsonValue labData : labsArray) {
            LabData labData_ = new LabData();
            labData_.id = labData.getString("id");
            labData_.ordinal = labData.getInt("ordinal");
            labData_.title = labData.getString("title");
            labData_.unlockLevel = labData.getInt("unlockLevel");
            labData_.unlockPrice = labData.getInt("unlockPrice");
            labData_.duration = labData.getInt("duration");
            labData_.paperMakingPrice = labData.getInt("paperMakingPrice");
            labData_.rendering = labData.getString("rendering");

            // Each child of "probabilities" is a name/value pair such as "Rare": 0.2. The name is
            // matched against the Rarity display names, and the value is stored as a float.
            JsonValue regionData = labData.get("probabilities");
            for (JsonValue rarityData : regionData) {
                // A name that matches no display name falls back to COMMON. Two unmatched names
                // therefore overwrite each other's entry under COMMON.
                Rarity rarity = Rarity.COMMON;
                for (Rarity value : Rarity.values()) {
                    if(rarityData.name.equals(value.getDisplayName())){
                        rarity = value;
                    }
                }
                labData_.probabilitiesMap.put(rarity, rarityData.asFloat());
            }
            labs.add(labData_);
        }

        //Researches
        JsonValue files;

        if(internal){
            files = new JsonReader().parse(Gdx.files.internal("data/researches.json").readString());
        } else {
            files = new JsonReader().parse(Gdx.files.local("data/researches.json").readString());
        }

        // index is the research's position in the file, starting at 0, and is set before the
        // research enters the map.
        int index = 0;
        for (JsonValue fileData : files) {
            ResearchData research = new ResearchData(fileData);

            research.setIndex(index);

            // Entries are keyed by id. A repeated id replaces the earlier entry in the map, but
            // both objects have already registered and index still advances, so the survivor's
            // index is its own file position.
            researches.put(research.getId(), research);

            index++;
        }

    }

    @Override
    public int getSlotIndexCount() {
        return labs.size;
    }

    @Override
    public String id() {
        // The id is fixed rather than read from JSON, so every instance reports the same id.
        return "office_building";
    }

    @Override
    public IUnlockable.Type type() {
        return IUnlockable.Type.OFFICE_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    @Override
    public Object getData(GameContext context, Class clazz) {
        return UnlockableDataUtil.getUnlockableData(this, context, clazz);
    }

    /**
     * This is a non-static inner class, so each lab holds a reference to its enclosing
     * OfficeBuildingData. It registers before the building's constructor fills its fields, and it
     * reports OFFICE_FLOOR as its unlock type.
     */
    public class LabData implements IUnlockable {
        String id;
        int ordinal;
        String title;
        int unlockLevel;
        public int unlockPrice;
        public int paperMakingPrice;
        int duration;
        ObjectMap<Rarity, Float> probabilitiesMap = new ObjectMap<>();
        public String rendering;

        public LabData(){
            GameApp.getServices().getGameData().registerUnlockable(this);
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public Type type() {
            return Type.OFFICE_FLOOR;
        }

        @Override
        public int unlockLevel() {
            return unlockLevel;
        }

        @Override
        public Object getData(GameContext context, Class clazz) {
            return UnlockableDataUtil.getUnlockableData(this, context, clazz);
        }
    }
}
