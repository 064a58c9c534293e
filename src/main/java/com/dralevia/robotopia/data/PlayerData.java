/*
 * Holds the player's progress by wrapping one SaveData object and a Warehouse built from that
 * save's warehouse section; most methods read or write SaveData fields directly. Coin, crystal and
 * token changes go through private add methods. These clamp the total at zero, store it, fire a
 * change event and record a player stat, and public overloads taking an OriginType and origin also
 * fire income or spend analytics events. Master cards come from direct grants, bundles or rolled
 * card packs, and pack cards beyond what a master can still use are paid out as coins at the
 * current level's rate. A few methods persist at once with save() then forceSave(); the rest leave
 * saving to their callers.
 */
package com.dralevia.robotopia.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.BgData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.data.userdata.BaseBuildingUserData;
import com.dralevia.robotopia.data.userdata.DailyQuestGroupUserData;
import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.data.userdata.DocksBuildingUserData;
import com.dralevia.robotopia.data.userdata.TelroNorUserData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.data.userdata.MiningBuildingUserData;
import com.dralevia.robotopia.data.userdata.OfficeBuildingUserData;
import com.dralevia.robotopia.data.userdata.RecipeBuildingUserData;
import com.dralevia.robotopia.data.userdata.SecretBuildingUserData;
import com.dralevia.robotopia.data.userdata.StationBuildingUserData;
import com.dralevia.robotopia.events.AddChestEvent;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IdleTimeChangeEvent;
import com.dralevia.robotopia.events.MasterCardChangeEvent;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.TokensChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.TokenIncomeEvent;
import com.dralevia.robotopia.events.analytics.TokenSpendEvent;
import com.dralevia.robotopia.events.firebase.CoinIncomeEvent;
import com.dralevia.robotopia.events.firebase.CoinSpendEvent;
import com.dralevia.robotopia.events.firebase.CrystalIncomeEvent;
import com.dralevia.robotopia.events.firebase.CrystalSpendEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.auto.VirtualCurrencyEarnEvent;
import com.dralevia.robotopia.events.firebase.auto.VirtualCurrencySpendEvent;
import com.dralevia.robotopia.lte.kansas.data.userdata.LTEUserData;
import com.dralevia.robotopia.lte.kansas.data.userdata.MineAreaUserData;
import com.dralevia.robotopia.ui.dialogs.custom.LevelUpDialog;
import com.dralevia.robotopia.utils.CurrencyType;
import com.dralevia.robotopia.utils.RandomPicker;
import com.dralevia.robotopia.utils.Rarity;

import app.analytics.PlayerStat;

import app.platform.GameApp;

public class PlayerData {
    /**
     * Set once in the constructor; every getter and setter below reads or writes this object, so
     * state changed here is what the save manager later writes out.
     */
    private SaveData saveData;
    /**
     * Built once from the save's warehouse data; canAfford, spendBundle and addBundle hand
     * material checks and changes to it.
     */
    private Warehouse warehouse;

    public PlayerData(SaveData saveData) {
        this.saveData = saveData;
        warehouse =  new Warehouse(saveData.getWarehouseUserData());
    }

    /**
     * Persists immediately with save() followed by forceSave(), so a tutorial step survives even
     * if the game is closed right after.
     */
    public void setTutorialStep(int step) {
        saveData.setTutorialStep(step);
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    public int getMenuButtonNotifications() {
        return saveData.getMenuButtonsNotifications();
    }

    public void setMenuButtonNotifications(int amount) {
        saveData.setMenuButtonsNotifications(amount);
    }

    /**
     * contains(id, false) compares with equals() rather than identity, so an equal string from
     * elsewhere matches.
     */
    public boolean hasBaseBuilding(String id) {
        return saveData.getBaseBuildings().contains(id, false);
    }

    /**
     * Appends without a presence check, so adding an id that is already stored keeps both copies
     * in the array.
     */
    public void addBaseBuilding(String id) {
        saveData.getBaseBuildings().add(id);
    }

    public LTEUserData getLTEData() {
        return saveData.lteData;
    }

    /**
     * Replaces the whole LTE object; disposeLteData sets it to null, after which getLTEData
     * returns null until this is called again.
     */
    public void reInitLteData(LTEUserData lteUserData) {
        this.saveData.lteData = lteUserData;
    }

    /**
     * The level is incremented before the event is filled, so listeners and the recorded stat both
     * see the new level; the stat is sent as a string.
     */
    public void levelUp() {
        saveData.level++;
        LevelChangeEvent event = EventManager.getInstance().obtainEvent(LevelChangeEvent.class);
        event.setLevel(saveData.level);
        EventManager.getInstance().fireEvent(event);
        GameApp.getServices().getAnalytics().recordStat(PlayerStat.LEVEL, saveData.level+"");
    }

    public int getLevel() {
        return saveData.level;
    }

    public int getSkillOpenedAmount() {
        return saveData.skillOpenAmount;
    }

    public void increaseSkillOpenedAmount() {
        saveData.skillOpenAmount++;
    }

    public IntMap<Integer> getBgState() {
        return saveData.getBgState();
    }

    /**
     * Looks up the background by id and maps the animation name to its index. Disabling removes
     * the entry keyed by the background's int id, while enabling stores the index under that key.
     * The index is looked up even when disabling. Both branches end by saving and force-saving.
     */
    public void setAnimStateAndSave(boolean enabled, String bgId, String animName) {
        IntMap<Integer> bgState = getBgState();
        BgData bgData = GameApp.getServices().getGameData().getBgData(bgId);
        int animIndex = bgData.getAnimIndex(animName);
        if (!enabled) {
            bgState.remove(bgData.getId());
        } else {
            bgState.put(bgData.getId(), animIndex);
        }
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    public int getTutorialStep() {
        return saveData.getTutorialStep();
    }

    /**
     * Stores the remaining time under the name, then reads it back; if the read gives null, the
     * key and the value are each sent to the crash logger as a custom exception.
     */
    public void addTimer(String timerName, long leftTime) {
        saveData.getTimersMap().put(timerName, leftTime);

        if(saveData.getTimersMap().get(timerName) == null) {
            Exception exception = new Exception("TimerAddNullException");
            GameApp.getServices().getCrashLogger().logCustomException(exception, "timerKey", timerName);
            GameApp.getServices().getCrashLogger().logCustomException(exception, "timerValue", String.valueOf(leftTime));
        }
    }

    public void removeTimer(String timerName) {
        saveData.getTimersMap().remove(timerName);
    }

    /**
     * The stored Long is unboxed, so the timer must exist: a missing name gives null from the map
     * and the cast throws NullPointerException.
     */
    public long getTimerLeftTime(String timerName) {
        return (long) saveData.getTimersMap().get(timerName);
    }

    public ObjectMap<String, Long> getTimers() {
        return saveData.getTimersMap();
    }

    /**
     * Stores the given value with put, replacing any earlier progress, so the caller passes the
     * new total rather than an increment.
     */
    public void addQuestProgress(int questID, long increaseAmount) {

        saveData.getQuestProgressMap().put(questID, increaseAmount);
    }

    public long getQuestProgress(int questID) {
        // The containsKey guard makes a quest with no entry read as 0 instead of unboxing a null.
        if (saveData.getQuestProgressMap().containsKey(questID)) {
            return saveData.getQuestProgressMap().get(questID);
        }
        return 0;
    }

    public int getCurrentQuestGroup() {
        return saveData.getCurrentQuestGroupId();
    }

    public Array<String> getBaseBuildings() {
        return saveData.getBaseBuildings();
    }

    public Array<String> getUnlockedResearches() {
        return saveData.getUnlockedResearches();
    }

    public boolean isResearchUnlocked(String id) {
        return saveData.getUnlockedResearches().contains(id, false);
    }

    public void unlockResearch(String id) {
        saveData.getUnlockedResearches().add(id);
    }

    public boolean isBoostAllHappened() {
        return saveData.isBoostAllHappened();
    }

    public void setBoostAllHappened(boolean flag) {
        saveData.setBoostAllHappened(flag);
    }

    public int getVideoAdWatchAmount() {
        return saveData.videoRewardWatchedAmount;
    }

    public void increaseVideoAdWatchAmount() {
        saveData.videoRewardWatchedAmount++;
    }

    public long getLastShopDailyGiftClaimedMillis() {
        return saveData.getLastShopDailyGiftClaimedMillis();
    }

    public void changeLastShopDailyGiftClaimedMillis(long millis) {
        saveData.changeLastShopDailyGiftClaimedMillis(millis);
    }

    public void setLastShopDailyGiftClaimedMillis(long millis) {
        saveData.setLastShopDailyGiftClaimedMillis(millis);
    }

    public long getLastShopCardGiftClaimedMillis() {
        return saveData.getLastShopCardGiftClaimedMillis();
    }

    public void changeLastShopCardGiftClaimedMillis(long millis) {
        saveData.changeLastShopCardGiftClaimedMillis(millis);
    }

    public void setLastShopCardGiftClaimedMillis(long millis) {
        saveData.setLastShopCardGiftClaimedMillis(millis);
    }

    public int getIdleTime() {
        return saveData.getIdleTime();
    }

    public void setIdleTime(int idleTime) {
        // Fires IdleTimeChangeEvent with no payload; listeners read the new value back through
        // getIdleTime.
        saveData.setIdleTime(idleTime);

        IdleTimeChangeEvent event = EventManager.getInstance().obtainEvent(IdleTimeChangeEvent.class);
        EventManager.getInstance().fireEvent(event);
    }

    public void addIdleTime(int amount) {
        saveData.addIdleTime(amount);

        IdleTimeChangeEvent event = EventManager.getInstance().obtainEvent(IdleTimeChangeEvent.class);
        EventManager.getInstance().fireEvent(event);
    }

    public long getAchievementProgress(int achievementId) {
        // Absent achievements read as 0, matching getQuestProgress.
        if (saveData.getAchievementProgress().containsKey(achievementId)) {
            return saveData.getAchievementProgress().get(achievementId);
        }
        return 0;
    }

    /**
     * Like addQuestProgress, this overwrites the stored value with amount rather than adding to
     * it.
     */
    public void addAchievementProgress(int achievementId, long amount) {
        saveData.getAchievementProgress().put(achievementId, amount);
    }

    public ObjectMap<String, OfferData> getActiveOffers() {
        return saveData.getActiveOffers();
    }

    public void setNextOfferID(String nextOfferID) {
        saveData.setNextOfferID(nextOfferID);
    }

    public String getNextOfferID() {
        return saveData.getNextOfferID();
    }

    /**
     * Returns null when the key was never set, since ObjectMap.get gives null for a missing key.
     */
    public String getBulkConfigStringValue(String key) {
        return saveData.getBulkConfig().get(key);
    }

    /**
     * Boolean.parseBoolean yields true only for the text "true" in any letter case; any other
     * stored text and a missing key both give false.
     */
    public boolean getBulkConfigBooleanValue(String key) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Boolean.parseBoolean(saveData.getBulkConfig().get(key));
        } else {
            return false;
        }
    }

