/*
 * Gives read access to building configuration held in one JSON root. The constructor only stores
 * the root and the testing flag, so initData must run before any getter, because each getter
 * dereferences the per-building objects it creates. The smelting, crafting and makery buildings
 * share RecipeBuildingData and can be looked up by id. The office, station, docks and the two
 * secret buildings each have their own type. Most getters index straight into level, slot or line
 * arrays, so callers must pass indices in range.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.utils.Rarity;

import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

public class BuildingsData {


    private SecretBuildingData humanSecretData;
    private SecretBuildingData robotSecretData;

    private RecipeBuildingData smeltingBuildingData;
    private RecipeBuildingData craftingBuildingData;
    private RecipeBuildingData makeryBuildingData;
    private OfficeBuildingData officeBuildingData;

    private DocksBuildingData docksBuildingData;
    private StationBuildingData stationBuildingData;

    /**
     * Root node with one child per building key; read only in initData.
     */
    private JsonValue jsonValue;


    /**
     * Passed inverted to OfficeBuildingData when initData builds it.
     */
    private boolean testing;

    public BuildingsData (JsonValue jsonValue, boolean testing) {
        this.jsonValue = jsonValue;
        this.testing = testing;
    }

    /**
     * Linear search by id over the docks lines; returns null when no line matches.
     */
    public DocksLineData getDockData(String lineID) {
        for (DocksLineData docksLineData : docksBuildingData.docksLines) {
            if (docksLineData.id.equals(lineID)) {
                return docksLineData;
            }
        }
        return null;
    }

    /**
     * Linear search by lab id; returns null for an unknown id.
     */
    public OfficeBuildingData.LabData getOfficeBuildingData(String labID) {
        for (OfficeBuildingData.LabData labData : officeBuildingData.labs) {
            if (labData.id.equals(labID)) {
                return labData;
            }
        }
        return null;
    }

    /**
     * Returns -1 for an unknown lab id rather than null.
     */
    public int getOfficeBuildingLabOrdinalById(String labId) {
        for (OfficeBuildingData.LabData labData : officeBuildingData.labs) {
            if (labData.id.equals(labId)) {
                return labData.ordinal;
            }
        }
        return -1;
    }

    /**
     * Compares against the recipe buildings in fixed order: smelting, crafting, makery. Any other
     * id, including the office's, gives null.
     */
    public RecipeBuildingData getRecipeBuildingDataById(String buildingId) {

        if (smeltingBuildingData.id().equals(buildingId)) {
            return smeltingBuildingData;
        }

        if (craftingBuildingData.id().equals(buildingId)) {
            return craftingBuildingData;
        }

        if (makeryBuildingData.id().equals(buildingId)) {
            return makeryBuildingData;
        }

        return null;

    }

    /**
     * Matches on each value's getId rather than on the map key; null when nothing matches.
     */
    public ResearchData getResearchById(String missionDataResearchId) {
        for (ObjectMap.Entry<String, ResearchData> researchDataEntry : officeBuildingData.researches) {
            if (researchDataEntry.value.getId().equals(missionDataResearchId)) {
                return researchDataEntry.value;
            }
        }
        return null;
    }

    /**
     * Recipe buildings are checked first, then the office; any other id yields 0 slots.
     */
    public int getSlotCountForISlottableBuilding(String building) {
        RecipeBuildingData recipeBuildingDataById = getRecipeBuildingDataById(building);
        if (recipeBuildingDataById !=null) {
            return recipeBuildingDataById.getSlotIndexCount();
        } else if (officeBuildingData.id().equals(building)) {
            return officeBuildingData.getSlotIndexCount();
        }
        return 0;
    }


    public StationBuildingData.StationLineData getStationData(String lineID) {
        for (StationBuildingData.StationLineData stationLineData : stationBuildingData.stationsLines) {
            if (stationLineData.id.equals(lineID)) {
                return stationLineData;
            }
        }
        return null;
    }

    /**
     * Each building is built from its own child node of the root; JsonValue.get gives null for a
     * missing key, which the constructor then receives. Calling this again replaces every building
     * object with a freshly built one.
     */
    public void initData() {


        // GENERAL BUILDINGS INIT
        smeltingBuildingData = new RecipeBuildingData("smelting_building", jsonValue.get("smelting_building"), IUnlockable.Type.BASIC, 1);
        // Crafting uses the ADVANCED unlockable type, while smelting uses BASIC and makery uses
        // MAKERY.
        craftingBuildingData = new RecipeBuildingData("crafting_building", jsonValue.get("crafting_building"), IUnlockable.Type.ADVANCED, 1);

        // The office receives the inverse of the testing flag.
        officeBuildingData = new OfficeBuildingData(jsonValue.get("office_building"), !testing);

        stationBuildingData = new StationBuildingData(jsonValue.get("station_building"));

        humanSecretData = new SecretBuildingData(jsonValue.get("human_secret"));
        robotSecretData = new SecretBuildingData(jsonValue.get("robot_secret"));

        // The docks constructor registers itself and each of its lines as unlockables with the
        // game data while parsing.
        docksBuildingData = new DocksBuildingData(jsonValue.get("docks_building"));

        // MAKERY BUILDING
        makeryBuildingData = new RecipeBuildingData("makery_building", jsonValue.get("makery_building"), IUnlockable.Type.MAKERY, 22);

    }

    /**
     * The ByLevel getters index levels directly, so level must be 0 to size-1. With 5 entries this
     * returns 5, and level 5 throws.
     */
    public int getCraftingBuildingMaxLeveL() {
        return craftingBuildingData.levels.size;
    }

    /**
     * Slot getters take a zero-based slot index below this count.
     */
    public int getCraftingBuildingMaxSlots() {
        return craftingBuildingData.slots.size;
    }

    /**
     * Multiplier for one level entry, chosen by zero-based index.
     */
    public float getCraftingBuildingMultiplierByLevel(int level) {
        return craftingBuildingData.levels.get(level).multiplier;
    }

    public int getCraftingBuildingOrdinal() {
        return craftingBuildingData.ordinal;
    }

    public int getCraftingBuildingSlotDuration(int slotIndex) {
        return craftingBuildingData.slots.get(slotIndex).duration;
    }

    public int getCraftingBuildingSlotPrice(int slotIndex) {
        return craftingBuildingData.slots.get(slotIndex).price;
    }

    public int getCraftingBuildingSlotUnlockLevel(int slotIndex) {
        return craftingBuildingData.slots.get(slotIndex).unlockLevel;
    }

    public int getCraftingBuildingUpgradeCoinPriceByLevel(int level) {
        return craftingBuildingData.levels.get(level).coinPrice;
    }

    public int getCraftingBuildingUpgradePlayerLevelByLevel(int level) {
        return craftingBuildingData.levels.get(level).playerUnlockLevel;
    }

    public int getCraftingBuildingUpgradePriceByLevel(int level) {
        return craftingBuildingData.levels.get(level).crystalPrice;
    }

    public DocksBuildingData getDocksBuildingData() {
        return docksBuildingData;
    }

    /**
     * Selects the docks line by position, unlike getDockData, which searches by id.
     */
    public int getDocksLineRefillPrice(int index) {
        return docksBuildingData.docksLines.get(index).refill_price;
    }

    public int getDocksLineUnlockLevel(int index) {
        return docksBuildingData.docksLines.get(index).unlockLevel;
    }

    public SecretBuildingData getHumanSecretData() {
        return humanSecretData;
    }

    /**
     * Makery follows the same level and slot layout as crafting, read from its own building
     * object.
     */
    public int getMakeryBuildingMaxLeveL() {
        return makeryBuildingData.levels.size;
    }

    public int getMakeryBuildingMaxSlots() {
        return makeryBuildingData.slots.size;
    }

    public float getMakeryBuildingMultiplierByLevel(int level) {
        return makeryBuildingData.levels.get(level).multiplier;
    }

    public int getMakeryBuildingOrdinal() {
        return makeryBuildingData.ordinal;
    }

    public int getMakeryBuildingSlotDuration(int slotIndex) {
        return makeryBuildingData.slots.get(slotIndex).duration;
    }

    public int getMakeryBuildingSlotPrice(int slotIndex) {
        return makeryBuildingData.slots.get(slotIndex).price;
    }

    public int getMakeryBuildingSlotUnlockLevel(int slotIndex) {
        return makeryBuildingData.slots.get(slotIndex).unlockLevel;
    }

    public int getMakeryBuildingUpgradeCoinPriceByLevel(int level) {
        return makeryBuildingData.levels.get(level).coinPrice;
    }

    public int getMakeryBuildingUpgradePlayerLevelByLevel(int level) {
        return makeryBuildingData.levels.get(level).playerUnlockLevel;
    }

    public int getMakeryBuildingUpgradePriceByLevel(int level) {
        return makeryBuildingData.levels.get(level).crystalPrice;
    }

    public int getOfficeBuildingLabDuration(int index) {
        return officeBuildingData.labs.get(index).duration;
    }

    public String getOfficeBuildingLabID(int index) {
        return officeBuildingData.labs.get(index).id;
    }

    public LocalizationKey getOfficeBuildingLabNameKey(int index) {
        // The title key is built from the lab id at that index in the lab key category.
        return LocalizationKey.find(KeyCategory.LAB, getOfficeBuildingLabID(index), KeyPart.TITLE);
    }

    public ObjectMap<Rarity, Float> getOfficeBuildingLabProbabilities(int index) {
        return officeBuildingData.labs.get(index).probabilitiesMap;
    }

    public String getOfficeBuildingLabRenderingSource(int index) {
        return officeBuildingData.labs.get(index).rendering;
    }

    public int getOfficeBuildingLabUnlockLevel(int index) {
        return officeBuildingData.labs.get(index).unlockLevel;
    }

    public int getOfficeBuildingLabUnlockPrice(int index) {
        return officeBuildingData.labs.get(index).unlockPrice;
    }

    /**
     * Count of labs; the index-based lab getters accept 0 to this value minus 1.
     */
    public int getOfficeBuildingLabsAmount() {
        return officeBuildingData.labs.size;
    }

    public int getOfficeBuildingOrdinal() {
        return officeBuildingData.ordinal;
    }

    public int getOfficeBuildingUnlockLevel() {
        return officeBuildingData.unlockLevel;
    }

    public int getOfficenBuildingLabPaperMakingPrice(int index) {
        return officeBuildingData.labs.get(index).paperMakingPrice;
    }

    /**
     * Research map, keyed by string, as stored in the office data.
     */
    public ObjectMap<String, ResearchData> getResearches() {
        return officeBuildingData.researches;
    }

    public SecretBuildingData getRobotSecretData() {
        return robotSecretData;
    }

    /**
     * Smelting follows the same level and slot layout as crafting.
     */
    public int getSmeltingBuildingMaxLeveL() {
        return smeltingBuildingData.levels.size;
    }

    public int getSmeltingBuildingMaxSlots() {
        return smeltingBuildingData.slots.size;
    }

    public float getSmeltingBuildingMultiplierByLevel(int level) {
        return smeltingBuildingData.levels.get(level).multiplier;
    }

    public int getSmeltingBuildingOrdinal() {
        return smeltingBuildingData.ordinal;
    }

    public int getSmeltingBuildingSlotDuration(int slotIndex) {
        return smeltingBuildingData.slots.get(slotIndex).duration;
    }

    public int getSmeltingBuildingSlotPrice(int slotIndex) {
        return smeltingBuildingData.slots.get(slotIndex).price;
    }

    public int getSmeltingBuildingSlotUnlockLevel(int slotIndex) {
        return smeltingBuildingData.slots.get(slotIndex).unlockLevel;
    }

    public int getSmeltingBuildingUpgradeCoinPriceByLevel(int level) {
        return smeltingBuildingData.levels.get(level).coinPrice;
    }

    public int getSmeltingBuildingUpgradePlayerLevelByLevel(int level) {
        return smeltingBuildingData.levels.get(level).playerUnlockLevel;
    }

    public int getSmeltingBuildingUpgradePriceByLevel(int level) {
        return smeltingBuildingData.levels.get(level).crystalPrice;
    }

    public int getStationBuildingOrdinal() {
        return stationBuildingData.ordinal;
    }

    /**
     * Count of station lines; the index-based station line getters accept 0 to this value minus 1.
     */
    public int getStationBuildingStationLinesAmount() {
        return stationBuildingData.stationsLines.size;
    }

    public int getStationBuildingUnlockLevel() {
        return stationBuildingData.unlockLevel;
    }

    public float getStationLineAdMultiplier(int index) {
        return stationBuildingData.stationsLines.get(index).adMultiplier;
    }

    public int getStationLineDuration(int index) {
        return stationBuildingData.stationsLines.get(index).duration;
    }

    public String getStationLineID(int index) {
        return stationBuildingData.stationsLines.get(index).id;
    }

    /**
     * Returns the line's raw title string from the data, not a localization key as for labs.
     */
    public String getStationLineName(int index) {
        return stationBuildingData.stationsLines.get(index).title;
    }

    public int getStationLineRefillPrice(int index) {
        return stationBuildingData.stationsLines.get(index).refill_price;
    }

    public String getStationLineRenderingSource(int index) {
        return stationBuildingData.stationsLines.get(index).rendering;
    }

    public int getStationLineRewardAmount(int index) {
        return stationBuildingData.stationsLines.get(index).rewardAmount;
    }

    public int getStationLineUnlockLevel(int index) {
        return stationBuildingData.stationsLines.get(index).unlockLevel;
    }
}
