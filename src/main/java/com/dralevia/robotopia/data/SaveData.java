/*
 * Holds one player's saved game state: currencies, buildings, mines, masters, radio logs, quests,
 * offers, shop timers and user settings, all kept as plain mutable fields. The constructor sets
 * only scalar defaults and eventIteration. initialize() creates the collections and seeds a new
 * game, so the collection-based methods need it to have run first on a fresh object. Radio log
 * read, unlock and trigger state live in three ChunkedBitSet fields, and every access shifts the
 * log index up by one. Most getters hand out the stored collection itself, so callers change saved
 * state through what they receive.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.data.userdata.BaseBuildingUserData;
import com.dralevia.robotopia.data.userdata.DailyQuestGroupUserData;
import com.dralevia.robotopia.data.userdata.DocksBuildingUserData;
import com.dralevia.robotopia.data.userdata.TelroNorUserData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.data.userdata.OfficeBuildingUserData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.data.userdata.SecretBuildingUserData;
import com.dralevia.robotopia.data.userdata.StationBuildingUserData;
import com.dralevia.robotopia.data.userdata.WarehouseUserData;
import com.dralevia.robotopia.lte.kansas.data.userdata.LTEUserData;
import com.dralevia.robotopia.lte.kansas.data.userdata.MineAreaUserData;
import com.dralevia.robotopia.utils.ChunkedBitSet;
import com.dralevia.robotopia.utils.Zipper;

import app.text.Language;

public class SaveData {

    public int dataVersion;
    //General data
    public int currentVaultAmount;
    public int level;
    /**
     * Starts at 100 through initialize; setCoins overwrites it without any bounds check.
     */
    private long coins;
    private int crystals;
    /**
     * Counter that starts at 0 and grows by one per increaseLootDialogSeed call, unless
     * setLootDialogSeed replaces it.
     */
    private long lootDialogSeed;
    /**
     * Written only by setCurrentMineID, which also makes sure mineData holds an entry for the ID;
     * null until then.
     */
    private String currentMineID;

    //Vault
    public int currentVaultIndex;

    //Logs
    public ChunkedBitSet unlockedLogsZipper;
    /**
     * Like unlockedLogsZipper and triggersZipper, it is null until initialize assigns a Zipper,
     * and every read or insert uses the log index plus one.
     */
    public ChunkedBitSet readLogsZipper;
    /**
     * Log indices in the order markLogRead was called, duplicates included; resetReadLogs leaves
     * this list untouched.
     */
    public Array<Integer> logsAppearingOrder;
    public ChunkedBitSet triggersZipper;
    public long eventAirshipArriveTime;
    public long lastDeliveryTime;
    /**
     * These three longs only have getters here; the log queries in this class use the bit sets
     * instead.
     */
    private long unlockedLogs;
    private long readLogs;
    private long usedTriggers;

    //Mine
    private ObjectMap<String, MineAreaUserData> mineData;

    //Warehouse
    private WarehouseUserData warehouseUserData;

    //Mining buildings
    private Array<MiningBuildingUserData> miningBuildings;

    //Base building
    private Array<String> baseBuildings;
    private BaseBuildingUserData baseBuildingUserData;

    //Docks building
    private DocksBuildingUserData docksBuildingUserData;

    //Recipe buildings
    private ObjectMap<String, RecipeBuildingUserData> recipeBuildingsMap;

    //Office building
    private OfficeBuildingUserData officeBuildingUserData;

    //Station building
    private StationBuildingUserData stationBuildingUserData;

    //Inner buildings
    private ObjectMap<String, TelroNorUserData> innerBuildingsUserData;

    //ROBOT DATA
    //Masters
    private ObjectMap<String, MasterUserData> masters;
    private int assignedMastersNumber;
    /**
     * Accumulated idle time that addIdleTime caps at 4*60*60 = 14400; setIdleTime stores its
     * argument without that cap.
     */
    public int idleTime;

    public LTEUserData lteData;

    //Secrets
    private SecretBuildingUserData robotSecretUserData;
    private SecretBuildingUserData humanSecretUserData;

    //Chests
    private Array<String> chests;

    //Research
    private Array<String> unlockedResearches;

    //Papers
    private ObjectIntMap<String> officePapers;

    //Quests
    private IntMap<Long> questProgressMap;
    private int currentQuestGroupId;

    //Timers
    private ObjectMap<String, Long> timersMap;

    public long lastIngame;

    private int tutorialStep;

    //Tokens
    private int tokens;

    //Offers
    private ObjectMap<String, OfferData> activeOffers;
    private String nextOfferID;
    /**
     * False from the constructor and set to true only by buyNoAdsOffer; no method here sets it
     * back to false.
     */
    private boolean hasNoAdsOffer;

    //Watching ads settings
    //Cascade
    private int cascadeAdRewardClaimIndex;
    private String cascadeRewardBundleId;

    //title notifications
    private int menuButtonsNotifications;

    // shop data
    private long lastShopCardGiftClaimedMillis;
    private long lastShopDailyGiftClaimedMillis;

    // user data
    private String language = null;
    /**
     * Starts as "anon"; getUsername turns null into an empty string, so setUsername(null) reads
     * back as "".
     */
    private String username = "anon";
    private String email;
    private boolean rated = false;

    private boolean musicOn = true;
    private boolean soundOn = true;
    private boolean notifOn = true;

    private boolean purchased = false;

    /**
     * Package-private, and getBgState returns this same map rather than a copy.
     */
    IntMap<Integer> bgState = new IntMap<>();

    private IntMap<Long> achievementsProgressMap = new IntMap<>();

    public IntMap<Boolean> freeVideoButtonsMap = new IntMap<>();

    public int videoRewardWatchedAmount;
    public int skillOpenAmount;

    private boolean boostAllHappened = false;

    // bulk config
    private ObjectMap<String, String> bulkConfig = new ObjectMap<>();

    /**
     * Claim maps appended by addToClaims and removed by removeFromClaims; being public, it can
     * also be changed directly.
     */
    public Array<ObjectMap<String, Long>> claims = new Array<>();
    public SerializableObjectIntMap<LTEEvent> eventIteration;

    // daily quests
    public DailyQuestGroupUserData dailyQuestData;

    /**
     * Maps a stored enum name back to a Language constant, and falls back to EN for any name that
     * is not a constant instead of throwing. getLanguage handles null before calling this, which
     * matters because Enum.valueOf throws NullPointerException for a null name, and this catch
     * only handles IllegalArgumentException.
     */
    private Language getLanguageFromName(String key) {
        Language result = null;
        try {
            result = Language.valueOf(key);
        } catch (IllegalArgumentException exception) {
            result = Language.EN;
        }
        return result;
    }

    /**
     * Sets scalar defaults and eventIteration only. Collection fields such as mineData, masters,
     * miningBuildings and the three log bit sets stay null until initialize runs.
     */
    public SaveData() {
        dataVersion = 0;
        level = 1;
        currentVaultAmount = 0;
        eventIteration = new SerializableObjectIntMap<>(LTEEvent.class);
        lootDialogSeed = 0;
        language = null;
        username = "anon";
        rated = false;
        musicOn = true;
        soundOn = true;
        notifOn = true;
        purchased = false;
        hasNoAdsOffer = false;
    }

    /**
     * Adds time, then clamps the total to 14400. Example: idleTime 14000 plus 1000 gives 15000,
     * which is stored as 14400. Only the upper bound is enforced, so a negative time lowers the
     * total and can take it below zero.
     */
    public void addIdleTime(int time) {
        idleTime += time;
        int cap = 4 * 60 * 60; // 4 hours
        if (idleTime > cap) {
            idleTime = cap;
        }
    }

    /**
     * Builds a record for the building at the given level and appends it to miningBuildings, which
     * initialize creates; calling it twice with the same ID adds two entries.
     */
    public MiningBuildingUserData addMiningBuilding(String buildingID, int level) {
        MiningBuildingUserData miningBuildingUserData = new MiningBuildingUserData(buildingID, level);
        miningBuildings.add(miningBuildingUserData);
        return miningBuildingUserData;
    }

    /**
     * Shifts the stored claim time by deltaMillis and floors it at 0. Example: 5000 with a delta
     * of -8000 gives -3000, which is stored as 0.
     */
    public void changeLastShopCardGiftClaimedMillis(long deltaMillis) {
        lastShopCardGiftClaimedMillis += deltaMillis;
        if (lastShopCardGiftClaimedMillis < 0) {
            lastShopCardGiftClaimedMillis = 0;
        }
    }

    /**
     * Same shift-and-floor rule as the card gift time, applied to the daily gift time.
     */
    public void changeLastShopDailyGiftClaimedMillis(long deltaMillis) {
        lastShopDailyGiftClaimedMillis += deltaMillis;
        if (lastShopDailyGiftClaimedMillis < 0) {
            lastShopDailyGiftClaimedMillis = 0;
        }
    }

    public ObjectMap<String, TelroNorUserData> getInnerBuildingsUserData() {
        return innerBuildingsUserData;
    }

    /**
     * Tests each log index from 0 up to one below getLastIndex(); because isRadioLogRead adds one,
     * this covers bit positions 1 through getLastIndex(). Example: if getLastIndex() returns 3,
     * positions 1, 2 and 3 are checked for logs 0, 1 and 2.
     */
    public Array<Integer> getReadLogList() {
        Array<Integer> list = new Array<>();
        int size = readLogsZipper.getLastIndex();
        for (int i = 0; i < size; i++) {
            if (isRadioLogRead(i)) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Same scan as getReadLogList, but over the unlocked bit set.
     */
    public Array<Integer> getUnlockedLogsList() {
        Array<Integer> list = new Array<>();
        int size = unlockedLogsZipper.getLastIndex();
        for (int i = 0; i < size; i++) {
            if (isRadioLogUnlocked(i)) {
                list.add(i);
            }
        }

        return list;
    }

    /**
     * Returns logs that are unlocked but not read. The scan bound comes from the unlocked set, and
     * each unread candidate is checked against getUnlockedLogsList, so a log that is marked read
     * but never unlocked never appears, and neither does one that is both unlocked and read.
     */
    public Array<Integer> getUnreadLogList() {
        Array<Integer> unlockedList = getUnlockedLogsList();

        Array<Integer> list = new Array<>();
        int size = unlockedLogsZipper.getLastIndex();
        for (int i = 0; i < size; i++) {
            if (!isRadioLogRead(i)) {
                if (unlockedList.contains(i, true)) {
                    list.add(i);
                }
            }
        }
        return list;
    }

    /**
     * Seeds a new game with 100 coins, 30 crystals, empty containers, base_building as the first
     * base building, alphaLab unlocked in the office and station_a in the station. Every field it
     * touches gets a new object, so calling it again discards what those fields held. It leaves
     * baseBuildingUserData, docksBuildingUserData, both secret records and lteData unset.
     */
    public void initialize() {
        // basics
        coins = 100;
        crystals = 30;
        logsAppearingOrder = new Array<>();

        //mines
        mineData = new ObjectMap<>();

        //warehouse
        warehouseUserData = new WarehouseUserData();

        //mining buildings
        miningBuildings = new Array<>();

        //base buildings
        baseBuildings = new Array<>();
        baseBuildings.add("base_building");

        //recipe buildings
        recipeBuildingsMap = new ObjectMap<>();

        //office building
        officeBuildingUserData = new OfficeBuildingUserData();
        officeBuildingUserData.unlockLab("alphaLab");

        //station
        stationBuildingUserData = new StationBuildingUserData();
        stationBuildingUserData.unlockStationLine("station_a");

        //inner buildings
        innerBuildingsUserData = new ObjectMap<>();

        //masters
        masters = new ObjectMap<>();

        //chests
        chests = new Array<>();

        //research
        unlockedResearches = new Array<>();

        //papers
        officePapers = new ObjectIntMap<>();

        //quests
        questProgressMap = new IntMap<>();

        //timers
        timersMap = new ObjectMap<>();

        //offers
        activeOffers = new ObjectMap<>();

        bulkConfig = new ObjectMap<>();

        // The three log sets are created as Zipper, the ChunkedBitSet type used for them here.
        unlockedLogsZipper = new Zipper();
        readLogsZipper = new Zipper();
        triggersZipper = new Zipper();
        achievementsProgressMap = new IntMap<>();

        dailyQuestData = new DailyQuestGroupUserData();
    }

    /**
     * Sets the read flag and appends the index to logsAppearingOrder, so marking the same log
     * twice records it twice. It does not set the unlocked flag.
     */
    public void markLogRead(int index) {
        // indices are stored shifted by one
        readLogsZipper.insert(index + 1);
        logsAppearingOrder.add(index);
    }

    /**
     * Clears read, unlocked and trigger flags together; logsAppearingOrder and the three long
     * counters keep their values.
     */
    public void resetReadLogs() {
        readLogsZipper.clear();
        unlockedLogsZipper.clear();
        triggersZipper.clear();
    }

    /**
     * The first time an ID is selected, this creates an empty MineAreaUserData keyed by what its
     * getID returns after setId, which is what later makes isMineUnlocked report the mine. The ID
     * becomes current whether or not the entry already existed.
     */
    public void setCurrentMineID(String currentMineID) {
        if (!mineData.containsKey(currentMineID)) {
            MineAreaUserData mineAreaUserData = new MineAreaUserData();
            mineAreaUserData.setId(currentMineID);
            mineData.put(mineAreaUserData.getID(), mineAreaUserData);
        }
        this.currentMineID = currentMineID;
    }

    public MineAreaUserData getMineData(String id) {
        return mineData.get(id);
    }

    /**
     * ObjectMap.put returns the value previously stored under buildingID, or null if there was
     * none.
     */
    public TelroNorUserData setInnerBuildingsUserData(String buildingID, TelroNorUserData telroNorUserData) {
        return innerBuildingsUserData.put(buildingID, telroNorUserData);
    }

    public TelroNorUserData getInnerBuildingsUserData(String buildingID) {
        return innerBuildingsUserData.get(buildingID);
    }

    public boolean isMineUnlocked(String id) {
        return mineData.containsKey(id);
    }

    public void addToClaims(ObjectMap<String, Long> claimMap) {
        claims.add(claimMap);
    }

    /**
     * With identity set to false, Array.removeValue compares using equals and removes only the
     * first matching map.
     */
    public void removeFromClaims(ObjectMap<String, Long> claimMap) {
        claims.removeValue(claimMap, false);
    }

    public void buyNoAdsOffer() {
        hasNoAdsOffer = true;
    }

    /**
     * Returns the stored map itself, so changes made by the caller become part of the saved
     * progress.
     */
    public IntMap<Long> getAchievementProgress() {
        return achievementsProgressMap;
    }

    public ObjectMap<String, OfferData> getActiveOffers() {
        return activeOffers;
    }

    public int getAssignedMastersNumber() {
        return assignedMastersNumber;
    }

    public BaseBuildingUserData getBaseBuildingUserData() {
        return baseBuildingUserData;
    }

    public Array<String> getBaseBuildings() {
        return baseBuildings;
    }

    public IntMap<Integer> getBgState() {
        return bgState;
    }

    public ObjectMap<String, String> getBulkConfig () {
        return bulkConfig;
    }

    public int getCascadeAdRewardClaimIndex() {
        return cascadeAdRewardClaimIndex;
    }

    public String getCascadeRewardBundleId() {
        return cascadeRewardBundleId;
    }

    public Array<String> getChests() {
        return chests;
    }

    public Array<ObjectMap<String, Long>> getClaims () {
        return claims;
    }

    public long getCoins() {
        return coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public String getCurrentMineID() {
        return currentMineID;
    }

    public int getCurrentQuestGroupId() {
        return currentQuestGroupId;
    }

    public DailyQuestGroupUserData getDailyQuestData() {
        return dailyQuestData;
    }

    public DocksBuildingUserData getDocksBuildingUserData() {
        return docksBuildingUserData;
    }

    public SecretBuildingUserData getHumanSecretUserData() {
        return humanSecretUserData;
    }

    public int getIdleTime() {
        return idleTime;
    }

    /**
     * The language setLanguage stored, parsed back by getLanguageFromName; EN while none has been
     * chosen.
     */
    public Language getLanguage() {
        return language == null ? Language.EN : getLanguageFromName(language);
    }

    public long getLastShopCardGiftClaimedMillis() {
        return lastShopCardGiftClaimedMillis;
    }

    public long getLastShopDailyGiftClaimedMillis() {
        return lastShopDailyGiftClaimedMillis;
    }

    public Array<Integer> getLogsAppearingOrder() {
        return logsAppearingOrder;
    }

    public long getLootDialogSeed() {
        return lootDialogSeed;
    }

    public ObjectMap<String, MasterUserData> getMasters() {
        return masters;
    }

    public int getMenuButtonsNotifications() {
        return menuButtonsNotifications;
    }

    public Array<MiningBuildingUserData> getMiningBuildings() {
        return miningBuildings;
    }

    public String getNextOfferID () {
        return nextOfferID;
    }

    public OfficeBuildingUserData getOfficeBuildingUserData() {
        return officeBuildingUserData;
    }

    public ObjectIntMap<String> getOfficePapers() {
        return officePapers;
    }

    public IntMap<Long> getQuestProgressMap() {
        return questProgressMap;
    }

    public long getReadLogs() {
        return readLogs;
    }

    public ObjectMap<String, RecipeBuildingUserData> getRecipeBuildingsMap() {
        return recipeBuildingsMap;
    }

    public SecretBuildingUserData getRobotSecretUserData() {
        return robotSecretUserData;
    }

    public StationBuildingUserData getStationBuildingUserData() {
        return stationBuildingUserData;
    }

    public ObjectMap<String, Long> getTimersMap() {
        return timersMap;
    }

    public int getTokens() {
        return tokens;
    }

    public int getTutorialStep() {
        return tutorialStep;
    }

    public long getUnlockedLogs() {
        return unlockedLogs;
    }

    public Array<String> getUnlockedResearches() {
        return unlockedResearches;
    }

    public long getUsedTriggers() {
        return usedTriggers;
    }

    /**
     * Reports null as an empty string, which also covers an email that was never set.
     */
    public String getUserEmail() {
        return email == null ? "" : email;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public WarehouseUserData getWarehouseUserData() {
        return warehouseUserData;
    }

    public boolean hasNoAdsOffer() {
        return hasNoAdsOffer;
    }

    /**
     * Grows by one per call with no upper limit here; resetCascadeAdRewardClaimIndex sets it back
     * to 0.
     */
    public void increaseCascadeAdRewardClaimIndex() {
        cascadeAdRewardClaimIndex++;
    }

    public void increaseLootDialogSeed() {
        lootDialogSeed++;
    }

    public boolean isBoostAllHappened() {
        return boostAllHappened;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public boolean isNotifOn() {
        return notifOn;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * A log counts as read when the bit at index+1 reads 1. Example: markLogRead(0) inserts 1, so
     * isRadioLogRead(0) then returns true.
     */
    public boolean isRadioLogRead(int index) {
        return readLogsZipper.read(index + 1) == 1;
    }

    public boolean isRadioLogUnlocked(int index) {
        return unlockedLogsZipper.read(index + 1) == 1;
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Uses the same plus-one shift as setTriggerUsed; resetReadLogs clears these bits as well.
     */
    public boolean isTriggerUsed(int index) {
        return triggersZipper.read(index + 1) == 1;
    }

    public void resetCascadeAdRewardClaimIndex() {
        cascadeAdRewardClaimIndex = 0;
    }

    public void setAssignedMastersNumber(int assignedMastersNumber) {
        this.assignedMastersNumber = assignedMastersNumber;
    }

    public void setBaseBuildingUserData(BaseBuildingUserData baseBuildingUserData) {
        this.baseBuildingUserData = baseBuildingUserData;
    }

    public void setBoostAllHappened(boolean boostAllHappened) {
        this.boostAllHappened = boostAllHappened;
    }

    public void setCascadeRewardBundleId(String cascadeRewardBundleId) {
        this.cascadeRewardBundleId = cascadeRewardBundleId;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public void setDocksBuildingUserData(DocksBuildingUserData docksBuildingUserData) {
        this.docksBuildingUserData = docksBuildingUserData;
    }

    public void setHumanSecretUserData(SecretBuildingUserData humanSecretUserData) {
        this.humanSecretUserData = humanSecretUserData;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    /**
     * Stores the enum name so that getLanguage can parse it back; a null argument throws
     * NullPointerException from name().
     */
    public void setLanguage(Language language) {
        this.language = language.name();
    }

    public void setLastShopCardGiftClaimedMillis(long lastShopCardGiftClaimedMillis) {
        this.lastShopCardGiftClaimedMillis = lastShopCardGiftClaimedMillis;
    }

    public void setLastShopDailyGiftClaimedMillis(long lastShopDailyGiftClaimedMillis) {
        this.lastShopDailyGiftClaimedMillis = lastShopDailyGiftClaimedMillis;
    }

    public void setLootDialogSeed(long lootDialogSeed) {
        this.lootDialogSeed = lootDialogSeed;
    }

    public void setMenuButtonsNotifications(int menuButtonsNotifications) {
        this.menuButtonsNotifications = menuButtonsNotifications;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }

    public void setNextOfferID(String nextOfferID) {
        this.nextOfferID = nextOfferID;
    }

    public void setNotifOn(boolean notifOn) {
        this.notifOn = notifOn;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public void setRobotSecretUserData(SecretBuildingUserData robotSecretUserData) {
        this.robotSecretUserData = robotSecretUserData;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public void setTriggerUsed(int index) {
        triggersZipper.insert(index + 1);
    }

    public void setTutorialStep(int tutorialStep) {
        this.tutorialStep = tutorialStep;
    }

    public void setUserEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * A log set here shows up in getUnreadLogList until markLogRead sets its read flag.
     */
    public void unlockLog(int index) {
        // indices are stored shifted by one
        unlockedLogsZipper.insert(index + 1);
    }
}