    /**
     * The default applies only to a missing key; a stored value that is not a whole number makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getBulkConfigIntValue(String key, int defaultValue) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Integer.parseInt(saveData.getBulkConfig().get(key));
        } else {
            return defaultValue;
        }
    }

    public long getBulkConfigLongValue(String key, long defaultValue) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Long.parseLong(saveData.getBulkConfig().get(key));
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns a boxed Float, and the float default is autoboxed when the key is missing; as with
     * the int and long versions, unparsable text throws.
     */
    public Float getBulkConfigFloatValue(String key, float defaultValue) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Float.parseFloat(saveData.getBulkConfig().get(key));
        } else {
            return defaultValue;
        }
    }

    public void setBulkConfig(String key, String value) {
        saveData.getBulkConfig().put(key, value);
    }

    /**
     * Keyed by the offer's id, so adding an offer with an id already present replaces the earlier
     * one.
     */
    public void addActiveOffer(OfferData offerData) {
        saveData.getActiveOffers().put(offerData.getId(), offerData);
    }

    public void buyNoAdsOffer() {
        saveData.buyNoAdsOffer();
    }

    public boolean hasNoAdsOffer() {
        return saveData.hasNoAdsOffer();
    }

    private boolean isRadioLogRead(int logId) {
        return saveData.isRadioLogRead(logId);
    }

    private boolean isRadioLogUnlocked(int logId) {
        return saveData.isRadioLogUnlocked(logId);
    }

    public Array<Integer> getUnlockedRadioLogs() {
        return saveData.getUnlockedLogsList();
    }

    public Array<Integer> getUnreadRadioLogs() {
        return saveData.getUnreadLogList();
    }

    public Array<Integer> getReadRadioLogs() {
        return saveData.getReadLogList();
    }

    public void markRadioLogRead(int logId) {
        saveData.markLogRead(logId);
    }

    public void resetReadLogs() {
        saveData.resetReadLogs();
    }

    public boolean isTriggerUsed(int trigger) {
        return saveData.isTriggerUsed(trigger);
    }

    public void setTriggerUsed(int trigger) {
        saveData.setTriggerUsed(trigger);
    }

    public void disposeLteData() {
        saveData.lteData = null;
    }

    public void unlockLog(int logLevel) {
        saveData.unlockLog(logLevel);
    }

    public Array<Integer> getLogsAppearingOrder() {
        return saveData.getLogsAppearingOrder();
    }

    public String getCurrentMineID() {
        return saveData.getCurrentMineID();
    }

    public void setCurrentMineID(String id) {
        saveData.setCurrentMineID(id);
    }

    public boolean isMineUnlocked(String mine) {
        return saveData.isMineUnlocked(mine);
    }

    public boolean isRated() {
        return saveData.isRated();
    }

    public void setRated(boolean flag) {
        saveData.setRated(flag);
    }

    public MineAreaUserData getMineAreaUserData(String id) {
        return saveData.getMineData(id);
    }

    public RecipeBuildingUserData getRecipeBuildingData(String id) {
        return saveData.getRecipeBuildingsMap().get(id);
    }

    public TelroNorUserData getTelroNorUserData(String id) {
        return saveData.getInnerBuildingsUserData(id);
    }

    public void setTelroNorUserData(String id, TelroNorUserData telroNorUserData) {
        saveData.setInnerBuildingsUserData(id, telroNorUserData);
    }

    public SecretBuildingUserData getRobotSecretUserdata() {
        return saveData.getRobotSecretUserData();
    }

    public void setRobotSecretUserData(SecretBuildingUserData secretBuildingUserData) {
        saveData.setRobotSecretUserData(secretBuildingUserData);
    }

    public SecretBuildingUserData getHumanSecretUserdata() {
        return saveData.getHumanSecretUserData();
    }

    public void setHumanSecretUserData(SecretBuildingUserData secretBuildingUserData) {
        saveData.setHumanSecretUserData(secretBuildingUserData);
    }

    public DocksBuildingUserData getDocksBuildingUserData() {
        return saveData.getDocksBuildingUserData();
    }

    public void setDocksBuildingUserData(DocksBuildingUserData docksBuildingUserData) {
        saveData.setDocksBuildingUserData(docksBuildingUserData);
    }

    public OfficeBuildingUserData getOfficeBuildingData() {
        return saveData.getOfficeBuildingUserData();
    }

    public Array<ObjectMap<String, Long>> getClaims() {
        return saveData.getClaims();
    }

    /**
     * Besides storing the claim, refreshes the settings panel's notification count;
     * removeFromClaims does not refresh it.
     */
    public void addToClaims(ObjectMap<String, Long> claim) {
        saveData.addToClaims(claim);
        GameApp.getServices().getDialogManager().settingsPanel().updateNotificationCount();
    }

    public void removeFromClaims(ObjectMap<String, Long> claim) {
        saveData.removeFromClaims(claim);
    }

    public ObjectMap<String, MasterUserData> getMasters() {
        return saveData.getMasters();
    }

    /**
     * A master counts as unlocked once it has an entry in the masters map, which addMasterCard
     * creates on the first card.
     */
    public boolean isMasterUnlocked(String id) {
        return saveData.getMasters().containsKey(id);
    }

    public StationBuildingUserData getStationBuildingData() {
        return saveData.getStationBuildingUserData();
    }

    public BaseBuildingUserData getBaseBuildingUserData() {
        return saveData.getBaseBuildingUserData();
    }

    public void setBaseBuildingUserData(BaseBuildingUserData baseBuildingUserData) {
        saveData.setBaseBuildingUserData(baseBuildingUserData);
    }

    /**
     * Non-epic ids are assumed to end in a single rarity digit, which is incremented and appended
     * to the id without that digit. For example "paper_1" becomes "paper_2", and "x9" becomes
     * "x10". Epic papers come back unchanged.
     */
    public String getNextOfficePaperByRarity(String id) {
        // check if not epic paper:
        if (!isOfficePaperUpgradable(id)) {
            return id;
        }
        // Integer.parseInt throws NumberFormatException if the last character is not a digit.
        int rarity = Integer.parseInt(id.substring(id.length() - 1))+1;
        String base = id.substring(0, id.length() - 1);
        return base + rarity;
    }

    public MasterUserData getMaster(String id) {
        // Returns null for a master the player does not own.
        return saveData.getMasters().get(id, null);
    }

    public int getOwnedOfficePaper(String id) {
        // Papers never received read as 0.
        return saveData.getOfficePapers().get(id, 0);
    }

    public ObjectIntMap<String> getOwnedOfficePapers() {
        return saveData.getOfficePapers();
    }

    /**
     * Sums counts across all paper ids; entries spent down to 0 stay in the map and add nothing.
     */
    public int getOwnedOfficePapersAmount() {
        int output = 0;
        for (ObjectIntMap.Entry<String> entry : saveData.getOfficePapers()) {
            output += entry.value;
        }
        return output;
    }

    /**
     * The price per paper is the level coin amount times the rarity multiplier, truncated to a
     * long. For example, 200 coins with a 1.5 multiplier gives 300.
     */
    public long getOfficePaperSellPrice(OfficePaperData officePaperData) {
        // depending on the current level of a player
        // depending on the rarity of paper
        float rarity = officePaperData.getRarity().getMultiplier();
        return (long) (getLevelCoinsAmount() * rarity);

    }

    /**
     * Throws if the master is not owned or is already at its top level. Card sufficiency is not
     * tested here; canUpgradeMaster does that. Every lookup below uses the level before the
     * upgrade because addLevel runs last.
     */
    public void upgradeMasterLevel(String id) {
        if (!saveData.getMasters().containsKey(id)) {
            throw new RuntimeException("Trying to upgrade a master player did not unlocked yet");
        }
        MasterUserData masterData = saveData.getMasters().get(id);
        MasterData masterDataFromModel = GameApp.getServices().getGameData().getMasterByID(id);

        // Levels are indexed from 0, so the last valid level is size - 1.
        if (masterData.getLevel() == masterDataFromModel.getLevels().size - 1) {
            throw new RuntimeException("Trying to upgrade a master on max level");
        }

        // The card cost is the next level's card price, removed by adding it as a negative amount;
        // the event that follows reports the same negative change and the remaining card total.
        masterData.addCard(masterDataFromModel.getLevels().get(masterData.getLevel()+1).getCardPrice() * -1);
        MasterCardChangeEvent masterCardChangeEvent = EventManager.getInstance().obtainEvent(MasterCardChangeEvent.class);
        masterCardChangeEvent.setMasterId(id);
        masterCardChangeEvent.setChangedAmount(masterDataFromModel.getLevels().get(masterData.getLevel()+1).getCardPrice() * -1);
        masterCardChangeEvent.setFinalAmount(getMaster(id).getCards());
        EventManager.getInstance().fireEvent(masterCardChangeEvent);

        //Spent coins
        GameApp.getServices().getPlayerData().spendCoins(masterDataFromModel.getLevels().get(masterData.getLevel()).getCoinPrice());
        // The coin cost is the current, pre-upgrade level's coin price. Coins were spent through
        // the single-argument spendCoins, which fires no analytics, so both analytics events are
        // built here with a positive amount.
        CoinSpendEvent coinSpendEvent = EventManager.getInstance().obtainEvent(CoinSpendEvent.class);
        coinSpendEvent.setTarget(Origin.manager);
        coinSpendEvent.setOriginType(OriginType.upgrade);
        coinSpendEvent.setAmount(masterDataFromModel.getLevels().get(masterData.getLevel()).getCoinPrice());
        EventManager.getInstance().fireEvent(coinSpendEvent);

        VirtualCurrencySpendEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        event.setAmount(masterDataFromModel.getLevels().get(masterData.getLevel()).getCoinPrice());
        event.setCurrency(CurrencyType.COIN);
        event.setTarget("master_upgrade");
        EventManager.getInstance().fireEvent(event);


        // Raising the level last keeps the card and coin price lookups above on the old level.
        saveData.getMasters().get(id).addLevel();
    }

    /**
     * Also throws for an unowned master. It compares held cards with the next level's card price,
     * so it should only be called below the top level; at the top level the get(level + 1) is past
     * the end of the levels array.
     */
    public boolean canUpgradeMaster(String id) {
        if (!saveData.getMasters().containsKey(id)) {
            throw new RuntimeException("Trying to upgrade a master player did not unlocked yet");
        }
        MasterUserData masterData = saveData.getMasters().get(id);
        MasterData masterDataFromModel = GameApp.getServices().getGameData().getMasterByID(id);
        return masterData.getCards() >= masterDataFromModel.getLevels().get(masterData.getLevel()+1).getCardPrice();
    }

    /**
     * On a master's first card, creates its entry at level 0, tells the skill manager, and fires
     * the unlock event before the card change event. The change event carries the added amount,
     * the total read after the add, the origin and the master's rarity from game data.
     */
    public void addMasterCard(String id, int amount, OriginType originType, String origin) {
        if (!saveData.getMasters().containsKey(id)) {
            // new master, just unlocked
            MasterUserData data = new MasterUserData();
            data.setId(id);
            data.setLevel(0);
            saveData.getMasters().put(id, data);
            GameApp.getServices().getSkillManager().onManagerSituationChange();
            //Fire event : master unlocked
            MasterCardUnlockEvent event = EventManager.getInstance().obtainEvent(MasterCardUnlockEvent.class);
            event.setMasterId(id);
            EventManager.getInstance().fireEvent(event);
        }
        saveData.getMasters().get(id).addCard(amount);
        MasterCardChangeEvent masterCardChangeEvent = EventManager.getInstance().obtainEvent(MasterCardChangeEvent.class);
        masterCardChangeEvent.setMasterId(id);
        masterCardChangeEvent.setChangedAmount(amount);
        masterCardChangeEvent.setFinalAmount(getMaster(id).getCards());
        masterCardChangeEvent.setOriginType(originType);
        masterCardChangeEvent.setOrigin(origin);
        masterCardChangeEvent.setRarity(GameApp.getServices().getGameData().getMasterByID(id).getRarity());
        EventManager.getInstance().fireEvent(masterCardChangeEvent);

    }

    /**
     * Converts the Origin enum to its name so both overloads feed the same events.
     */
    public void addMasterCard(String id, int amount, OriginType originType, Origin origin) {
        addMasterCard(id, amount, originType, origin.name());
    }

    /**
     * Same unlock-then-add flow as the origin overload, except the skill manager is not notified
     * and the change event gets no origin, origin type or rarity.
     */
    public void addMasterCard(String id, int amount) {
        if (!saveData.getMasters().containsKey(id)) {
            // new master, just unlocked
            MasterUserData data = new MasterUserData();
            data.setId(id);
            data.setLevel(0);
            saveData.getMasters().put(id, data);
            MasterCardUnlockEvent event = EventManager.getInstance().obtainEvent(MasterCardUnlockEvent.class);
            event.setMasterId(id);
            EventManager.getInstance().fireEvent(event);
        }
        saveData.getMasters().get(id).addCard(amount);
        MasterCardChangeEvent masterCardChangeEvent = EventManager.getInstance().obtainEvent(MasterCardChangeEvent.class);
        masterCardChangeEvent.setMasterId(id);
        masterCardChangeEvent.setChangedAmount(amount);
        masterCardChangeEvent.setFinalAmount(getMaster(id).getCards());
        EventManager.getInstance().fireEvent(masterCardChangeEvent);
    }

    /**
     * Appends to the end of the chest list; removeChest takes from index 0, so chests leave in the
     * order they were added.
     */
    public void addChest(String rewardId) {
        saveData.getChests().add(rewardId);
        AddChestEvent event = EventManager.getInstance().obtainEvent(AddChestEvent.class);
        event.setChestID(rewardId);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * A currency is checked only when the bundle asks for a positive amount of it, so zero or
     * negative amounts never block; materials are left to the warehouse.
     */
    public boolean canAfford(BundleData bundleData) {
        if (bundleData.getCoins() > 0 && getCoins() < bundleData.getCoins()) {
            return false;
        }
        if (bundleData.getCrystals() > 0 && getCrystals() < bundleData.getCrystals()) {
            return false;
        }
        if (bundleData.getTokens() > 0 && getTokens() < bundleData.getTokens()) {
            return false;
        }
        if (!warehouse.canAffordMaterials(bundleData.getMaterials())) {
            return false;
        }
        return true;
    }

    /**
     * Every rarity except EPIC can be exchanged up to the next rarity.
     */
    public boolean isOfficePaperUpgradable(String id) {
        return (GameApp.getServices().getGameData().getOfficePaperByID(id).getRarity() != Rarity.EPIC);
    }

    public void addOfficePaper(String id, int amount) {
        // getAndIncrement starts from 0 for a new id, so the first call stores amount.
        saveData.getOfficePapers().getAndIncrement(id, 0, amount);
    }

    /**
     * Throws before changing anything if asked for more than owned; spending down to 0 leaves a 0
     * entry rather than removing the key.
     */
    public void spendOfficePaper(String id, int amount) {
        if (amount > getOwnedOfficePaper(id)) {
            throw new RuntimeException("Trying to spend more office paper items then owned");
        }
        saveData.getOfficePapers().getAndIncrement(id, 0, amount * -1);
    }

    public long getCoins() {
        return saveData.getCoins();
    }

    public int getCrystals() {
        return saveData.getCrystals();
    }

    public int getTokens() {
        return saveData.getTokens();
    }

    /**
     * The new total is clamped at 0, yet the event reports the requested change, not the clamped
     * difference. For example, with 50 coins and amount -80, 0 is stored, and the event says -80
     * changed with 0 final. The event context is GAME, and the final total is recorded as a stat.
     */
    private void addCoins(long amount) {
        long result_amount = saveData.getCoins() + amount;
        if (result_amount < 0) {
            result_amount = 0;
        }

        saveData.setCoins(result_amount);

        CoinsChangeEvent coinsChangeEvent = EventManager.getInstance().obtainEvent(CoinsChangeEvent.class);
        coinsChangeEvent.setChangeAmount(amount);
        coinsChangeEvent.setFinalAmount(result_amount);
        coinsChangeEvent.setContext(GameContext.GAME);
        EventManager.getInstance().fireEvent(coinsChangeEvent);

        GameApp.getServices().getAnalytics().recordStat(PlayerStat.COINS, result_amount+"");

    }

    /**
     * Same clamp-at-zero rule as addCoins; the crystal event gets no context set.
     */
    private void addCrystals(int amount) {
        int result_amount = saveData.getCrystals() + amount;
        if (result_amount < 0) {
            result_amount = 0;
        }

        saveData.setCrystals(result_amount);

        CrystalsChangeEvent crystalsChangeEvent = EventManager.getInstance().obtainEvent(CrystalsChangeEvent.class);
        crystalsChangeEvent.setChangeAmount(amount);
        crystalsChangeEvent.setFinalAmount(result_amount);
        EventManager.getInstance().fireEvent(crystalsChangeEvent);
        GameApp.getServices().getAnalytics().recordStat(PlayerStat.CRYSTAL, result_amount+"");
    }

    /**
     * Used with negative amounts by spendTokens and spendBundle, in which case the same clamp at 0
     * applies.
     */
    private void addTokens(int amount) {
        int result_amount = saveData.getTokens() + amount;
        if (result_amount < 0) {
            result_amount = 0;
        }

        saveData.setTokens(result_amount);

        TokensChangeEvent tokensChangeEvent = EventManager.getInstance().obtainEvent(TokensChangeEvent.class);
        tokensChangeEvent.setChangeAmount(amount);
        tokensChangeEvent.setFinalAmount(result_amount);
        EventManager.getInstance().fireEvent(tokensChangeEvent);
        GameApp.getServices().getAnalytics().recordStat(PlayerStat.TOKENS, result_amount+"");
    }

    /**
     * Throws when coins are short and otherwise subtracts through the private addCoins, so it
     * fires the coin change event but no spend analytics.
     */
    public void spendCoins(long amount) {
        if (getCoins() < amount) {
            throw new RuntimeException("Trying to spend more coins then have");
        }

        addCoins(-1 * amount);
    }

    /**
     * Crystal counterpart of spendCoins(long): same shortfall check, no analytics events.
     */
    public void spendCrystals(int amount) {
        if (getCrystals() < amount) {
            throw new RuntimeException("Trying to spend more crystals then have");
        }

        addCrystals(-1 * amount);
    }

    /**
     * Private; outside callers use the overload that also fires the spend analytics.
     */
    private void spendTokens(int amount) {
        if (getTokens() < amount) {
            throw new RuntimeException("Trying to spend more tokens then have");
        }

        addTokens(-1 * amount);
    }

    /**
     * TokenSpendEvent gets the positive amount, while VirtualCurrencySpendEvent gets it negated.
     * The latter's target joins the origin type and source with an underscore, so upgrade with
     * "manager" becomes "upgrade_manager".
     */
    public void spendTokens(int amount, OriginType originType, String source) {
        spendTokens(amount);
        TokenSpendEvent tokenSpendEvent = EventManager.getInstance().obtainEvent(TokenSpendEvent.class);
        tokenSpendEvent.setAmount(amount);
        tokenSpendEvent.setOriginType(originType);
        tokenSpendEvent.setTarget(source);
        EventManager.getInstance().fireEvent(tokenSpendEvent);

        VirtualCurrencySpendEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        event.setAmount(-amount);
        event.setCurrency(CurrencyType.TOKENS);
        event.setTarget(originType.name()+"_"+source);
        EventManager.getInstance().fireEvent(event);
    }

    public void spendTokens(int amount, OriginType originType, Origin target) {
        spendTokens(amount, originType, target.name());
    }

    /**
     * After the check, the amount goes negative into the public addCoins overload; that overload
     * fires income events only for positive amounts, so none fire here. Both spend events then
     * carry the negative amount and the "type_target" label.
     */
    public void spendCoins(long amount, OriginType originType, String target) {
        if (getCoins() < amount) {
            throw new RuntimeException("Trying to spend more coins then have");
        }

        addCoins(-1 * amount, originType, target);

        CoinSpendEvent coinSpendEvent = EventManager.getInstance().obtainEvent(CoinSpendEvent.class);
        coinSpendEvent.setOriginType(originType);
        coinSpendEvent.setTarget(target);
        coinSpendEvent.setAmount(-amount);
        EventManager.getInstance().fireEvent(coinSpendEvent);

        VirtualCurrencySpendEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        event.setAmount(-amount);
        event.setCurrency(CurrencyType.COIN);
        event.setTarget(originType.name()+"_"+target);
        EventManager.getInstance().fireEvent(event);

    }

    public void spendCoins(long amount, OriginType originType, Origin target) {
        spendCoins(amount, originType, target.name());
    }

    public void spendCrystals(int amount, OriginType originType, Origin target) {
        spendCrystals(amount, originType ,target.name());
    }

    /**
     * Same flow as the coin version, reported as GEMS for the virtual currency event.
     */
    public void spendCrystals(int amount, OriginType originType, String target) {
        if (getCrystals() < amount) {
            throw new RuntimeException("Trying to spend more crystals then have");
        }

        addCrystals(-1 * amount, originType, target);

        CrystalSpendEvent crystalSpendEvent = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
        crystalSpendEvent.setOriginType(originType);
        crystalSpendEvent.setTarget(target);
        crystalSpendEvent.setAmount(-amount);
        EventManager.getInstance().fireEvent(crystalSpendEvent);

        VirtualCurrencySpendEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        event.setAmount(-amount);
        event.setCurrency(CurrencyType.GEMS);
        event.setTarget(originType.name()+"_"+target);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Returns before doing anything when amount is zero or negative, so bundles without tokens
     * change nothing and fire no token events at all.
     */
    public void addTokens(int amount, OriginType originType, String source) {
        if (amount <= 0) {
            return;
        }

        addTokens(amount);
        // Event
        TokenIncomeEvent tokenIncomeEvent = EventManager.getInstance().obtainEvent(TokenIncomeEvent.class);
        tokenIncomeEvent.setAmount(amount);
        tokenIncomeEvent.setOriginType(originType);
        tokenIncomeEvent.setSource(source);
        EventManager.getInstance().fireEvent(tokenIncomeEvent);

        VirtualCurrencyEarnEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencyEarnEvent.class);
        event.setCurrency(CurrencyType.TOKENS);
        event.setAmount(amount);
        EventManager.getInstance().fireEvent(event);
    }

    public void addTokens(int amount, OriginType originType, Origin origin) {
        addTokens(amount, originType, origin.name());
    }

    /**
     * Applies any amount, including zero and negative, through the private addCoins, which always
     * fires the change event. Income analytics fire only for a positive amount.
     */
    public void addCoins(long amount, OriginType originType, String source) {
        addCoins(amount);

        if (amount > 0) {
            // Event
            CoinIncomeEvent coinIncomeEvent = EventManager.getInstance().obtainEvent(CoinIncomeEvent.class);
            coinIncomeEvent.setOriginType(originType);
            coinIncomeEvent.setSource(source);
            coinIncomeEvent.setAmount(amount);
            EventManager.getInstance().fireEvent(coinIncomeEvent);

            VirtualCurrencyEarnEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencyEarnEvent.class);
            event.setCurrency(CurrencyType.COIN);
            event.setAmount(amount);
            EventManager.getInstance().fireEvent(event);
        }

    }

    public void addCoins(long amount, OriginType originType, Origin origin) {
        addCoins(amount, originType, origin.name());
    }

    /**
     * Same rule as the coin version: the balance always changes and the change event always fires,
     * while income analytics need a positive amount.
     */
    public void addCrystals(int amount, OriginType originType, String source) {
        addCrystals(amount);

        if (amount > 0) {
            // Event
            CrystalIncomeEvent crystalIncomeEvent = EventManager.getInstance().obtainEvent(CrystalIncomeEvent.class);
            crystalIncomeEvent.setOriginType(originType);
            crystalIncomeEvent.setSource(source);
            crystalIncomeEvent.setAmount(amount);
            EventManager.getInstance().fireEvent(crystalIncomeEvent);

            VirtualCurrencyEarnEvent event = EventManager.getInstance().obtainEvent(VirtualCurrencyEarnEvent.class);
            event.setCurrency(CurrencyType.GEMS);
            event.setAmount(amount);
            EventManager.getInstance().fireEvent(event);
        }

    }

    public void addCrystals(int amount, OriginType originType, Origin origin) {
        addCrystals(amount, originType, origin.name());
    }

    /**
     * Coins and crystals go through the throwing spend methods, but tokens go through the private
     * addTokens with a negative amount, which clamps at 0 instead of throwing. No analytics events
     * fire. canAfford tests the same positive-amount conditions and is the matching pre-check.
     */
    public void spendBundle(BundleData bundleData) {
        if (bundleData.getCoins() > 0) {
            spendCoins(bundleData.getCoins());
        }
        if (bundleData.getCrystals() > 0) {
            spendCrystals(bundleData.getCrystals());
        }
        if (bundleData.getTokens() > 0) {
            addTokens(-1 * bundleData.getTokens());
        }
        warehouse.spendMaterials(bundleData.getMaterials());
    }


    /**
     * Rolls the pack's contents, grants them and saves, then returns the rolled map so the caller
     * can show what was received.
     */
    public ObjectIntMap<String> givePlayerCardPackRewards(ShopCardPackData card, OriginType originType, String origin) {
        ObjectIntMap<String> rewardItems = generateRewards(card);
        giveAndSaveRewards(rewardItems, originType, origin);
        return rewardItems;
    }

    public ObjectIntMap<String> givePlayerCardPackRewards(ShopCardPackData card, OriginType originType, Origin origin) {
        return givePlayerCardPackRewards(card, originType, origin.name());
    }

    private void giveAndSaveRewards(ObjectIntMap<String> rewardItems, OriginType originType, Origin origin) {
        giveAndSaveRewards(rewardItems, originType, origin.name());
    }

    /**
     * The key "coins" is reserved for the pack's coin reward. Every other key is a master id whose
     * cards may be partly converted to coins when the master cannot take them all. The state is
     * persisted after all items are granted.
     */
    private void giveAndSaveRewards(ObjectIntMap<String> rewardItems, OriginType originType, String origin) {
        for (ObjectIntMap.Entry<String> offerItem: rewardItems) {
            if (offerItem.key.equals("coins")) {
                addCoins(offerItem.value, originType, origin);
            } else {
                addMasterCardOrCompensateWithCoins(offerItem.key, offerItem.value, originType, origin);
            }

        }
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    /**
     * Builds the pool of eligible masters, fills the pack's guaranteed common, rare and epic
     * slots, then rolls any remaining slots one at a time with the rarity given by
     * Rarity.RARE.randomRarity(). The result maps master id to card count, plus the "coins" entry
     * when the pack has coins.
     */
    private ObjectIntMap<String> generateRewards(ShopCardPackData card) {
        Array<MasterData> allMasters = GameApp.getServices().getGameData().getMastersList();
        Array<MasterData> allowedMasters = new Array<>();
        for (MasterData allMaster : allMasters) {
            // The base pool is each non-secret master whose unlock level is at most the player's
            // level.
            if (!allMaster.getTags().contains(MasterData.Tag.SECRET) && allMaster.getUnlockLevel() <= getLevel()) {
                allowedMasters.add(allMaster);
            }
        }

        // owned non-secret masters are always allowed, even above the unlock level
        for (ObjectMap.Entry<String, MasterUserData> masterEntry : getMasters()) {
            if (GameApp.getServices().getGameData().getMasterByID(masterEntry.key).getTags().contains(MasterData.Tag.SECRET)) {
                continue;
            }
            // Linear scan by id so an owned master already in the base pool is not added twice.
            boolean alreadyPresent = false;
            for (MasterData allowedMaster : allowedMasters) {
                if (allowedMaster.getId().equals(masterEntry.value.getId())) {
                    alreadyPresent = true;
                    break;
                }
            }
            if (!alreadyPresent) {
                allowedMasters.add(GameApp.getServices().getGameData().getMasterByID(masterEntry.value.getId()));
            }
        }



        ObjectIntMap<String> output = new ObjectIntMap<>();

        generateManyOfType(output, card.getCommonCardsCount(), allowedMasters, Rarity.COMMON);
        generateManyOfType(output, card.getRareCardsCount(), allowedMasters, Rarity.RARE);
        generateManyOfType(output, card.getEpicCardsCount(), allowedMasters, Rarity.EPIC);

        // Slots not covered by the guaranteed counts. For example, 5 total with 3 common, 1 rare
        // and 0 epic leaves 1 slot to roll; if the guaranteed counts exceed the total, the result
        // is negative and nothing extra is rolled.
        int allRoll = card.getAllCardsCount() - card.getCommonCardsCount() - card.getRareCardsCount() - card.getEpicCardsCount();

        if (allRoll > 0) {
            for (int i = 0; i < allRoll; i++) {
                generateManyOfType(output, 1, allowedMasters, Rarity.RARE.randomRarity());
            }
        }

        if (card.getCoins() > 0) {
            output.put("coins", card.getCoins());
        }


        return output;
    }


    /**
     * Picks with replacement from the masters of the given rarity, so one master can be drawn
     * several times. Drawing A, B, A yields A:2, B:1, added to any counts already in output. If no
     * allowed master has that rarity, the method returns and those slots add no cards.
     */
    private void generateManyOfType(ObjectIntMap<String> output, int amount, Array<MasterData> allowedMasters, Rarity rarity) {

        if (amount > 0) {
            Array<MasterData> byRarity = filterByRarity(allowedMasters, rarity);

            if (byRarity.isEmpty()) {
                return;
            }

            for (int i = 0; i < amount; i++) {
                MasterData randomElement = RandomPicker.randomElement(byRarity);
                int newAmount = output.get(randomElement.getId(), 0) + 1;
                output.put(randomElement.getId(), newAmount);
            }
        }
    }

    /**
     * Keeps masters whose rarity equals the given one, compared by enum identity; despite its
     * name, the second parameter can be any rarity.
     */
    private Array<MasterData> filterByRarity(Array<MasterData> allMasters, Rarity commonCards) {
        Array<MasterData> out = new Array<>();
        for (MasterData s : allMasters) {
            if (s.getRarity() == commonCards) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * The master must already be owned. The current skill count goes in the second position of the
     * three-argument overload and this method's skillId in its third.
     */
    public void addMasterSkill(String id, int skillId) {
        MasterUserData masterData = saveData.getMasters().get(id);
        addMasterSkill(id, masterData.getSkills().size, skillId);
    }

    /**
     * Throws when the master is not owned; otherwise MasterUserData stores the skill.
     */
    public void addMasterSkill(String id, int skillId, int level) {
        MasterUserData masterData = saveData.getMasters().get(id);
        if (masterData == null) {
            throw new RuntimeException("Trying to add skill to a master that is not owned yet");
        }
        masterData.addSkill(skillId, level);
    }

    /**
     * Throws for an unowned master before asking its data to drop the skill.
     */
    public void removeMasterSkill(String id, int skillId) {
        MasterUserData masterData = saveData.getMasters().get(id);
        if (masterData == null) {
            throw new RuntimeException("Trying to add skill to a master that is not owned yet");
        }
        masterData.removeSkill(skillId);
    }

    public boolean canAffordCoins(long amount) {
        return getCoins() >= amount;
    }

    public boolean canAffordCrystals(int amount) {
        return getCrystals() >= amount;
    }

    public boolean canAffordTokens(int amount) {
        return getTokens() >= amount;
    }

    /**
     * Uses the wall clock, so getSecondsSinceLastDelivery measures against the same clock.
     */
    public void setDeliveryTimeNow() {
        saveData.lastDeliveryTime = System.currentTimeMillis();
    }

    /**
     * Whole seconds since the last delivery, with integer division dropping the remainder (125,500
     * ms gives 125). A negative result, as when the clock was moved back, is clamped to 0.
     */
    public long getSecondsSinceLastDelivery() {
        long seconds = (System.currentTimeMillis() - saveData.lastDeliveryTime) / 1000;
        if (seconds < 0) {
            seconds = 0;
        }
        return seconds;
    }

    public long getLastInGameTime() {
        return saveData.lastIngame;
    }

    public void addQuestToDailyQuestGroup(DailyQuestUserData dailyQuestUserData) {
        saveData.getDailyQuestData().addQuest(dailyQuestUserData);
    }

    public DailyQuestGroupUserData getDailyQuestGroup() {
        return saveData.getDailyQuestData();
    }

    public void setDailyQuestReward(AbstractRewardData rewardData) {
        saveData.getDailyQuestData().setRewardData(rewardData);
    }

    public void clearDailyQuestsProgressMap() {
        saveData.getDailyQuestData().clear();
    }

    public void clearQuestsProgressMap() {
        saveData.getQuestProgressMap().clear();
    }

    /**
     * Grants the bundle from the reward entry for the current level. If that entry has a card
     * pack, it is rolled and granted, and the level-up dialog of the given class is handed the
     * pack and its results; otherwise the dialog is given nulls.
     */
    public <T extends LevelUpDialog> void addCurrentLevelReward(Class<T> dialogClass) {

        addBundle(GameApp.getServices().getGameData().getRewardByLevel(getLevel()).getBundleData(), OriginType.level_up, Origin.standard);

        ShopCardPackData cardPackData = GameApp.getServices().getGameData().getRewardByLevel(getLevel()).getCardPackData();
        if (cardPackData == null) {
            GameApp.getServices().getDialogManager().getLevelUpDialog(dialogClass).setCardPack(null, null);
        } else {
            ObjectIntMap<String> rewards = givePlayerCardPackRewards(cardPackData, OriginType.level_up, cardPackData.getId());
            GameApp.getServices().getDialogManager().getLevelUpDialog(dialogClass).setCardPack(cardPackData, rewards);
        }
    }

    public void addBundle(BundleData bundleData, OriginType originType, Origin origin) {
        addBundle(bundleData, originType, origin.name());
    }

    /**
     * Coins and crystals always pass through their add methods, so zero amounts still fire change
     * events, while zero tokens are skipped by addTokens. Materials go to the warehouse. Master
     * cards are added in full with addMasterCard, without the coin conversion that card packs use.
     */
    public void addBundle(BundleData bundleData, OriginType originType, String origin) {
        addCoins(bundleData.getCoins(), originType, origin);
        addCrystals(bundleData.getCrystals(), originType, origin);
        addTokens(bundleData.getTokens(), originType, origin);

        for (ObjectIntMap.Entry<String> material : bundleData.getMaterials()) {
            warehouse.addMaterial(material.key, material.value);
        }

        for (ObjectMap.Entry<String, Integer> master : bundleData.getMasters()) {
            addMasterCard(master.key, master.value, originType, origin);
        }
    }

    /**
     * Returns how many of the requested cards the master can still use. Capacity is the sum of
     * card prices over all levels; an unowned master can take up to that capacity. For an owned
     * master, the cards already used are the prices of levels 0 through the current level plus the
     * cards held. For example, prices [0, 10, 20, 30] give a capacity of 60. At level 1 holding 5,
     * used is 15, so a request for 40 is fully accepted and a request for 50 returns 45.
     */
    public int cardAmountToBeAdded(String id, int amount) {
        // first get all amount of card master has
        Array<MasterData.MasterLevelData> levels = GameApp.getServices().getGameData().getMasterByID(id).getLevels();
        int allMasterCards = 0;
        for (MasterData.MasterLevelData level : levels) {
            allMasterCards += level.getCardPrice();
        }

        if (!saveData.getMasters().containsKey(id)) {
            return Math.min(amount, allMasterCards);
        }

        int cards = getMaster(id).getCards();
        int level = saveData.getMasters().get(id).getLevel();
        int totalCardsSpend = 0;
        for (int i = 0; i < level + 1; i++) {
            totalCardsSpend += levels.get(i).getCardPrice();
        }

        int alreadyHas = totalCardsSpend + cards;


        //everything is collected, calculate the leftover
        int maxCanAdd = allMasterCards - (alreadyHas + amount);

        // Only strictly positive room returns the full request; when the request fills the
        // capacity exactly, the fallback below gives the same number.
        if (maxCanAdd > 0) {
            return amount;
        }

        // Clamped at 0 so a master already at or over capacity accepts nothing.
        return Math.max(allMasterCards - alreadyHas, 0);
    }

    /**
     * Cards the master cannot use are paid as coins at the level coin rate. With 50 requested and
     * 45 accepted, 45 cards are added and 5 times getLevelCoinsAmount() coins are granted.
     */
    public void addMasterCardOrCompensateWithCoins(String masterId, int amount, OriginType originType, String source) {
        int cardsToBeAdded = cardAmountToBeAdded(masterId, amount);
        int coinCompensation = amount - cardsToBeAdded;
        if (cardsToBeAdded > 0) {
            addMasterCard(masterId, cardsToBeAdded, originType, source);
        }
        if (coinCompensation > 0) {
            addCoins(coinCompensation * getLevelCoinsAmount(), originType, source);
        }
    }

    /**
     * Uses the coin reward of the level below the player's current level.
     */
    public long getLevelCoinsAmount() {
        return getLevelCoinsAmount(getLevel() - 1);
    }

    /**
     * Falls back to the level 2 reward when no reward entry exists for the requested level, as at
     * level 1, which asks for level 0.
     */
    private long getLevelCoinsAmount(int level) {
        if (GameApp.getServices().getGameData().getRewardByLevel(level) == null) {
            level = 2;
        }
        return GameApp.getServices().getGameData().getRewardByLevel(level).getCoins();
    }

    public void addMasterCardOrCompensateWithCoins(String masterId, int amount, OriginType originType, Origin origin) {
        addMasterCardOrCompensateWithCoins(masterId, amount, originType, origin.name());
    }

    /**
     * Adds a signed change to the assigned count and clamps the result at 0.
     */
    public void changeAssignedMastersNumber(int val) {
        saveData.setAssignedMastersNumber(saveData.getAssignedMastersNumber() + val);
        if (saveData.getAssignedMastersNumber() < 0) {
            saveData.setAssignedMastersNumber(0);
        }
    }

    public void setCascadeRewardBundleId(String rewardBundleId) {
        saveData.setCascadeRewardBundleId(rewardBundleId);
    }

    public String getCascadeRewardBundleId() {
        return saveData.getCascadeRewardBundleId();
    }

    public void increaseCascadeAdRewardClaimIndex() {
        saveData.increaseCascadeAdRewardClaimIndex();
    }

    public int getCascadeAdRewardClaimIndex() {
        return saveData.getCascadeAdRewardClaimIndex();
    }

    public void resetCascadeAdRewardClaimIndex() {
        saveData.resetCascadeAdRewardClaimIndex();
    }

    public void removeActiveOffer(String offerId) {
        if (getActiveOffers().containsKey(offerId)) {
            getActiveOffers().remove(offerId);
        }

    }

    /**
     * The vault amount and index have no bounds or events; callers manage them.
     */
    public int getVaultAmount() { return saveData.currentVaultAmount; }

    public void addVaultAmount(int amount) { saveData.currentVaultAmount += amount; }

    public void setVaultAmount(int amount) { saveData.currentVaultAmount = amount; }

    public int getCurrentVaultIndex() {
        return saveData.currentVaultIndex;
    }

    public void addCurrentVaultIndex() {
        saveData.currentVaultIndex++;
    }

    /**
     * Comes from the save manager, not from SaveData.
     */
    public String getUserId() {
        return GameApp.getServices().getSaveManager().getUserId();
    }

    public void addRecipeBuilding(RecipeBuildingUserData recipeBuildingUserData) {
        saveData.getRecipeBuildingsMap().put(recipeBuildingUserData.getID(), recipeBuildingUserData);
    }

    public Array<MiningBuildingUserData> getAllMiningBuildings() {
        return saveData.getMiningBuildings();
    }

    public MiningBuildingUserData addMiningBuilding(String wallID, int slotID) {
        return saveData.addMiningBuilding(wallID, slotID);
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    /**
     * Marks a button position as used by putting true under its id; isVideoButtonFree reads the
     * same keys.
     */
    public void lockFreeVideoButton(int freeVideoButtonId) {
        saveData.freeVideoButtonsMap.put(freeVideoButtonId, true);
    }

    /**
     * A button is free only when no video reward has ever been watched and its position has not
     * been locked.
     */
    public boolean isVideoButtonFree(int position) {
        if (saveData.videoRewardWatchedAmount > 0)
            return false;
        if (saveData.freeVideoButtonsMap.containsKey(position)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Spends the papers first, which throws if too few are owned, then fires the paper change
     * event with the negative count. It grants coins at the per-paper price times the amount and
     * returns that total: 300 per paper times 4 gives 1200.
     */
    public long sellOfficePaper(OfficePaperData officePaperData, int amount, OriginType originType, Origin origin) {
        String id = officePaperData.getId();
        Rarity rarity = officePaperData.getRarity();
        spendOfficePaper(id, amount);
        OfficePaperChangeEvent officePaperChangeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        officePaperChangeEvent.setItemId(id);
        officePaperChangeEvent.setChangeAmount(-amount);
        officePaperChangeEvent.setFinalAmount(getOwnedOfficePaper(id));
        officePaperChangeEvent.setRarity(rarity.getDisplayName());
        officePaperChangeEvent.setOriginType(originType);
        officePaperChangeEvent.setOrigin(origin);
        EventManager.getInstance().fireEvent(officePaperChangeEvent);
        long sellPrice = getOfficePaperSellPrice(officePaperData);
        sellPrice *= amount;
        addCoins(sellPrice, originType, origin);
        return sellPrice;
    }

    /**
     * Trades 5 papers for each paper of the next rarity; exchangeAmount is the number of upgraded
     * papers produced, so 2 needs and spends 10. Returns false with nothing changed when too few
     * are owned or the paper is epic. Otherwise it fires one event for the spent papers and one
     * for the gained papers, then returns true.
     */
    public boolean exchangeOfficePapers(String id, int exchangeAmount, OriginType originType, Origin source) {
        int amountNeeded = exchangeAmount * 5;
        int ownedAmount = getOwnedOfficePaper(id);
        if (ownedAmount < amountNeeded) {
            return false;
        } else {
            if (!isOfficePaperUpgradable(id)) {
                return false;
            }
            spendOfficePaper(id, amountNeeded);
            Rarity rarity = GameApp.getServices().getGameData().getOfficePaperByID(id).getRarity();
            OfficePaperChangeEvent officePaperChangeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
            officePaperChangeEvent.setItemId(id);
            officePaperChangeEvent.setChangeAmount(-amountNeeded);
            officePaperChangeEvent.setFinalAmount(getOwnedOfficePaper(id));
            officePaperChangeEvent.setRarity(rarity.getDisplayName());
            officePaperChangeEvent.setOriginType(originType);
            officePaperChangeEvent.setOrigin(source);
            EventManager.getInstance().fireEvent(officePaperChangeEvent);
            String newPaperId = getNextOfficePaperByRarity(id);
            addOfficePaper(newPaperId, exchangeAmount);
            Rarity newPaperRarity = GameApp.getServices().getGameData().getOfficePaperByID(newPaperId).getRarity();
            OfficePaperChangeEvent officePaperChangeEventForGetPaper = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
            officePaperChangeEventForGetPaper.setItemId(newPaperId);
            officePaperChangeEventForGetPaper.setChangeAmount(exchangeAmount);
            officePaperChangeEventForGetPaper.setFinalAmount(getOwnedOfficePaper(newPaperId));
            officePaperChangeEventForGetPaper.setRarity(newPaperRarity.getDisplayName());
            officePaperChangeEventForGetPaper.setOriginType(originType);
            officePaperChangeEventForGetPaper.setOrigin(source);
            EventManager.getInstance().fireEvent(officePaperChangeEventForGetPaper);
            return true;
        }
    }

    /**
     * Adds the whole seconds elapsed since the save manager's last check to its gameplay total,
     * moves the check to now, and saves. If no check was stored yet, it is set to now first, so
     * that call adds 0. Because the check moves to now, the sub-second part is not carried over:
     * 1,999 ms adds 1 second.
     */
    public int getGameplayTime() {
        if (GameApp.getServices().getSaveManager().getLastCheck() == 0) {
            GameApp.getServices().getSaveManager().setLastCheck(System.currentTimeMillis());
        }
        long newCheck = System.currentTimeMillis();
        long diff = newCheck - GameApp.getServices().getSaveManager().getLastCheck();
        GameApp.getServices().getSaveManager().addGameplayTime((int) (diff / 1000));
        GameApp.getServices().getSaveManager().setLastCheck(System.currentTimeMillis());
        GameApp.getServices().getSaveManager().save();
        // Saves with forceSave(false) rather than the plain forceSave() used elsewhere in this
        // class.
        GameApp.getServices().getSaveManager().forceSave(false);
        return GameApp.getServices().getSaveManager().getGameplayTime();
    }

    public Array<String> getChests() {
        return saveData.getChests();
    }

    /**
     * Removes the oldest chest; the list must not be empty, since removeIndex(0) on an empty array
     * throws.
     */
    public void removeChest() {
        saveData.getChests().removeIndex(0);
    }

    public long getEventAirshipArriveTime() {
        return saveData.eventAirshipArriveTime;
    }

    /**
     * Stores the current wall-clock time; the method takes no argument.
     */
    public void setEventAirshipArriveTime() {
        saveData.eventAirshipArriveTime = System.currentTimeMillis();
    }

    public int getEventIteration(LTEEvent event) {
        // Events that never ran read as iteration 0.
        return saveData.eventIteration.get(event, 0);
    }

    public void addEventIteration(LTEEvent ltEvent) {
        // getAndIncrement starts from 0 for a new event, so the first call stores 1.
        saveData.eventIteration.getAndIncrement(ltEvent, 0, 1);
    }







}
