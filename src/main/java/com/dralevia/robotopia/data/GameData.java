/*
 * Loads the game's static content from bundled data files into lookup tables and serves it by id,
 * tag, level or product id. initData is the entry point and runs every reader in a fixed order.
 * Each reader parses one file into the shared public jsonValue and then rebuilds its own arrays
 * and maps from the entries. The order matters in places: recipes look up materials, and the
 * offer, weekly-offer and crystal-pack readers fill the price table before the product ids go to
 * the purchase manager. The getters return the stored collections themselves, and lookups that
 * miss either return null or throw, depending on the method.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.robotopia.data.gamedata.AchievementData;
import com.dralevia.robotopia.data.gamedata.BgData;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.data.gamedata.BuildingsData;
import com.dralevia.robotopia.data.gamedata.ChestData;
import com.dralevia.robotopia.data.gamedata.GameConfigData;
import com.dralevia.robotopia.data.gamedata.TelroNorData;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.MineConfigData;
import com.dralevia.robotopia.data.gamedata.MiningBuildingUpgradePricesData;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.QuestGroupData;
import com.dralevia.robotopia.data.gamedata.RadioLogData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.gamedata.ShopCoinPacksData;
import com.dralevia.robotopia.data.gamedata.ShopCrystalPacksData;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.data.gamedata.VideoAdRewardBundleData;
import com.dralevia.robotopia.data.gamedata.WeeklyOfferData;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.dralevia.robotopia.utils.Rarity;

import app.text.KeyCategory;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;

import app.platform.GameApp;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.files.FileHandle;

public class GameData {

    /**
     * Each reader overwrites this field with its own parse result, so after initData it holds
     * whatever the last reader left in it; nothing here reads it back between readers.
     */
    public JsonValue jsonValue;
    private BuildingsData buildingsData;
    private ObjectMap<String, TelroNorData> telroNorDataMap;
    private Array<MaterialData> materialsList;
    private Array<MaterialData> importedMaterialsList;
    private ObjectMap<String, MaterialData> materialsMap;
    /**
     * Tag name to every material carrying that tag, filled by addMaterialToTag. It is created with
     * the object and never cleared, so loading materials a second time appends duplicates instead
     * of replacing them.
     */
    private ObjectMap<String, Array<MaterialData>> materialTagMap = new ObjectMap<>();

    private Array<RecipeData> recipesList;
    private ObjectMap<String, RecipeData> recipesMap;

    private Array<OfficePaperData> officePapersList;
    private ObjectMap<String, OfficePaperData> officePapersMap;

    private IntMap<AchievementData> achievementDataMap;
    private Array<AchievementData> achievementDataArray;

    private Array<BuildingBoosterData> allBuildingsBoosters;
    private Array<MineConfigData> mineAreasList;
    private ObjectMap<String, MineConfigData> mineAreasMap;

    private Array<MasterData> mastersList;
    private ObjectMap<MasterData.Tag, Array<MasterData>> mastersByTag;
    private ObjectMap<String, MasterData> mastersMap;

    private Array<QuestGroupData> questsGroupDataList;
    private IntMap<LevelUpRewardsData> levelUpRewardsDataMap;

    private ObjectMap<String, ChestData> chests;

    /**
     * Product id to price as a float. It is filled from offers, weekly offers, crystal packs and
     * fixed entries in initData, and its keys are what registerProductIDS hands to the purchase
     * manager.
     */
    private final ObjectFloatMap<String> purchasableProducts = new ObjectFloatMap<>();

    private ObjectMap<String, OfferData> offersMap;

    /**
     * These are set only when offers.json has entries with exactly these ids; otherwise they stay
     * null. Those entries are also kept in offersMap.
     */
    private OfferData starterPackOfferData_1;
    private OfferData starterPackOfferData_2;

    private GameConfigData gameConfigData;

    /**
     * Stays at this default until setClientVersion replaces it; no reader here changes it.
     */
    private String clientVersion = "1.0.0";

    /**
     * Event name to token, read from the plain-text "tokens" file with one "name,token" pair per
     * line.
     */
    private ObjectMap<String, String> tokensMap;

    private Array<ShopCardPackData> shopCardPacksDataList;
    private Array<TimeBenderData> timeBenderDataList;
    private Array<ShopCoinPacksData> shopCoinPacksDataList;
    private Array<ShopCrystalPacksData> shopCrystalPacksDataList;
    /**
     * Both background maps are created with the object and keyed from the same BgData entries, one
     * by numeric id and one by name, so a background is reachable by either.
     */
    private ObjectMap<Integer, BgData> backgroundMap = new ObjectMap<>();
    public ObjectMap<String, BgData> backgroundMapByName = new ObjectMap<>();
    private ObjectMap<Integer, RadioLogData> radioLogsIDMap;
    private ObjectMap<Class, Array<RadioLogData>> radioLogsTriggerMap;
    private ObjectMap<String, WeeklyOfferData> weeklyOffersMap;
    private Array<VideoAdRewardBundleData> videoAdRewardBundleDataArray;
    /**
     * Filled only through registerUnlockable, which readRecipes hands to each RecipeData as a
     * callback. It is never cleared.
     */
    private Array<IUnlockable> unlockables = new Array<>();
    private ObjectMap<LTEEvent, LTEData> lteDataObjectMap = new ObjectMap<>();

    /**
     * Skills parsed from masterSkills.xml, keyed by skill id. A later skill with the same id
     * replaces the earlier one.
     */
    private IntMap<AbstractSkill> skillMap = new IntMap<>();

    private Array<MiningBuildingUpgradePricesData> miningBuildingUpgradePricesDataArray;

    // When set, most data files are read through the test file lookup instead of the regular one
    boolean testing;




    /**
     * Creates the tag's list on first use and then appends to it. A material that lists the same
     * tag twice is therefore added to that list twice.
     */
    private void addMaterialToTag(String tag, MaterialData materialData) {
        if(!materialTagMap.containsKey(tag)) {
            Array<MaterialData> materials = new Array<>();
            materialTagMap.put(tag, materials);
        }
        materialTagMap.get(tag).add(materialData);
    }

    /**
     * Rebuilds both achievement collections from scratch. The map is keyed by the integer id that
     * AchievementData reports, and the array keeps file order, so a duplicate id keeps only the
     * last entry in the map but both entries in the array.
     */
    private void readAchievemets() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/achievements.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/achievements.json").read());
        }

        achievementDataMap = new IntMap<>();
        achievementDataArray = new Array<>();

        for(JsonValue data : jsonValue) {
            AchievementData achievementData = new AchievementData(data);
            achievementDataMap.put(achievementData.getId(), achievementData);

            achievementDataArray.add(achievementData);

        }
    }

    /**
     * Always reads the internal file, whatever the testing flag says. It adds to the two
     * background maps without clearing them, and a repeated id or name overwrites the earlier
     * entry.
     */
    private void readBackgrounds() {
        jsonValue = new JsonReader().parse(Gdx.files.internal("data/backgrounds.json").read());
        for(JsonValue data : jsonValue) {
            BgData background = new BgData(data);
            backgroundMap.put(background.getId(), background);
            backgroundMapByName.put(background.getName(), background);
        }
    }

    /**
     * The testing flag is also passed into BuildingsData. initData on it must run before
     * getSlotCountForISlottableBuilding can fall through to it for non-mine ids.
     */
    private void readBuildingsData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/buildings.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/buildings.json").read());
        }
        buildingsData = new BuildingsData(jsonValue, testing);
        buildingsData.initData();
    }

    /**
     * Chests are keyed by the id ChestData reports; a repeated id keeps the last entry.
     */
    private void readChestsData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/chests.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/chests.json").read());
        }
        chests = new ObjectMap<>();
        for(JsonValue data : jsonValue) {
            ChestData chest = new ChestData(data);
            chests.put(chest.getId(), chest);
        }
    }

    /**
     * The whole file becomes one GameConfigData rather than a list of entries.
     */
    private void readGameConfigData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/gameConfig.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/gameConfig.json").read());
        }

        gameConfigData = new GameConfigData(jsonValue);
    }

    /**
     * Rebuilds the map that getTelroNorData and getInnerBuildings read, keyed by each entry's id.
     */
    private void readInnerBuildingsData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/innerBuildingsData.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/innerBuildingsData.json").read());
        }
        telroNorDataMap = new ObjectMap<>();
        for(JsonValue data : jsonValue) {
            TelroNorData telroNorData = new TelroNorData(data);
            telroNorDataMap.put(telroNorData.getId(), telroNorData);
        }
    }

    /**
     * Always reads the internal list. Each entry's "id" names an LTEEvent constant, and that
     * constant builds the data object and loads its own content through readData.
     */
    private void readLTEData() {
        jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteList.json").read());
        for(JsonValue lteJson : jsonValue) {
            String lteEvent = lteJson.getString("id");

            // The id is upper-cased only to find the enum constant, while createData receives it
            // unchanged. For example, "abc" resolves to the constant ABC. An id with no matching
            // constant makes valueOf throw IllegalArgumentException, which stops loading.
            LTEData lteData = LTEEvent.valueOf(lteEvent.toUpperCase()).createData(lteEvent);
            lteData.readData();
            lteDataObjectMap.put(LTEEvent.valueOf(lteEvent.toUpperCase()), lteData);

        }
    }

    /**
     * Rewards are keyed by the level they belong to, so getRewardByLevel returns null for a level
     * that has no entry.
     */
    private void readLevelUpRewardsData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/levelUpRewards.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/levelUpRewards.json").read());
        }
        levelUpRewardsDataMap = new IntMap<>();
        for(JsonValue data : jsonValue) {
            LevelUpRewardsData levelUpRewardsData = new LevelUpRewardsData(data);
            levelUpRewardsDataMap.put(levelUpRewardsData.getCurrentLevel(), levelUpRewardsData);
        }
    }

    /**
     * Builds three views of the same MasterData objects: by id, in file order, and grouped by tag.
     */
    private void readMasterData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/masters.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/masters.json").read());
        }
        mastersMap = new ObjectMap<>();
        mastersByTag = new ObjectMap<>();
        mastersList = new Array<>();
        for (JsonValue data : jsonValue) {
            MasterData master = new MasterData(data);
            mastersMap.put(master.getId(), master);
            mastersList.add(master);

            // The per-tag list is created on the first master that carries the tag. A tag that no
            // master uses never gets a key, so getMastersByTag returns null for it.
            for (MasterData.Tag tag : master.getTags()) {

                if ( !mastersByTag.containsKey(tag) ) {
                    mastersByTag.put(tag, new Array<>());
                }
                mastersByTag.get(tag).add(master);
            }
        }
    }

    /**
     * Always reads the internal XML and takes only direct children named "skill".
     * AbstractSkill.generateFor chooses the concrete skill for each element.
     */
    private void readMasterSkills() {
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element element = xmlReader.parse(Gdx.files.internal("data/masterSkills.xml"));

        Array<XmlReader.Element> ele = element.getChildrenByName("skill");

        for (XmlReader.Element ele2 : ele) {
            AbstractSkill abstractSkill = AbstractSkill.generateFor(ele2);
            // Every skill stored here gets index 0.
            abstractSkill.setIndex(0);
            skillMap.put(abstractSkill.getId(), abstractSkill);
        }
    }

    /**
     * Reads each material's id, title, integer cost and tag strings into MaterialData. Each entry
     * must have a "tags" array, because iterating a missing child fails with a
     * NullPointerException.
     */
    private void readMaterials() {
        materialsList = new Array<>();
        importedMaterialsList = new Array<>();
        materialsMap = new ObjectMap<>();
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/materials.json").read());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/materials.json").read());
        }
        for(JsonValue data : jsonValue) {
            String id = data.getString("id");
            String title = data.getString("title");
            int cost = data.getInt("cost");
            JsonValue tagsJson = data.get("tags");
            Array<String> tags = new Array<>();
            // Tags keep the file's order, and each value is read as a string.
            for(JsonValue jsonValue1 : tagsJson) {
                tags.add(jsonValue1.asString());
            }

            MaterialData materialData = new MaterialData(id, title, cost, tags);
            materialsList.add(materialData);
            materialsMap.put(materialData.getId(), materialData);

            // The check compares by equals, not identity, so any string equal to the import tag
            // counts.
            if(materialData.getTags().contains(ItemTags.importTag, false)) {
                importedMaterialsList.add(materialData);
            }

            for(String tag : materialData.getTags()) {
                addMaterialToTag(tag, materialData);
            }
        }
    }

    /**
     * Every booster here is built with KeyCategory.MINE. getAllBuildingsBoosterById scans this
     * array in file order.
     */
    private void readMineBoostersDatas() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/allBuildingsBoosters.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/allBuildingsBoosters.json").read());
        }
        allBuildingsBoosters = new Array<>();
        for(JsonValue data : jsonValue) {
            BuildingBoosterData buildingBoosterData = new BuildingBoosterData(data, KeyCategory.MINE);
            allBuildingsBoosters.add(buildingBoosterData);
        }
    }

    /**
     * Each mine area goes into both the list and the map. The map serves lookups by id, and the
     * list keeps file order for getMineAreaDataByLevel.
     */
    private void readMineConfigDatas() {
        mineAreasMap = new ObjectMap<>();
        mineAreasList = new Array<>();
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/mineAreasData.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/mineAreasData.json").read());
        }
        for(JsonValue data : jsonValue) {
            MineConfigData mineConfigData = new MineConfigData(data);
            mineAreasMap.put(mineConfigData.getId(), mineConfigData);
            mineAreasList.add(mineConfigData);
        }
    }

    /**
     * Entries are only searched linearly by mine id, and only while the remote flag checked in
     * getMiningBuildingUpgradePriceDataByMineId is on.
     */
    private void readMiningBuildingUpgradePricesData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/miningBuildingUpgradePrices.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/miningBuildingUpgradePrices.json").read());
        }
        miningBuildingUpgradePricesDataArray = new Array<>();
        for(JsonValue data : jsonValue) {
            MiningBuildingUpgradePricesData miningBuildingUpgradePricesData = new MiningBuildingUpgradePricesData(data);
            miningBuildingUpgradePricesDataArray.add(miningBuildingUpgradePricesData);
        }


    }

    /**
     * Each offer's price string loses its first character before parsing. For example, "$4.99" is
     * stored as 4.99f. A price string that is empty, or that is not a number after its first
     * character, throws and stops loading.
     */
    private void readOffers() {
        offersMap = new ObjectMap<>();
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/offers.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/offers.json").read());
        }
        for(JsonValue data : jsonValue) {
            OfferData offerData = new OfferData(data);
            // The two starter packs are picked out by exact id while also staying in offersMap.
            if (offerData.getId().equals("starter_pack_1")) {
                starterPackOfferData_1 = offerData;
            }
            else if (offerData.getId().equals("starter_pack_2")) {
                starterPackOfferData_2 = offerData;
            }

            offersMap.put(offerData.getId(), offerData);
            // Putting the price overwrites any price already stored under the same product id,
            // including one from an earlier reader.
            purchasableProducts.put(offerData.getProductID(), Float.parseFloat(offerData.getPrice().substring(1)));
        }
    }

    /**
     * Builds the map and list views of the same office papers, keyed by id.
     */
    private void readOfficePapers() {
        officePapersMap = new ObjectMap<>();
        officePapersList = new Array<>();
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/officePapers.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/officePapers.json").read());
        }
        for(JsonValue data : jsonValue) {
            OfficePaperData officePaperData = new OfficePaperData(data);
            officePapersMap.put(officePaperData.getId(), officePaperData);
            officePapersList.add(officePaperData);
        }
    }

    /**
     * Each top-level entry must wrap its data in a "questGroup" child. The number of groups read
     * here is what getMaxLevel reports.
     */
    private void readQuestsData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/quests.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/quests.json").read());
        }
        questsGroupDataList = new Array<>();
        for(JsonValue data : jsonValue) {
            QuestGroupData questGroupData = new QuestGroupData(data.get("questGroup"));
            questsGroupDataList.add(questGroupData);
        }
    }

    /**
     * Materials must already be loaded, because each recipe looks up its produced item in
     * materialsMap by the recipe's own id.
     */
    private void readRecipes() {
        recipesList = new Array<>();
        recipesMap = new ObjectMap<>();
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/recipes.json").read());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/recipes.json").read());
        }
        for(JsonValue data : jsonValue) {
            String id = data.getString("id");
            // ObjectMap.get returns null for a missing key, so a recipe whose id is not a material
            // gets a null item instead of failing here.
            MaterialData item = materialsMap.get(id);
            int unlockPrice = data.getInt("unlockPrice");
            int unlockLevel = data.getInt("unlockLevel");
            // The value is read as an int and widened to long, so the file value must fit in an
            // int.
            long produceTime = data.getInt("produceTime");
            ObjectIntMap<String> requiredMaterialById = new ObjectIntMap<>();
            Array<String> mat = new Array<>();
            JsonValue requiredIngredients = data.get("ingredients");
            // Ingredients are a JSON object whose field names are material ids and whose values
            // are counts. For example, {"a": 2, "b": 1} gives mat [a, b] and the counts a→2 and
            // b→1.
            for(JsonValue jsonValue1 : requiredIngredients) {
                mat.add(jsonValue1.name);
                requiredMaterialById.put(jsonValue1.name, jsonValue1.asInt());
            }

            // The method reference is bound when this line runs, so the services must already
            // return a GameData at that point. Each recipe reports itself as an unlockable through
            // that instance.
            RecipeData recipeData = new RecipeData(item, id, unlockPrice, unlockLevel, produceTime, mat, requiredMaterialById, GameApp.getServices().getGameData()::registerUnlockable);
            recipesList.add(recipeData);
            recipesMap.put(id, recipeData);
        }
    }

    /**
     * Card packs keep file order and are found by id through getShopCardPackDataById.
     */
    private void readShopCardPacks() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/cardPacks.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/cardPacks.json").read());
        }

        shopCardPacksDataList = new Array<>();
        for(JsonValue data : jsonValue) {
            ShopCardPackData shopCardPackData = new ShopCardPackData(data);
            shopCardPacksDataList.add(shopCardPackData);
        }
    }

    /**
     * Coin packs are only listed. Unlike crystal packs, they add nothing to the purchasable
     * product prices.
     */
    private void readShopCoinPacks() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/shopCoinPacks.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/shopCoinPacks.json").read());
        }

        shopCoinPacksDataList = new Array<>();
        for(JsonValue data : jsonValue) {
            ShopCoinPacksData shopCoinPackData = new ShopCoinPacksData(data);
            shopCoinPacksDataList.add(shopCoinPackData);
        }

    }

    /**
     * Crystal packs are both listed and registered as purchasable products.
     */
    private void readShopCrystalPacks() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/shopCrystalPacks.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/shopCrystalPacks.json").read());
        }

        shopCrystalPacksDataList = new Array<>();
        for(JsonValue data : jsonValue) {
            ShopCrystalPacksData shopCrystalPackData = new ShopCrystalPacksData(data);
            shopCrystalPacksDataList.add(shopCrystalPackData);
            // The price comes straight from the pack data as a float, with no string parsing as in
            // the offers.
            purchasableProducts.put(shopCrystalPackData.getProductID(), shopCrystalPackData.getPrice());
        }
    }

    /**
     * Builds the list of time benders in file order.
     */
    private void readTimeBendersData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/timeBender.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/timeBender.json").read());
        }

        timeBenderDataList = new Array<>();
        for(JsonValue timeBenderJsonValue : jsonValue) {
            TimeBenderData timeBenderData = new TimeBenderData(timeBenderJsonValue);
            timeBenderDataList.add(timeBenderData);
        }
    }

    /**
     * Always reads the internal "tokens" file, whatever the testing flag says, and rebuilds the
     * map on each call.
     */
    private void readTokensData() {
        FileHandle file = Gdx.files.internal("tokens");
        tokensMap = new ObjectMap<>();
        String fileText = file.readString();
        // The split handles both \n and \r\n endings, and Java drops trailing empty strings, so a
        // final newline adds no empty line.
        String[] parts = fileText.split("\\r?\\n");
        for (String s : parts) {
            // Only the first two comma-separated fields are used. A line without a comma throws
            // ArrayIndexOutOfBoundsException, and a repeated name keeps the last token.
            tokensMap.put(s.split(",")[0], s.split(",")[1]);
        }

    }

    /**
     * Bundles keep file order and are looked up by a linear scan of their ids.
     */
    private void readVideoAdBundleData() {
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/videoAdRewardBundles.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/videoAdRewardBundles.json").read());
        }

        videoAdRewardBundleDataArray = new Array<>();
        for(JsonValue data : jsonValue) {
            VideoAdRewardBundleData videoAdRewardBundleData = new VideoAdRewardBundleData(data);
            videoAdRewardBundleDataArray.add(videoAdRewardBundleData);
        }
    }

    /**
     * Weekly offers are keyed by id, and each one's price, minus its first character, is
     * registered under its product id, just as for regular offers.
     */
    private void readWeeklyOffers() {
        weeklyOffersMap = new ObjectMap<>();
        if(testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/weeklyOffers.json").read());
        }else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/weeklyOffers.json").read());
        }
        for(JsonValue data : jsonValue) {
            WeeklyOfferData weeklyOffersData = new WeeklyOfferData(data);
            weeklyOffersMap.put(weeklyOffersData.getId(), weeklyOffersData);
            // A price string such as "$1.99" becomes 1.99f. A string with nothing parseable after
            // its first character throws.
            purchasableProducts.put(weeklyOffersData.getProductID(), Float.parseFloat(weeklyOffersData.getPrice().substring(1)));
        }
    }

    /**
     * Only the ids are handed over; prices stay here for getProductPriceById. Products added after
     * this call are not part of the list that is sent.
     */
    private void registerProductIDS() {
        ArrayList<String> productIDs = new ArrayList<>();

        for (String s : purchasableProducts.keys()) {
            productIDs.add(s);
        }

        GameApp.getServices().getPurchaseManager().registerProductIds(productIDs);
    }

    /**
     * Linear scan over the boosters in file order; the first match wins, and null means no booster
     * has the id.
     */
    public BuildingBoosterData getAllBuildingsBoosterById(String id) {
        for(BuildingBoosterData data : getAllBuildingsBoosters()) {
            if(data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Looks up by the numeric background id; an unknown id gives null.
     */
    public BgData getBgData(int id) {
       return backgroundMap.get(id);
    }

    /**
     * Matches on the product id, not on a pack id, and returns null if none matches.
     */
    public ShopCrystalPacksData getCrystalPackDataByID(String crystalPackID) {
        for (ShopCrystalPacksData shopCrystalPacksData : shopCrystalPacksDataList) {
            if (shopCrystalPacksData.getProductID().equals(crystalPackID)) {
                return shopCrystalPacksData;
            }
        }
        return null;
    }

    /**
     * Unlike most lookups here, a missing id throws instead of returning null.
     */
    public TelroNorData getTelroNorData(String id) {
        if(telroNorDataMap.containsKey(id)) {
            return telroNorDataMap.get(id);
        }else {
            throw new RuntimeException("Trying to get inner building data with id not exists: ID = " + id);
        }
    }

    /**
     * A missing id is only logged to standard out, and null is returned to the caller.
     */
    public MasterData getMasterByID(String id) {
        MasterData master = mastersMap.get(id);
        if (master == null) {
            System.out.println("Couldn't find master with name - " + id);
        }
        return master;
    }

    /**
     * A missing id throws GdxRuntimeException instead of returning null.
     */
    public MaterialData getMaterialByID(String id) {
        if (materialsMap.containsKey(id)) {
            return materialsMap.get(id);
        }
        else {
            throw new GdxRuntimeException("Trying to get non existing material data " + id);
        }
    }

    /**
     * Returns the first mine area in file order whose required level equals the level exactly, or
     * null if none does.
     */
    public MineConfigData getMineAreaDataByLevel(int level) {
        for(MineConfigData mineConfigData : mineAreasList) {
            if(mineConfigData.getRequiredLevel() == level) {
                return mineConfigData;
            }
        }
        return null;
    }

    /**
     * While the remote flag is off, this always returns null, so a caller cannot tell a disabled
     * feature from an unknown mine id.
     */
    public MiningBuildingUpgradePricesData getMiningBuildingUpgradePriceDataByMineId(String mineId) {
        if (RemoteConfig.getBoolean("mining_building_material_upgrade_enabled")) {
            for(MiningBuildingUpgradePricesData data : miningBuildingUpgradePricesDataArray) {
                if(data.getMineId().equals(mineId)) {
                    return data;
                }
            }
        }

        return null;
    }

    /**
     * Scans every offer's product id first. The starter-pack checks after the loop dereference
     * both starter fields, so an unmatched id reaches them only safely when both starter packs
     * were read.
     */
    public OfferData getOfferDataDataByProductID(String productID) {
        for (ObjectMap.Entry<String, OfferData> entry : offersMap) {
            if (entry.value.getProductID().equals(productID)) {
                return entry.value;
            }
        }
        if (productID.equals(starterPackOfferData_1.getProductID())) {
            return starterPackOfferData_1;
        }
        if (productID.equals(starterPackOfferData_2.getProductID())) {
            return starterPackOfferData_2;
        }
        return null;
    }

    /**
     * Collects the ids of COMMON masters on every call and picks one at random.
     */
    public String getRandomCommonMaster() {
        Array<String> commonMasters = new Array<>();

        for(MasterData master : mastersList) {
            if (master.getRarity() == Rarity.COMMON) {
                commonMasters.add(master.getId());
            }
        }


        // MathUtils.random(n) returns a value from 0 to n inclusive, so size − 1 always gives a
        // valid index. With 4 common masters, for example, the index is 0 to 3. An empty list
        // makes the random call throw.
        return commonMasters.get(MathUtils.random(commonMasters.size - 1));
    }

    /**
     * Picks uniformly among all masters by the same 0 to size − 1 index scheme, so an empty master
     * list makes the call throw.
     */
    public String getRandomMaster() {
        Array<String> masters = new Array<>();

        for(MasterData master : mastersList) {
            masters.add(master.getId());
        }


        return masters.get(MathUtils.random(masters.size - 1));
    }

    /**
     * Works on a copy so that removing the IAP bundle never changes the stored array.
     */
    public VideoAdRewardBundleData getRandomVideoAdRewardBundleData() {
        Array<VideoAdRewardBundleData> data = new Array(videoAdRewardBundleDataArray);

        for (VideoAdRewardBundleData videoAdRewardBundleData : data) {
            if (!RemoteConfig.getBoolean("cascade_reward_iap_enabled") && videoAdRewardBundleData.getId().equals("ad_bundle_with_iap")) {
                data.removeValue(videoAdRewardBundleData, false);
            }
        }

        // Array.random returns null when the copy is empty.
        return data.random();

    }

    /**
     * Compares against each pack's id, even though the parameter is named as a product id, and
     * returns null if none matches.
     */
    public ShopCardPackData getShopCardPackDataById(String productID) {
        for (ShopCardPackData shopCardPackData : shopCardPacksDataList) {
            if (shopCardPackData.getId().equals(productID)) {
                return shopCardPackData;
            }
        }
        return null;
    }

    /**
     * Mine areas take priority; an id that is not a mine area is resolved by BuildingsData.
     */
    public int getSlotCountForISlottableBuilding(String id) {
       if(mineAreasMap.containsKey(id)) {
            return mineAreasMap.get(id).getSegmentsCount();
       }else {
            return buildingsData.getSlotCountForISlottableBuilding(id);
       }
    }

    /**
     * Builds a new array on each call with the unlockables whose unlock level equals the given
     * level exactly, in registration order.
     */
    public Array<IUnlockable> getUnlockablesByLevel(int level) {
        Array<IUnlockable> unlockablesForLevel = new Array<>();
        for(IUnlockable unlockable : unlockables) {
            if(unlockable.unlockLevel() == level) {
                unlockablesForLevel.add(unlockable);
            }
        }
        return unlockablesForLevel;
    }

    /**
     * Throws IllegalArgumentException instead of returning null when no bundle has the id.
     */
    public VideoAdRewardBundleData getVideoAdRewardBundleDataById(String id) {
        for(VideoAdRewardBundleData bundle : videoAdRewardBundleDataArray) {
            if(bundle.getId().equals(id)) {
                return bundle;
            }
        }
        throw new IllegalArgumentException("no such bundle with id: " + id);
    }

    /**
     * Linear scan matching product ids, not offer ids; null if none matches.
     */
    public WeeklyOfferData getWeeklyOfferDataDataByProductID(String productID) {
        for (ObjectMap.Entry<String, WeeklyOfferData> entry : weeklyOffersMap) {
            if (entry.value.getProductID().equals(productID)) {
                return entry.value;
            }
        }

        return null;
    }


    /**
     * Must run once before any getter is used, since most collections stay null until their reader
     * runs.
     */
    public void initData() {

        readGameConfigData();

        readBuildingsData();
        readInnerBuildingsData();
        // Materials must be loaded before recipes, which look up their items in materialsMap.
        readMaterials();
        readRecipes();
        readOfficePapers();
        readMineConfigDatas();
        readMineBoostersDatas();
        readMasterSkills();
        readMasterData();
        readChestsData();
        readQuestsData();
        readLevelUpRewardsData();
        // Offers, weekly offers and crystal packs put their prices into purchasableProducts here,
        // which registerProductIDS below depends on.
        readOffers();
        readWeeklyOffers();
        readShopCoinPacks();
        readShopCrystalPacks();
        readShopCardPacks();
        readTokensData();
        readTokensData();
        readTriggers();
        readBackgrounds();
        readAchievemets();
        readTimeBendersData();
        readVideoAdBundleData();
        readMiningBuildingUpgradePricesData();

        // These two ids have fixed prices and are not read from any data file.
        purchasableProducts.put("robotopia.basic.piggy_bank", 2.99f);
        purchasableProducts.put("robotopia.basic.vipoffer", 14.99f);

        // Goes through the GameData returned by the services, which must already exist.
        // registerProduct keeps any price already stored for the id.
        GameApp.getServices().getGameData().registerProduct("metropolis.kansas.offer", 2.99f);

        // Runs after every price source above, so all of those ids reach the purchase manager.
        registerProductIDS();

        // LTE data is read last and makes no contribution to the product list sent above.
        readLTEData();
    }

    /**
     * Looks up by background name; an unknown name gives null.
     */
    public BgData getBgData(String bgName) {
        return backgroundMapByName.get(bgName);
    }

    /**
     * Candidates are non-EPIC masters whose unlock level is at most playerLevel. For example, at
     * playerLevel 3, a master that unlocks at 5 is skipped and one that unlocks at 3 is kept.
     */
    public String getRandomMaster(int playerLevel) {
        Array<String> masters = new Array<>();

        for(MasterData master : mastersList) {
            if(master.getRarity() == Rarity.EPIC){
                continue;
            }
            if (master.getUnlockLevel() > playerLevel) {
                continue;
            }
            masters.add(master.getId());
        }
        // With no candidates, the first master in file order is returned instead, which needs
        // mastersList to be non-empty.
        return  masters.size == 0 ? mastersList.get(0).getId() : masters.get(MathUtils.random(masters.size - 1));
    }

    /**
     * The trigger manager parses the file itself. This path is always internal, whatever the
     * testing flag says.
     */
    private void readTriggers() {
        FileHandle triggersFile = Gdx.files.internal("data/triggers.json");
        GameApp.getServices().getTriggerManager().loadData(triggersFile);
    }



    //GETTERS

    public Array<AchievementData> getAchievementDataArray() {
        return achievementDataArray;
    }

    /**
     * The string id is parsed as an int because achievements are keyed by integers; non-numeric
     * text throws NumberFormatException.
     */
    public AchievementData getAchievementDataById(String id) {
        return achievementDataMap.get(Integer.parseInt(id));
    }

    public IntMap<AchievementData> getAchievementDataMap() {
        return achievementDataMap;
    }

    /**
     * Unknown event names give "none" instead of null.
     */
    public String getAdjustEventTokenByName(String eventName) {
        return tokensMap.get(eventName, "none");
    }

    public Array<BuildingBoosterData> getAllBuildingsBoosters() {
        return allBuildingsBoosters;
    }

    public ObjectMap<Integer, BgData> getBgMap() {
        return backgroundMap;
    }

    public BuildingsData getBuildingsData() {
        return buildingsData;
    }

    public ChestData getChestById(String id) {
        return chests.get(id);
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public GameConfigData getGameConfigData() {
        return gameConfigData;
    }

    public Array<MaterialData> getImportedMaterialsList() {
        return importedMaterialsList;
    }

    public ObjectMap<String, TelroNorData> getInnerBuildings() {
        return telroNorDataMap;
    }

    public LTEData getLTEData(LTEEvent lteEvent) {
        return lteDataObjectMap.get(lteEvent);
    }

    /**
     * Returns null for a tag that no master carries.
     */
    public Array<MasterData> getMastersByTag(MasterData.Tag tag) {
        return mastersByTag.get(tag);
    }

    public Array<MasterData> getMastersList() {
        return mastersList;
    }

    public ObjectMap<String, MasterData> getMastersMap() {
        return mastersMap;
    }

    /**
     * Returns null for a tag that no material carries, not an empty array.
     */
    public Array<MaterialData> getMaterialsByTag(String tag) {
        return materialTagMap.get(tag);
    }

    public Array<MaterialData> getMaterialsList() {
        return materialsList;
    }

    /**
     * The level cap equals the number of quest groups read from quests.json.
     */
    public int getMaxLevel() {
         return questsGroupDataList.size;
    }

    public Array<MineConfigData> getMineAreasList() {
        return mineAreasList;
    }

    public ObjectMap<String, MineConfigData> getMineAreasMap() {
        return mineAreasMap;
    }

    public MineConfigData getMineConfigData(String mTypeId) {
        return mineAreasMap.get(mTypeId);
    }

    public OfferData getOfferDataByID(String offerID) {
        return offersMap.get(offerID);
    }

    public ObjectMap<String, OfferData> getOffersMap() {
        return offersMap;
    }

    public OfficePaperData getOfficePaperByID(String id) {
       return officePapersMap.get(id);
    }

    public Array<OfficePaperData> getOfficePapersList() {
        return officePapersList;
    }

    public ObjectMap<String, OfficePaperData> getOfficePapersMap() {
        return officePapersMap;
    }

    /**
     * -1 marks an id that was never registered with a price.
     */
    public float getProductPriceById(String productID) {
        return purchasableProducts.get(productID, -1);
    }

    public Array<QuestGroupData> getQuestsGroupDataList() {
        return questsGroupDataList;
    }

    public RecipeData getRecipeByID(String id) {
       return recipesMap.get(id);
    }

    public Array<RecipeData> getRecipesList() {
        return recipesList;
    }

    public LevelUpRewardsData getRewardByLevel(int lvl) {
        return levelUpRewardsDataMap.get(lvl);
    }

    public Array<ShopCardPackData> getShopCardPacksDataList() {
        return shopCardPacksDataList;
    }

    public Array<ShopCoinPacksData> getShopCoinPacksDataList() {
        return shopCoinPacksDataList;
    }

    public Array<ShopCrystalPacksData> getShopCrystalPacksDataList() {
        return shopCrystalPacksDataList;
    }

    public AbstractSkill getSkillById(int id) {
        return skillMap.get(id);
    }

    public IntMap<AbstractSkill> getSkillMap() {
        return skillMap;
    }

    public OfferData getStarterPackOfferData_1() {
        return starterPackOfferData_1;
    }

    public OfferData getStarterPackOfferData_2() {
        return starterPackOfferData_2;
    }

    public Array<TimeBenderData> getTimeBenderDataList() {
        return timeBenderDataList;
    }

    public Array<VideoAdRewardBundleData> getVideoAdRewardBundleDataArray() {
        return videoAdRewardBundleDataArray;
    }

    public WeeklyOfferData getWeeklyOfferDataByID(String offerID) {
        return weeklyOffersMap.get(offerID);
    }


    /**
     * With an increment of 0, getAndIncrement stores the price only when the id is absent. For
     * example, registering 2.99 for an id that already maps to 4.99 leaves 4.99 in place.
     */
    public void registerProduct(String productID, float price) {
        purchasableProducts.getAndIncrement(productID, price, 0f);
    }

    /**
     * Called by each recipe through the callback given in readRecipes. It appends without checking
     * for duplicates.
     */
    public void registerUnlockable(IUnlockable unlockable) {
        unlockables.add(unlockable);
    }
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
