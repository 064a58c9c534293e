/*
 * Loads one limited-time event's game data from JSON files under data/lte/<eventID>/ and serves it
 * through lookups. A caller builds it with the event id, then calls readData, which parses each
 * file in turn into ordered lists and id-keyed maps; until then most getters return null. Recipes
 * take their material from the materials map, so materials must be read first. Every reader parses
 * into the shared jsonValue field, which ends up holding whichever file was parsed last. Getters
 * return the stored collections themselves, so a change made by one caller is seen by all others.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.gamedata.QuestGroupData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.gamedata.ShopCoinPacksData;
import com.dralevia.robotopia.data.temporary.BundleData;

import app.text.KeyCategory;

import com.badlogic.gdx.Gdx;

public class LTEData {

    /**
     * Root of the file currently being parsed; each reader overwrites it, and transient keeps it
     * out of serialization of this object.
     */
    protected transient JsonValue jsonValue;

    private Array<MasterData> mastersDataArray = new Array<>();
    /**
     * Created with the object rather than in a reader, so readLTEMasterDatas replaces the array
     * but keeps adding into this map, and ids from an earlier read stay here.
     */
    private ObjectMap<String, MasterData> mastersDataMap = new ObjectMap<>();
    private Array<MaterialData> materialsList;
    private Array<RecipeData> recipesList;
    private Array<QuestGroupData> questsGroupDataList;
    private Array<ShopCoinPacksData> lteShopCoinsDataArray;

    /**
     * Set from the first area config read and only while still null, so a later read of
     * configDatas.json leaves it unchanged.
     */
    private MineConfigData firstMineAreaData;

    /**
     * Keyed by each entry's current level; two entries with the same level leave only the later
     * one.
     */
    private IntMap<LevelUpRewardsData> levelUpRewardsDataMap;
    private ObjectMap<String, MaterialData> materialsMap;
    private ObjectMap<String, RecipeData> recipesMap;
    private ObjectMap<String, MineConfigData> mineAreasMap;

    private Array<BuildingBoosterData> lteMineAreaBoosters;
    private Array<BuildingBoosterData> lteRecipeBuildingAreaBoosters;

    private String mainRewardMasterID;

    /**
     * Paid offer from the offerData block of levelUpRewards.json: store product id, price, and the
     * bundle it grants.
     */
    private String offerProductID;
    private float offerPrice;
    private BundleData offerBundle;

    protected String eventID;

    public LTEData(String eventID) {
        this.eventID = eventID;
    }

    /**
     * Reads the main reward master id, the per-level rewards and the offer; offerData and its
     * rewardBundle are dereferenced without checks, so both must be present.
     */
    private void readLTELevelUpRewards() {
        JsonReader jsonReader = new JsonReader();
        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/levelUpRewards.json").read());

        mainRewardMasterID = jsonValue.getString("mainRewardMasterID");

        levelUpRewardsDataMap = new IntMap<>();

        for(JsonValue dataValues : jsonValue.get("rewards")) {
            LevelUpRewardsData levelUpRewardsData = new LevelUpRewardsData(dataValues);
            levelUpRewardsDataMap.put(levelUpRewardsData.getCurrentLevel(), levelUpRewardsData);
        }

        JsonValue offerData = jsonValue.get("offerData");

        JsonValue bundleData = offerData.get("rewardBundle");

        offerProductID = offerData.getString("productID");
        offerPrice = offerData.getFloat("price");
        offerBundle = new BundleData();
        // Crystals and masters are both optional; each master entry's key is the master id and its
        // value the count, so {"x": 2} adds master x with count 2.
        if(bundleData.has("crystals")) {
            offerBundle.setCrystals(bundleData.getInt("crystals"));
        }
        if(bundleData.hasChild("masters")) {
            JsonValue masters = bundleData.get("masters");
            for(JsonValue master : masters) {
                offerBundle.addMaster(master.name(), master.asInt());
            }
        }
    }

    /**
     * Each element goes into both the list and the id map; an id that appears twice is listed
     * twice but mapped once, to the later entry.
     */
    private void readLTEMasterDatas() {
        JsonReader jsonReader = new JsonReader();

        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/masters.json").read());

        mastersDataArray = new Array<>();

        for(JsonValue dataValues : jsonValue) {
            MasterData data = new MasterData(dataValues);

            mastersDataMap.put(data.getId(), data);
            mastersDataArray.add(data);
        }
    }

    private void readLTEMaterials() {
        JsonReader jsonReader = new JsonReader();

        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/materials.json").read());

        materialsList = new Array<>();
        materialsMap = new ObjectMap<>();

        // id, title, cost and tags are read without defaults, so a material missing any of them
        // makes JsonValue throw.
        for(JsonValue dataValues : jsonValue) {
            String id = dataValues.getString("id");
            String title = dataValues.getString("title");
            int cost = dataValues.getInt("cost");

            JsonValue tagsArray = dataValues.get("tags");

            Array<String> tags = new Array<>();
            for(JsonValue stringValue : tagsArray) {
                tags.add(stringValue.asString());
            }
            MaterialData materialData = new MaterialData(id, title, cost, tags);

            materialsList.add(materialData);
            materialsMap.put(materialData.getId(), materialData);
        }
    }

    /**
     * Every element becomes a booster tagged KeyCategory.MINE; getLTEMineAreaBoosterById later
     * scans this list.
     */
    private void readLTEMineBoostersDatas() {
        JsonReader jsonReader = new JsonReader();
        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/mineAreaBoosters.json").read());

        lteMineAreaBoosters = new Array<>();
        for(JsonValue mineBoosterValue : jsonValue) {
            BuildingBoosterData buildingBoosterData = new BuildingBoosterData(mineBoosterValue, KeyCategory.MINE);

            lteMineAreaBoosters.add(buildingBoosterData);
        }
    }

    private void readLTEQuests() {
        JsonReader jsonReader = new JsonReader();

        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/quests.json").read());

        questsGroupDataList = new Array<>();


        for(JsonValue dataValues : jsonValue) {
            QuestGroupData questGroupData = new QuestGroupData(dataValues);

            questsGroupDataList.add(questGroupData);
        }
    }

    /**
     * Builds the recipe-building booster list, passing the same KeyCategory.MINE that the mine
     * boosters use.
     */
    private void readLTERecipeBoostersDatas() {
        JsonReader jsonReader = new JsonReader();
        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/recipeBuildingBoosters.json").read());

        lteRecipeBuildingAreaBoosters = new Array<>();
        for(JsonValue mineBoosterValue : jsonValue) {
            BuildingBoosterData buildingBoosterData = new BuildingBoosterData(mineBoosterValue, KeyCategory.MINE);

            lteRecipeBuildingAreaBoosters.add(buildingBoosterData);
        }
    }

    private void readLTERecipes() {
        JsonReader jsonReader = new JsonReader();

        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/recipes.json").read());

        recipesList = new Array<>();
        recipesMap = new ObjectMap<>();

        for(JsonValue dataValues : jsonValue) {
            String id = dataValues.getString("id");
            // A recipe shares its id with a material and takes that MaterialData from
            // materialsMap, which is why readData reads materials first; with no matching material
            // this is null.
            MaterialData materialData = getMaterialByID(id);

            int unlockPrice = dataValues.getInt("unlockPrice");
            int unlockLevel = dataValues.getInt("unlockLevel");
            // Read as an int and widened, so the file's value cannot exceed the int range.
            long produceTime = dataValues.getInt("produceTime");

            ObjectIntMap<String> ingredientsMap = new ObjectIntMap<>();
            Array<String> ingredients = new Array<>();
            JsonValue ingredientsArray = dataValues.get("ingredients");
            // Each child of ingredients is keyed by ingredient id with the amount as value:
            // {"ore": 3} adds ore to the ordered list and maps ore to 3.
            for(JsonValue ingredientValues : ingredientsArray) {
                ingredients.add(ingredientValues.name);
                ingredientsMap.put(ingredientValues.name, ingredientValues.asInt());
            }

            RecipeData recipeData = new RecipeData(materialData, id, unlockPrice, unlockLevel, produceTime, ingredients, ingredientsMap);

            recipesList.add(recipeData);
            recipesMap.put(id, recipeData);
        }
    }

    private void readLTEShopCoinsPackData() {
        JsonReader jsonReader = new JsonReader();
        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/shopCoinPacks.json").read());

        lteShopCoinsDataArray = new Array<>();

        for(JsonValue dataValues : jsonValue) {
            ShopCoinPacksData shopCoinPacksData = new ShopCoinPacksData(dataValues);
            lteShopCoinsDataArray.add(shopCoinPacksData);
        }
    }

    /**
     * Linear scan that returns the first booster whose id equals the given one, or null when none
     * matches or the list is empty.
     */
    public BuildingBoosterData getLTEMineAreaBoosterById(String id) {
        for(BuildingBoosterData buildingBoosterData : getLteMineAreaBoosters()) {
            if(buildingBoosterData.getId().equals(id)) {
                return buildingBoosterData;
            }
        }

        return null;
    }

    /**
     * Same first-match scan over the recipe-building boosters; null when nothing matches.
     */
    public BuildingBoosterData getLTERecipeBuildingBoosterById(String id) {
        for(BuildingBoosterData buildingBoosterData : getLteRecipeBuildingAreaBoosters()) {
            if(buildingBoosterData.getId().equals(id)) {
                return buildingBoosterData;
            }
        }

        return null;
    }

    /**
     * An unknown id prints a message to standard out and still returns null, so callers must
     * handle the null.
     */
    public MasterData getMasterByID(String tempName) {
        MasterData data = mastersDataMap.get(tempName);

        if(data == null) {
            System.out.println("COULDN'T FIND LTE MASTER WITH ID - " + tempName);
        }
        return data;
    }

    /**
     * Only materials before recipes is a real ordering need; the other readers are independent.
     * Most readers replace their collections, but the masters map and firstMineAreaData carry over
     * if this runs again.
     */
    public void readData() {
        readLTEMineAreasDatas();
        readLTEMaterials();
        readLTERecipes();
        readLTEQuests();
        readLTELevelUpRewards();
        readLTEMasterDatas();
        readLTEMineBoostersDatas();
        readLTERecipeBoostersDatas();
        readLTEShopCoinsPackData();
    }

    /**
     * Protected so an event subclass can change how area configs load; areas are keyed by id, and
     * the first one iterated also becomes firstMineAreaData.
     */
    protected void readLTEMineAreasDatas() {
        JsonReader jsonReader = new JsonReader();

        jsonValue = jsonReader.parse(Gdx.files.internal("data/lte/" + eventID + "/configDatas.json").read());

        mineAreasMap = new ObjectMap<>();

        for(JsonValue data : jsonValue) {
            MineConfigData mineConfigData = new MineConfigData(data);
            mineAreasMap.put(mineConfigData.getId(), mineConfigData);
            if(firstMineAreaData == null) {
                firstMineAreaData = mineConfigData;
            }
        }
    }

    public MineConfigData getFirstMineAreaData() {
        return firstMineAreaData;
    }

    public Array<BuildingBoosterData> getLteMineAreaBoosters() {
        return lteMineAreaBoosters;
    }

    public Array<BuildingBoosterData> getLteRecipeBuildingAreaBoosters() {
        return lteRecipeBuildingAreaBoosters;
    }

    public Array<ShopCoinPacksData> getLteShopCoinsDataArray() {
        return lteShopCoinsDataArray;
    }

    public String getMainRewardMasterID() {
        return mainRewardMasterID;
    }

    public Array<MasterData> getMastersList() {
        return mastersDataArray;
    }

    public MaterialData getMaterialByID(String materialID) {
        return materialsMap.get(materialID);
    }

    public Array<MaterialData> getMaterialsList() {
        return materialsList;
    }

    /**
     * Null for an unknown area name, since ObjectMap.get returns null for a missing key.
     */
    public MineConfigData getMineAreaData(String mineAreaName) {
        return mineAreasMap.get(mineAreaName);
    }

    public ObjectMap<String, ? extends MineConfigData> getMineAreasMap() {
        return mineAreasMap;
    }

    public BundleData getOfferBundle() {
        return offerBundle;
    }

    /**
     * Boxes the stored float, which is 0 until readData has run.
     */
    public Float getOfferPrice() {
        return offerPrice;
    }

    public String getOfferProductID() {
        return offerProductID;
    }

    public Array<QuestGroupData> getQuestsGroupDataList() {
        return questsGroupDataList;
    }

    /**
     * Null for an unknown recipe id.
     */
    public RecipeData getRecipeById(String recipeID) {
        return recipesMap.get(recipeID);
    }

    public Array<RecipeData> getRecipesList() {
        return recipesList;
    }

    /**
     * Null for a level that has no reward entry.
     */
    public LevelUpRewardsData getRewardByLevel(int level) {
        return levelUpRewardsDataMap.get(level);
    }

    /**
     * Builds a new Array from the map's values on every call, in IntMap's iteration order, which
     * this code does not sort by level.
     */
    public Array<LevelUpRewardsData> getRewardsArray() {
        return levelUpRewardsDataMap.values().toArray();
    }
}
