/*
 * Builds, stores and tracks a daily group of three randomly generated quests plus one shared big
 * reward, and refreshes the HUD icon and quest dialog to match. The quests live in two forms: as
 * user data in player data, which survives saves, and as quest objects in activeQuests, which
 * initActiveQuests rebuilds from that user data. makeNewQuestGroup picks the big reward and three
 * quest types, stores the new quests, rebuilds activeQuests and starts the reset timer. The group
 * is created on first reaching the appear level, restored or replaced when the UI is ready, and
 * replaced when the reset timer fires. The big reward is paid once every quest in the group is
 * claimed.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.rewardData.CardPackRewardData;
import com.dralevia.robotopia.data.rewardData.CoinsRewardData;
import com.dralevia.robotopia.data.rewardData.CrystalsRewardData;
import com.dralevia.robotopia.data.rewardData.IdleTimeRewardData;
import com.dralevia.robotopia.data.rewardData.TimeBenderRewardData;
import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestCompleteEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.ContractDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.GainCoinsDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.OfficePaperDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.TapInnerFloorDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.TapMiningFloorDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.TaxCollectingDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.UpgradeMiningFloorDailyQuest;
import com.dralevia.robotopia.ui.widgets.DailyQuestResetPanel;
import com.dralevia.robotopia.utils.ItemTags;

import app.platform.GameApp;

import com.badlogic.gdx.math.MathUtils;

public class DailyQuestManager implements IObserver {

    /**
     * onLevelUP fires only when the new level equals this value exactly, while onUIReadyEvent
     * accepts any level at or above it.
     */
    public static final int APPEAR_LEVEL = 107;
    /**
     * 60 * 60 * 24 = 86400, the number of seconds in a day, given to the timer manager as the
     * length of the reset timer.
     */
    public static final int DAILY_QUEST_RESET_TIMER = 60 * 60 * 24;
    /**
     * isUpgradeMiningAvailable requires more than this many upgrade levels left across all mining
     * buildings, which keeps it above the 20 to 25 target of an upgrade quest.
     */
    public static final int MINING_BUILDING_UPGRADE_CAP = 25;


    /**
     * Quest objects for the current group, rebuilt from player data by initActiveQuests;
     * getActiveQuests hands out this same array, so callers see later rebuilds.
     */
    private Array<AbstractDailyQuest> activeQuests = new Array<>();


    /**
     * Whether the timer manager still holds this key decides, on UI ready, whether the saved group
     * is still live or a new one is needed.
     */
    public static final String DAILY_QUEST_RESET_TIMER_KEY = "daily_quest_reset_timer_key";

    /**
     * Four fixed rewards filled once by the constructor; makeNewQuestGroup picks one at random for
     * each group.
     */
    private Array<AbstractRewardData> bigRewardsList;

    /**
     * True only while initActiveQuests is rebuilding quests, so claim events that arrive during
     * the rebuild skip the big reward check.
     */
    private boolean initiating;


    /**
     * Registers for the event handlers below, then fills the big reward pool before any group can
     * be made.
     */
    public DailyQuestManager(){
        EventManager.getInstance().registerObserver(this);

        initBigRewardList();


    }





    /**
     * The target scales with level / 10 clamped to 1..3, e.g. level 47 gives 4, clamped to 3, so 9
     * to 15; any level below 20 gives 1, so 3 to 5.
     */
    private DailyQuestUserData generateContractQuest() {

        int playerLevel = GameApp.getServices().getPlayerData().getLevel() / 10;

        if(playerLevel < 1) playerLevel = 1;
        if(playerLevel > 3) playerLevel = 3;

        int cardsAmount = playerLevel * MathUtils.random(3,5);

        AbstractRewardData rewardData;
        // A coin flip picks the reward: 1 or 2 crystals, or the level coin amount times 1.1 to 2.5
        // truncated to long, e.g. 1000 × 1.8 = 1800 coins; most other generators repeat this
        // pattern.
        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 2));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }

        // Extra data stays empty; only the gain resources quest stores something there, its
        // material id.
        return new DailyQuestUserData(QuestType.CONTRACT.value, "", cardsAmount, rewardData);
    }

    /**
     * The target is the level coin amount times a whole number from 7 to 15, e.g. 1000 gives 7000
     * to 15000; the reward is always 1 or 2 crystals.
     */
    private DailyQuestUserData generateGainCoinsQuest() {

        long coins = GameApp.getServices().getPlayerData().getLevelCoinsAmount() * MathUtils.random(7, 15);


        AbstractRewardData rewardData;
        rewardData = new CrystalsRewardData(MathUtils.random(1, 2));


        return new DailyQuestUserData(QuestType.GAIN_COINS.value, "", coins, rewardData);
    }

    /**
     * Crystal rewards here go up to 3 rather than 2, and excludedIds keeps the material apart from
     * ones already used in the same group.
     */
    private DailyQuestUserData generateGainResourceQuest(Array<String> excludedIds) {

        AbstractRewardData rewardData;
        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 3));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }

        MaterialData materialData = getRandomAvailableMaterialForGainQuest(excludedIds);

        // This is 500, 750 as base.
        // The deeper the recipe is in resource tree the less amount of it
        // player needs to have.
        int amount = MathUtils.random(500, 750);

        // The base amount is divided by the recipe depth using integer division, e.g. 600 / 1 =
        // 600 and 600 / 3 = 200, so deeper materials need fewer units.
        int depth = getMaterialDepth(materialData.getId());

        amount /= depth;

        return new DailyQuestUserData(QuestType.GAIN_RESOURCES.value, materialData.getId(), amount, rewardData);
    }

    /**
     * Same level / 10 clamp to 1..3 as contracts, with a factor of 5 to 10, e.g. level 25 gives 2,
     * so 10 to 20.
     */
    private DailyQuestUserData generateOfficePaperQuest() {

        int playerLevel = GameApp.getServices().getPlayerData().getLevel() / 10;

        if(playerLevel < 1) playerLevel = 1;
        if(playerLevel > 3) playerLevel = 3;

        int cardsAmount = playerLevel * MathUtils.random(5,10);

        AbstractRewardData rewardData;
        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 2));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }

        return new DailyQuestUserData(QuestType.OFFICE_PAPER.value, "", cardsAmount, rewardData);

    }

    /**
     * Fixed target of 250 to 300 inclusive, whatever the player level.
     */
    private DailyQuestUserData generateTapOnInnerQuest() {

        int amount = MathUtils.random(250, 300);


        AbstractRewardData rewardData;
        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 2));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }


        return new DailyQuestUserData(QuestType.TAP_INNER_BUILDING.value, "", amount, rewardData);
    }

    /**
     * Fixed target of 200 to 330 inclusive, whatever the player level.
     */
    private DailyQuestUserData generateTapOnMiningQuest() {

        int amount = MathUtils.random(200, 330);


        AbstractRewardData rewardData;
        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 2));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }


        return new DailyQuestUserData(QuestType.TAP_MINING_BUILDING.value, "", amount, rewardData);
    }

    /**
     * The target grows linearly with level, e.g. level 120 times 7 to 10 gives 840 to 1200.
     */
    private DailyQuestUserData generateTaxQuest() {

        int amount = GameApp.getServices().getPlayerData().getLevel() * MathUtils.random(7, 10);


        AbstractRewardData rewardData;
        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 2));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }


        return new DailyQuestUserData(QuestType.TAX_COLLECTING.value, "", amount, rewardData);
    }

    /**
     * The target of 20 to 25 stays below the remaining-levels count, which makeNewQuestGroup
     * requires to exceed 25 before it offers this type.
     */
    private DailyQuestUserData generateUpdateMiningQuest() {

        int upgradeAmount = MathUtils.random(20, 25);

        AbstractRewardData rewardData;

        if(MathUtils.randomBoolean()) {
            // reward data will be gems
            rewardData = new CrystalsRewardData(MathUtils.random(1, 2));
        } else {
            // reward data will be coins
            rewardData = new CoinsRewardData((long) (GameApp.getServices().getPlayerData().getLevelCoinsAmount()
                    * MathUtils.random(1.1f, 2.5f)));
        }

        return new DailyQuestUserData(QuestType.UPGRADE_MINING.value, "", upgradeAmount, rewardData);
    }

    /**
     * A material with no recipe counts 0; a crafted one counts 1 plus the sum of its ingredients'
     * depths, e.g. a recipe with one raw ingredient and one ingredient made from raws gives 1 + 0
     * + 1 = 2; each ingredient entry is summed, not maxed.
     */
    private int getMaterialDepth(String id) {

        RecipeData recipeData = GameApp.getServices().getGameData().getRecipeByID(id);

        if(recipeData == null) {
            return 0; //means its a raw recipe
        }

        int depth = 1;

        for(ObjectIntMap.Entry<String> entry: recipeData.getIngredientsMap()) {
            depth += getMaterialDepth(entry.key);
        }

        return depth;
    }


    /**
     * Maps each stored quest to its class by type string; a type matching none of the branches is
     * skipped, and gain resources quests look up their material from the extra data id.
     */
    private void initActiveQuests() {
        initiating = true;

        // Clearing first keeps repeated calls, from makeNewQuestGroup and from UI ready, from
        // adding duplicates.
        activeQuests.clear();

        Array<DailyQuestUserData> userQuests = GameApp.getServices().getPlayerData().getDailyQuestGroup().getQuestsList();

        for(DailyQuestUserData userPower: userQuests) {
            if(userPower.getType().equals(QuestType.GAIN_RESOURCES.value)) {
                MaterialData materialData = GameApp.getServices().getGameData().getMaterialByID(userPower.getExtraData());
                activeQuests.add(new GainResourceDailyQuest(userPower, materialData));
            } else if(userPower.getType().equals(QuestType.GAIN_COINS.value)) {
                activeQuests.add(new GainCoinsDailyQuest(userPower));
            } else if(userPower.getType().equals(QuestType.TAP_MINING_BUILDING.value)) {
                activeQuests.add(new TapMiningFloorDailyQuest(userPower));
            } else if(userPower.getType().equals(QuestType.TAP_INNER_BUILDING.value)) {
                activeQuests.add(new TapInnerFloorDailyQuest(userPower));
            } else if(userPower.getType().equals(QuestType.CONTRACT.value)) {
                activeQuests.add(new ContractDailyQuest(userPower));
            } else if(userPower.getType().equals(QuestType.OFFICE_PAPER.value)) {
                activeQuests.add(new OfficePaperDailyQuest(userPower));
            } else if(userPower.getType().equals(QuestType.UPGRADE_MINING.value)) {
                activeQuests.add(new UpgradeMiningFloorDailyQuest(userPower));
            } else if(userPower.getType().equals(QuestType.TAX_COLLECTING.value)) {
                activeQuests.add(new TaxCollectingDailyQuest(userPower));
            }
        }

        initiating = false;

        updateDailyQuestIconWidget();
    }

    private void initBigRewardList(){
        bigRewardsList = new Array<>();

        CrystalsRewardData crystalsRewardData = new CrystalsRewardData(10);
        bigRewardsList.add(crystalsRewardData);

        ShopCardPackData shopCardPackData = new ShopCardPackData();
        shopCardPackData.setAllCardsCount(4);
        shopCardPackData.setToWildcard();
        CardPackRewardData cardPackRewardData = new CardPackRewardData(shopCardPackData);
        bigRewardsList.add(cardPackRewardData);

        IdleTimeRewardData idleTimeRewardData = new IdleTimeRewardData();
        // 3600 seconds, one hour of idle time.
        idleTimeRewardData.setAmount(3600); //in second
        bigRewardsList.add(idleTimeRewardData);

        // 20 * 60L = 1200, the 20 minutes noted at the end of the line.
        TimeBenderData timeBenderData = new TimeBenderData("daily_quest_reward_bender", "ui-time-warp-bronze", 20 * 60L, 0);//20 mins bonus
        TimeBenderRewardData timeBenderRewardData = new TimeBenderRewardData(timeBenderData);
        bigRewardsList.add(timeBenderRewardData);
    }

    /**
     * Sums max level minus (level + 1) over all mining buildings, e.g. two buildings at level 30
     * of 50 leave 19 each, 38 in all, which is over 25, so the upgrade quest is allowed.
     */
    private boolean isUpgradeMiningAvailable(){
        int allMatLevel = 0;
        for(MiningBuildingController mc : GameApp.getServices().getMiningBuildingManager().getControllers()){
            int levLeft = mc.getMaxLevel() - (mc.getLevel() + 1);
            allMatLevel += levLeft;
        }

        return allMatLevel > MINING_BUILDING_UPGRADE_CAP;
    }

    private void makeNewQuestGroup() {

        // The chosen reward goes into player data, and the claim handler reads it back from the
        // daily quest group when paying out.
        AbstractRewardData abstractRewardData = bigRewardsList.random();
        GameApp.getServices().getPlayerData().setDailyQuestReward(abstractRewardData);

        Array<String> excludedMaterialIds = new Array<>();

        Array<QuestType> types = new Array<>();
        // Builds the type pool: upgrade mining is left out when too few upgrade levels remain, and
        // contracts are left out below level 22.
        for(QuestType questType : QuestType.values()){
            if((QuestType.UPGRADE_MINING == questType && !isUpgradeMiningAvailable())
                || (QuestType.CONTRACT == questType && GameApp.getServices().getPlayerData().getLevel() < 22))
            {
                //ignore
            }else{
                types.add(questType);
            }
        }
        DailyQuestUserData taskOne = null;
        DailyQuestUserData taskTwo = null;
        DailyQuestUserData taskThree = null;

        // Each chosen type except GAIN_RESOURCES is removed from the pool, so other types appear
        // at most once; GAIN_RESOURCES can be picked again, with excludedMaterialIds forcing a
        // different material each time.
        QuestType questType1 = types.random();
        if(questType1 == QuestType.GAIN_RESOURCES) {

            taskOne = generateGainResourceQuest(excludedMaterialIds);
            excludedMaterialIds.add(taskOne.getExtraData());

        } else if(questType1 == QuestType.GAIN_COINS) {

            taskOne = generateGainCoinsQuest();
            types.removeValue(QuestType.GAIN_COINS, false);

        } else if(questType1 == QuestType.OFFICE_PAPER){

            taskOne = generateOfficePaperQuest();
            types.removeValue(QuestType.OFFICE_PAPER, false);

        } else if(questType1 == QuestType.TAP_MINING_BUILDING){

            taskOne = generateTapOnMiningQuest();
            types.removeValue(QuestType.TAP_MINING_BUILDING, false);

        } else if(questType1 == QuestType.TAP_INNER_BUILDING){

            taskOne = generateTapOnInnerQuest();
            types.removeValue(QuestType.TAP_INNER_BUILDING, false);

        } else if(questType1 == QuestType.UPGRADE_MINING){

            taskOne = generateUpdateMiningQuest();
            types.removeValue(QuestType.UPGRADE_MINING, false);

        } else if(questType1 == QuestType.CONTRACT){

            taskOne = generateContractQuest();
            types.removeValue(QuestType.CONTRACT, false);

        } else if(questType1 == QuestType.TAX_COLLECTING){

            taskOne = generateTaxQuest();
            types.removeValue(QuestType.TAX_COLLECTING, false);
        }

        // Second pick from the pool, which no longer holds the first type unless that was
        // GAIN_RESOURCES.
        QuestType questType2 = types.random();

        if(questType2 == QuestType.GAIN_RESOURCES) {

            taskTwo = generateGainResourceQuest(excludedMaterialIds);
            excludedMaterialIds.add(taskTwo.getExtraData());

        } else if(questType2 == QuestType.GAIN_COINS) {

            taskTwo = generateGainCoinsQuest();
            types.removeValue(QuestType.GAIN_COINS, false);

        } else if(questType2 == QuestType.OFFICE_PAPER){

            taskTwo = generateOfficePaperQuest();
            types.removeValue(QuestType.OFFICE_PAPER, false);

        } else if(questType2 == QuestType.TAP_MINING_BUILDING){

            taskTwo = generateTapOnMiningQuest();
            types.removeValue(QuestType.TAP_MINING_BUILDING, false);

        } else if(questType2 == QuestType.TAP_INNER_BUILDING){

            taskTwo = generateTapOnInnerQuest();
            types.removeValue(QuestType.TAP_INNER_BUILDING, false);

        } else if(questType2 == QuestType.UPGRADE_MINING){

            taskTwo = generateUpdateMiningQuest();
            types.removeValue(QuestType.UPGRADE_MINING, false);

        } else if(questType2 == QuestType.CONTRACT){

            taskTwo = generateContractQuest();
            types.removeValue(QuestType.CONTRACT, false);

        } else if(questType2 == QuestType.TAX_COLLECTING){

            taskTwo = generateTaxQuest();
            types.removeValue(QuestType.TAX_COLLECTING, false);
        }


        // Third pick; removing its type afterwards has no later effect, since the pool is not read
        // again.
        QuestType questType3 = types.random();

        if(questType3 == QuestType.GAIN_RESOURCES) {

            taskThree = generateGainResourceQuest(excludedMaterialIds);
            excludedMaterialIds.add(taskThree.getExtraData());

        } else if(questType3 == QuestType.GAIN_COINS) {

            taskThree = generateGainCoinsQuest();
            types.removeValue(QuestType.GAIN_COINS, false);

        } else if(questType3 == QuestType.OFFICE_PAPER){

            taskThree = generateOfficePaperQuest();
            types.removeValue(QuestType.OFFICE_PAPER, false);

        } else if(questType3 == QuestType.TAP_MINING_BUILDING){

            taskThree = generateTapOnMiningQuest();
            types.removeValue(QuestType.TAP_MINING_BUILDING, false);

        } else if(questType3 == QuestType.TAP_INNER_BUILDING){

            taskThree = generateTapOnInnerQuest();
            types.removeValue(QuestType.TAP_INNER_BUILDING, false);

        } else if(questType3 == QuestType.UPGRADE_MINING){

            taskThree = generateUpdateMiningQuest();
            types.removeValue(QuestType.UPGRADE_MINING, false);

        } else if(questType3 == QuestType.CONTRACT){

            taskThree = generateContractQuest();
            types.removeValue(QuestType.CONTRACT, false);

        } else if(questType3 == QuestType.TAX_COLLECTING){

            taskThree = generateTaxQuest();
            types.removeValue(QuestType.TAX_COLLECTING, false);
        }


        // Stores the three quests in player data, the source that initActiveQuests reads next.
        GameApp.getServices().getPlayerData().addQuestToDailyQuestGroup(taskOne);
        GameApp.getServices().getPlayerData().addQuestToDailyQuestGroup(taskTwo);
        GameApp.getServices().getPlayerData().addQuestToDailyQuestGroup(taskThree);

        // Rebuilds the quest objects so activeQuests matches the newly stored quests and the icon
        // refreshes.
        initActiveQuests();

        // When this timer ends, onTimerFinishEvent replaces the group, which in turn starts the
        // next timer.
        GameApp.getServices().getTimerManager().addTimer(DAILY_QUEST_RESET_TIMER_KEY, DAILY_QUEST_RESET_TIMER);
    }

    /**
     * The icon shows how many quests are completed but not yet claimed, or its incomplete state
     * when there are none.
     */
    private void updateDailyQuestIconWidget() {
        int claimableQuestAmount = getToBeClaimedQuests().size;
        DailyQuestResetPanel dailyQuestResetPanel = GameApp.getServices().getHud().getDailyQuestIconWidget();
        if(claimableQuestAmount == 0){
            dailyQuestResetPanel.showIncomplete();
        }else{
            dailyQuestResetPanel.showCompleted(claimableQuestAmount);
        }
    }

    /**
     * Returns true when activeQuests is empty, since no quest fails the check.
     */
    public boolean checkIfAllQuestsAreClaimed() {
        for(AbstractDailyQuest abstractQuest: activeQuests) {
            if(!abstractQuest.isClaimed()) return false;
        }
        return true;
    }

    /**
     * Likewise true when activeQuests is empty.
     */
    public boolean checkIfAllQuestsAreCompleted() {
        for(AbstractDailyQuest abstractQuest: activeQuests) {
            if(!abstractQuest.isCompleted()) return false;
        }
        return true;
    }

    /**
     * Takes recipes unlocked at least three levels below the player, e.g. unlock level 117 or
     * lower at level 120, leaves out makery-tagged materials and excluded ids, then picks one at
     * random.
     */
    public MaterialData getRandomAvailableMaterialForGainQuest(Array<String> excludedMaterialIds) {
        Array<String> availableMaterialIds = new Array<>();

        for(RecipeData recipeData: GameApp.getServices().getGameData().getRecipesList()) {

            if(recipeData.getUnlockLevel() > GameApp.getServices().getPlayerData().getLevel() - 3) continue;
            if(recipeData.getMaterialData().getTags().contains(ItemTags.makeryTag,false)) continue;
            if(excludedMaterialIds.contains(recipeData.getId(), false)) continue;

            availableMaterialIds.add(recipeData.getId());

        }

        String materialID = availableMaterialIds.random();

        return GameApp.getServices().getGameData().getMaterialByID(materialID);
    }

    /**
     * Collects quests that are completed but not claimed, iterating over a plain array copy rather
     * than activeQuests itself.
     */
    public Array<AbstractDailyQuest> getToBeClaimedQuests(){

        Array<AbstractDailyQuest> toBeClaimed = new Array<>();

        for(AbstractDailyQuest quest : activeQuests.toArray(AbstractDailyQuest.class)){
            if(quest.isCompleted() && !quest.isClaimed()){
                toBeClaimed.add(quest);
            }
        }

        return toBeClaimed;
    }

    /**
     * Because the level must equal APPEAR_LEVEL, this runs only on that exact level-up; players
     * already past it are covered by onUIReadyEvent.
     */
    @EventHandler
    public void onLevelUP(LevelChangeEvent e){
        if(e.getLevel() == APPEAR_LEVEL){
            makeNewQuestGroup();
            GameApp.getServices().getDialogManager().getDailyQuestDialog().initQuests();
            GameApp.getServices().getDialogManager().getDailyQuestDialog().buildTaskList();

            GameApp.getServices().getHud().addDailyQuestsIconWidget();
        }
    }



    /**
     * Claim events are ignored while quests are being rebuilt; once every quest is claimed, the
     * big reward animation plays and the reward is paid after a delay, and the icon is refreshed
     * on every claim.
     */
    @EventHandler
    public void onQuestClaimEvent(DailyQuestClaimedEvent e){
        if(initiating)return;
        if(checkIfAllQuestsAreClaimed()){

            GameApp.getServices().getDialogManager().getDailyQuestDialog().bigRewardAnim();

            //Delay for animation
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    // The reward is read from player data when the task runs, 1.5 seconds after
                    // the claim, not when the claim happens.
                    GameApp.getServices().getPlayerData().getDailyQuestGroup().getRewardData().reward(OriginType.daily_quest, Origin.mega_reward);
                    // Only crystal rewards get the flying crystals effect, with the reward amount
                    // cast to int.
                    if(GameApp.getServices().getPlayerData().getDailyQuestGroup().getRewardData() instanceof  CrystalsRewardData){
                        GameApp.getServices().getEffectsManager().flyCrystals(GameApp.getServices().getDialogManager().getDailyQuestDialog().getMainRewardTablePos(), (int) GameApp.getServices().getPlayerData().getDailyQuestGroup().getRewardData().getAmount());
                    }
                    // A save followed by a forced save, so the paid reward is stored right away.
                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave();
                }
            }, 1.5f);

        }

        updateDailyQuestIconWidget();

    }

    /**
     * Completion can change the number of claimable quests, so the icon count is refreshed.
     */
    @EventHandler
    public void onQuestCompleteEvent(DailyQuestCompleteEvent e){
        updateDailyQuestIconWidget();
    }

    /**
     * Only the daily reset timer matters here; the old quests and their progress are cleared
     * before a new group is built and the dialog is rebuilt.
     */
    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent e){
        if(e.getTimerKey().equals(DAILY_QUEST_RESET_TIMER_KEY)){

            activeQuests.clear();

            GameApp.getServices().getPlayerData().clearDailyQuestsProgressMap();

            makeNewQuestGroup();

            GameApp.getServices().getDialogManager().getDailyQuestDialog().initQuests();
            GameApp.getServices().getDialogManager().getDailyQuestDialog().buildTaskList();
        }
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent e){
        // Below the appear level nothing is set up; onLevelUP handles the first group.
        if(GameApp.getServices().getPlayerData().getLevel() >= APPEAR_LEVEL){
            // No timer means there is no live group, either the first run or an expired one, so
            // progress is cleared and a new group is made; otherwise the saved group is restored.
            if(!GameApp.getServices().getTimerManager().contains(DAILY_QUEST_RESET_TIMER_KEY)){
                GameApp.getServices().getPlayerData().clearDailyQuestsProgressMap();
                makeNewQuestGroup();
            }else{
                initActiveQuests();
            }

            //Init quests tasks
            GameApp.getServices().getDialogManager().getDailyQuestDialog().initQuests();
            GameApp.getServices().getDialogManager().getDailyQuestDialog().buildTaskList();
        }
    }

    /**
     * Returns the live array, not a copy.
     */
    public Array<AbstractDailyQuest> getActiveQuests() {
        return activeQuests;
    }

    /**
     * The string values are what user data stores as quest type and what initActiveQuests compares
     * against; declaration order sets the order of the pool that makeNewQuestGroup builds.
     */
    public enum QuestType {
        GAIN_COINS("gain_coins"),
        GAIN_RESOURCES("gain_resources"),
        OFFICE_PAPER("office_paper"),
        CONTRACT("contract"),

        TAP_MINING_BUILDING("tap_mining_building"),
        TAP_INNER_BUILDING("tap_inner_building"),
        UPGRADE_MINING("upgrade_mining"),
        TAX_COLLECTING("tax_collecting")
        ;

        /**
         * Private, yet the enclosing manager reads it directly, since nested types share private
         * access.
         */
        private final String value;

        QuestType(String value) {
            this.value = value;
        }
    }
}
